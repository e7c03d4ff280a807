/*
 * Data holder for one task of a section, typed by TaskType. It carries fields for live broadcast,
 * recorded video, material download, exercise material, and a homework assignment with its status
 * and score. Nothing links which fields are set to taskType; every accessor reads or writes its
 * field directly, and any field may be null. It also holds two boxed flags and a list of ClassBean
 * entries, and it inherits toString from BaseModel without defining equals.
 */
package com.garlario.yywl.bean.course;

import com.garlario.yywl.bean.BaseModel;
import com.garlario.yywl.bean.enums.HomeworkStatus;
import com.garlario.yywl.bean.enums.TaskType;

import java.util.List;

public class TaskBean extends BaseModel {

    /**
     * No equals is defined, so two tasks with the same taskId are still distinct objects in sets
     * and maps.
     */
    private String taskId; // 课程任务ID

    /**
     * Boxed Integer that may be null; no ordering by it happens inside the bean.
     */
    private Integer weight; // 权重

    /**
     * Kind of task; setting it does not clear or check any of the content fields below.
     */
    private TaskType taskType;

    private String taskName; // 课程任务名称

    private String responsibleTeacher; // 负责老师

    /**
     * Exposed as getDownloadPublic and setDownloadPublic, so introspection names the property
     * downloadPublic; it may be null, which is distinct from false.
     */
    private Boolean isDownloadPublic; // 资料是否允许下载

    /**
     * Same naming pattern: the accessors getPermission and setPermission give the property name
     * permission.
     */
    private Boolean isPermission; // 是否有权限

    /**
     * The setter keeps the caller's list reference rather than copying it.
     */
    private List<ClassBean> openClassList; // 开班信息

    /**
     * Kept as a raw Long; no unit conversion happens in this bean.
     */
    private Long videoDuration;

    /**
     * The live stream URL is held apart from videoUrl, so a task can carry both a live and a
     * recorded address.
     */
    private String liveVideoUrl;

    private String playBackVideoName; // 回放视频取名

    /**
     * Start of the window; with liveBroadcastTimeEnd it forms a From and End pair, and nothing
     * checks that the start comes first.
     */
    private Long liveBroadcastTimeFrom; // 建议直播日期时间段

    private Long liveBroadcastTimeEnd;

    private String videoUrl; // 视频地址

    /**
     * Same From and End pairing as the live window, and likewise unchecked.
     */
    private Long suggestPlaybackTimeFrom; // 建议回放时间

    private Long suggestPlaybackTimeEnd;

    /**
     * Name, size, format, tag and urls describe one material file; the bean does not check that
     * they agree with each other.
     */
    private String materialName; // 课件名

    /**
     * Raw Long as supplied; no formatting for display is done here.
     */
    private Long materialSize; // 课件大小

    private String materialFormat; // 文件格式

    /**
     * Kept separate from materialUrl, so one can be set without the other.
     */
    private String downloadMaterialId; // 用于下载

    private String materialUrl; // 课件下载

    private String materialTag; // 课件批注

    /**
     * Exercise material has its own id and url, apart from the main material fields above.
     */
    private String homeworkMaterialId;

    private String homeworkMaterialUrl; // 习题课件的url

    private String assignmentId; // 作业id

    /**
     * The only list-valued assignment field, while the name, size and format below are single
     * values; the setter keeps the caller's list reference.
     */
    private List<String> assignmentUrlList; // 作业url

    private String assignmentName; // 作业附件名

    private Long assignmentSize; // 作业附件大小

    private String assignmentFormat; // 作业附件格式

    private String assignmentIntroduction; // 作业介绍

    /**
     * Submission window as a From and End pair of Long values, unchecked for order like the other
     * windows.
     */
    private Long homeworkSubmitTimeFrom; // 作业提交时间

    private Long homeworkSubmitTimeEnd;

    /**
     * Status and score are independent fields, so setting one does not change the other; the score
     * is a boxed Double that may be null.
     */
    private HomeworkStatus homeworkStatus; // 作业状态

