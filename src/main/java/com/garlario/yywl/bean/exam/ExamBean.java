/*
 * Carries one exam paper or assignment as a plain mutable bean whose methods only read or write
 * fields, with no logic between them. Its fields fall into identity keys (assignment, template,
 * section, course, organisation), four attachment file groups, scores, the per-question paper
 * content, a lifecycle status from ExamPaperStatus, audit times and users, and per-viewer data
 * such as the permission flag, class average and own rank. Every field is a reference type with no
 * initializer, so each is null until a setter runs. List getters return the stored list itself, so
 * a caller that edits a returned list edits the bean.
 */
package com.garlario.yywl.bean.exam;

import com.garlario.yywl.bean.BaseModel;
import com.garlario.yywl.bean.course.VideoBean;
import com.garlario.yywl.bean.enums.ExamPaperStatus;
import com.garlario.yywl.bean.enums.SectionType;

import java.util.List;

public class ExamBean extends BaseModel{
    private String assignmentId;//作业id
    private String templateId;
    private String sectionId;//环节id
    private String courseId;
    private String orgId;//机构id
    private String sectionTitle;//标题
    private SectionType sectionType;//类型
    /**
     * Opens the first of four attachment groups (paper, reference answer, introduction, answer
     * card), each with a URL, format, size and name; nothing here keeps a group's four fields
     * consistent, so a caller replacing a file must set all four.
     */
    private String paperUrl;//作业地址
    private String paperFormat;//作业格式
    /**
     * Boxed Long: reading it into a primitive long while it is still null throws
     * NullPointerException, and the same holds for every size, time and score field here.
     */
    private Long paperSize;//作业大小
    private String paperName;//作业名称
    /**
     * Free text, separate from the introduction file group that begins at introductionUrl; setting
     * one does not touch the other.
     */
    private String paperIntroduction;//作业介绍
    private String referenceAnswerUrl;//参考答案地址
    private String referenceAnswerFormat;//参考答案格式
    private Long referenceAnswerSize;//参考答案大小
    private String referenceAnswerName;//参考答案名称
    private String introductionUrl;//作业介绍地址
    private String introductionFormat;//作业介绍格式
    private Long introductionSize;//作业介绍大小
    private String introductionName;//作业介绍名称
    private String answerCardUrl;//答题卡地址
    private String answerCardFormat;//答题卡格式
    private Long answerCardSize;//答题卡大小
    private String answerCardName;//答题卡名称
    /**
     * Stored by reference; getVideoList returns this same list and setVideoList replaces it
     * without copying.
     */
    private List<VideoBean> videoList;//讲解视频列表
    private String responsibleTeacher;
    /**
     * No check ties examScore to fullScore, so a score above the maximum or a negative one is
     * accepted as given, e.g. examScore 105.0 with fullScore 100.0.
     */
    private Double fullScore;//试卷满分
    private Double examScore;//获得分数
    /**
     * Holds the paper's modules with their questions and standard answers; the list is shared with
     * callers through the getter rather than copied.
     */
    private List<ExamSubmitContentBean> paperContent;//试卷模块题目内容以及标准答案
    /**
     * Paper-level state; ExamModuleContent carries its own status of the same enum per question,
     * and nothing in either class keeps the two in step.
     */
    private ExamPaperStatus status;//试卷当前状态
    /**
     * These three times are plain Long values with no ordering enforced, so a release after the
     * submission deadline is not rejected here.
     */
    private Long releaseTime;//发布时间
    private Long submitTimeEnd;//试卷截止提交时间
    private Long publishTime;//发布成绩时间
    private String creator;//创建人
    private Long createTime;//创建时间
    private String modifyBy;//修改人
    private Long modifyTime;//修改时间
    /**
     * The accessors are named getPermission and setPermission, so getter-based bean tools see this
     * property as "permission", not "isPermission"; renaming either side changes how it is
     * exposed.
     */
    private Boolean isPermission;//当前用户是否能修改该作业信息

    /**
     * Per-viewer statistics: the class average and the viewer's own rank entry, the same
     * ExamRankItem type that ExamRank.ownRank uses.
     */
    private Double assignmentAverage;//平均分
    private ExamRankItem examOwnRank;//个人班级排名

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public SectionType getSectionType() {
        return sectionType;
    }

    public void setSectionType(SectionType sectionType) {
        this.sectionType = sectionType;
    }

    public String getPaperUrl() {
        return paperUrl;
    }

    public void setPaperUrl(String paperUrl) {
        this.paperUrl = paperUrl;
    }

    public String getPaperFormat() {
        return paperFormat;
    }

    public void setPaperFormat(String paperFormat) {
        this.paperFormat = paperFormat;
    }

    public Long getPaperSize() {
        return paperSize;
    }

    public void setPaperSize(Long paperSize) {
        this.paperSize = paperSize;
    }

    public String getPaperIntroduction() {
        return paperIntroduction;
    }

    public void setPaperIntroduction(String paperIntroduction) {
        this.paperIntroduction = paperIntroduction;
    }

    public String getReferenceAnswerUrl() {
        return referenceAnswerUrl;
    }

    public void setReferenceAnswerUrl(String referenceAnswerUrl) {
        this.referenceAnswerUrl = referenceAnswerUrl;
    }

    public String getReferenceAnswerFormat() {
        return referenceAnswerFormat;
    }

    public void setReferenceAnswerFormat(String referenceAnswerFormat) {
        this.referenceAnswerFormat = referenceAnswerFormat;
    }

    public Long getReferenceAnswerSize() {
        return referenceAnswerSize;
    }

    public void setReferenceAnswerSize(Long referenceAnswerSize) {
        this.referenceAnswerSize = referenceAnswerSize;
    }

    public String getIntroductionUrl() {
        return introductionUrl;
    }

    public void setIntroductionUrl(String introductionUrl) {
        this.introductionUrl = introductionUrl;
    }

    public String getIntroductionFormat() {
        return introductionFormat;
    }

    public void setIntroductionFormat(String introductionFormat) {
        this.introductionFormat = introductionFormat;
    }

    public Long getIntroductionSize() {
        return introductionSize;
    }

    public void setIntroductionSize(Long introductionSize) {
        this.introductionSize = introductionSize;
    }

    public String getPaperName() {
        return paperName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public String getReferenceAnswerName() {
        return referenceAnswerName;
    }

    public void setReferenceAnswerName(String referenceAnswerName) {
        this.referenceAnswerName = referenceAnswerName;
    }

    public String getIntroductionName() {
        return introductionName;
    }

    public void setIntroductionName(String introductionName) {
        this.introductionName = introductionName;
    }

    public String getAnswerCardUrl() {
        return answerCardUrl;
    }

    public void setAnswerCardUrl(String answerCardUrl) {
        this.answerCardUrl = answerCardUrl;
    }

    public String getAnswerCardFormat() {
        return answerCardFormat;
    }

    public void setAnswerCardFormat(String answerCardFormat) {
        this.answerCardFormat = answerCardFormat;
    }

    public Long getAnswerCardSize() {
        return answerCardSize;
    }

    public void setAnswerCardSize(Long answerCardSize) {
        this.answerCardSize = answerCardSize;
    }

    public String getAnswerCardName() {
        return answerCardName;
    }

    public void setAnswerCardName(String answerCardName) {
        this.answerCardName = answerCardName;
    }

    public String getResponsibleTeacher() {
        return responsibleTeacher;
    }

    public void setResponsibleTeacher(String responsibleTeacher) {
        this.responsibleTeacher = responsibleTeacher;
    }

    /**
     * Returns the live list or null; check for null before iterating.
     */
    public List<VideoBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoBean> videoList) {
        this.videoList = videoList;
    }

    public Double getFullScore() {
        return fullScore;
    }

    public void setFullScore(Double fullScore) {
        this.fullScore = fullScore;
    }

    public Double getExamScore() {
        return examScore;
    }

    public void setExamScore(Double examScore) {
        this.examScore = examScore;
    }

    public List<ExamSubmitContentBean> getPaperContent() {
        return paperContent;
    }

    public void setPaperContent(List<ExamSubmitContentBean> paperContent) {
        this.paperContent = paperContent;
    }

    public ExamPaperStatus getStatus() {
        return status;
    }

    public void setStatus(ExamPaperStatus status) {
        this.status = status;
    }

    public Long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(Long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public Long getSubmitTimeEnd() {
        return submitTimeEnd;
    }

    public void setSubmitTimeEnd(Long submitTimeEnd) {
        this.submitTimeEnd = submitTimeEnd;
    }

    public Long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Long publishTime) {
        this.publishTime = publishTime;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getModifyBy() {
        return modifyBy;
    }

    public void setModifyBy(String modifyBy) {
        this.modifyBy = modifyBy;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * Returns a Boolean that may be null, so a test like if (bean.getPermission()) throws
     * NullPointerException when unset; compare with Boolean.TRUE.equals instead.
     */
    public Boolean getPermission() {
        return isPermission;
    }

    /**
     * Assigns the isPermission field directly; null is accepted and means the flag was never set.
     */
    public void setPermission(Boolean permission) {
        isPermission = permission;
    }

    public Double getAssignmentAverage() {
        return assignmentAverage;
    }

    public void setAssignmentAverage(Double assignmentAverage) {
        this.assignmentAverage = assignmentAverage;
    }

    public ExamRankItem getExamOwnRank() {
        return examOwnRank;
    }

    public void setExamOwnRank(ExamRankItem examOwnRank) {
        this.examOwnRank = examOwnRank;
    }
}