    private Double homeworkScore; // 作业分数

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public void setTaskType(TaskType taskType) {
        this.taskType = taskType;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getResponsibleTeacher() {
        return responsibleTeacher;
    }

    public void setResponsibleTeacher(String responsibleTeacher) {
        this.responsibleTeacher = responsibleTeacher;
    }

    public Boolean getDownloadPublic() {
        return isDownloadPublic;
    }

    public void setDownloadPublic(Boolean downloadPublic) {
        isDownloadPublic = downloadPublic;
    }

    public Boolean getPermission() {
        return isPermission;
    }

    public void setPermission(Boolean permission) {
        isPermission = permission;
    }

    public List<ClassBean> getOpenClassList() {
        return openClassList;
    }

    public void setOpenClassList(List<ClassBean> openClassList) {
        this.openClassList = openClassList;
    }

    public Long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(Long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getLiveVideoUrl() {
        return liveVideoUrl;
    }

    public void setLiveVideoUrl(String liveVideoUrl) {
        this.liveVideoUrl = liveVideoUrl;
    }

    public String getPlayBackVideoName() {
        return playBackVideoName;
    }

    public void setPlayBackVideoName(String playBackVideoName) {
        this.playBackVideoName = playBackVideoName;
    }

    public Long getLiveBroadcastTimeFrom() {
        return liveBroadcastTimeFrom;
    }

    public void setLiveBroadcastTimeFrom(Long liveBroadcastTimeFrom) {
        this.liveBroadcastTimeFrom = liveBroadcastTimeFrom;
    }

    public Long getLiveBroadcastTimeEnd() {
        return liveBroadcastTimeEnd;
    }

    public void setLiveBroadcastTimeEnd(Long liveBroadcastTimeEnd) {
        this.liveBroadcastTimeEnd = liveBroadcastTimeEnd;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Long getSuggestPlaybackTimeFrom() {
        return suggestPlaybackTimeFrom;
    }

    public void setSuggestPlaybackTimeFrom(Long suggestPlaybackTimeFrom) {
        this.suggestPlaybackTimeFrom = suggestPlaybackTimeFrom;
    }

    public Long getSuggestPlaybackTimeEnd() {
        return suggestPlaybackTimeEnd;
    }

    public void setSuggestPlaybackTimeEnd(Long suggestPlaybackTimeEnd) {
        this.suggestPlaybackTimeEnd = suggestPlaybackTimeEnd;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public Long getMaterialSize() {
        return materialSize;
    }

    public void setMaterialSize(Long materialSize) {
        this.materialSize = materialSize;
    }

    public String getMaterialFormat() {
        return materialFormat;
    }

    public void setMaterialFormat(String materialFormat) {
        this.materialFormat = materialFormat;
    }

    public String getDownloadMaterialId() {
        return downloadMaterialId;
    }

    public void setDownloadMaterialId(String downloadMaterialId) {
        this.downloadMaterialId = downloadMaterialId;
    }

    public String getMaterialUrl() {
        return materialUrl;
    }

    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    public String getMaterialTag() {
        return materialTag;
    }

    public void setMaterialTag(String materialTag) {
        this.materialTag = materialTag;
    }

    public String getHomeworkMaterialId() {
        return homeworkMaterialId;
    }

    public void setHomeworkMaterialId(String homeworkMaterialId) {
        this.homeworkMaterialId = homeworkMaterialId;
    }

    public String getHomeworkMaterialUrl() {
        return homeworkMaterialUrl;
    }

    public void setHomeworkMaterialUrl(String homeworkMaterialUrl) {
        this.homeworkMaterialUrl = homeworkMaterialUrl;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public List<String> getAssignmentUrlList() {
        return assignmentUrlList;
    }

    public void setAssignmentUrlList(List<String> assignmentUrlList) {
        this.assignmentUrlList = assignmentUrlList;
    }

    public String getAssignmentName() {
        return assignmentName;
    }

    public void setAssignmentName(String assignmentName) {
        this.assignmentName = assignmentName;
    }

    public Long getAssignmentSize() {
        return assignmentSize;
    }

    public void setAssignmentSize(Long assignmentSize) {
        this.assignmentSize = assignmentSize;
    }

    public String getAssignmentIntroduction() {
        return assignmentIntroduction;
    }

    public void setAssignmentIntroduction(String assignmentIntroduction) {
        this.assignmentIntroduction = assignmentIntroduction;
    }

    public String getAssignmentFormat() {
        return assignmentFormat;
    }

    public void setAssignmentFormat(String assignmentFormat) {
        this.assignmentFormat = assignmentFormat;
    }

    public Long getHomeworkSubmitTimeFrom() {
        return homeworkSubmitTimeFrom;
    }

    public void setHomeworkSubmitTimeFrom(Long homeworkSubmitTimeFrom) {
        this.homeworkSubmitTimeFrom = homeworkSubmitTimeFrom;
    }

    public Long getHomeworkSubmitTimeEnd() {
        return homeworkSubmitTimeEnd;
    }

    public void setHomeworkSubmitTimeEnd(Long homeworkSubmitTimeEnd) {
        this.homeworkSubmitTimeEnd = homeworkSubmitTimeEnd;
    }

    public HomeworkStatus getHomeworkStatus() {
        return homeworkStatus;
    }

    public void setHomeworkStatus(HomeworkStatus homeworkStatus) {
        this.homeworkStatus = homeworkStatus;
    }

    public Double getHomeworkScore() {
        return homeworkScore;
    }

    public void setHomeworkScore(Double homeworkScore) {
        this.homeworkScore = homeworkScore;
    }
}
