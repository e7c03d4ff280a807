/*
 * Holds one submitted answer item of an exam paper together with its marking record. This covers
 * the keys that place it (assignment, submission, class, module, student, question), the reference
 * answer and the student's answer, up to three numbered marking rounds, and review and annotation
 * marks. It also carries per-marker count figures, the marker list and the staff role passed along
 * with it. The class has no logic of its own: every field is reached only through a plain getter
 * and setter pair, and each setter stores its argument as given, without checks or conversion.
 * Nothing keeps related fields consistent with each other, so any such rule depends on callers.
 * All fields are boxed or reference types, so null means a value was never set.
 */
package com.garlario.yywl.bean.exam;

import com.garlario.yywl.bean.BaseModel;
import com.garlario.yywl.bean.enums.ExamAnswerType;
import com.garlario.yywl.bean.enums.ExamModuleType;
import com.garlario.yywl.bean.enums.ExamPaperStatus;
import com.garlario.yywl.bean.enums.ExamStaffType;
import com.garlario.yywl.bean.user.UserBean;

import java.util.List;

/**
 * 考卷题目提交的内容实体类
 */
public class ExamSubmitContentBean extends BaseModel {

    //考卷模块项目提交课的内容key
    private String submitContentId;
    //考卷key
    private String assignmentId;
    //考卷提交id
    private String submitId;
    //教育机构ID
    private String classId;
    //模块Id
    private Integer moduleId;
    //学生考卷ID
    private String studentId;
    //模块名称
    private String moduleName;
    //模块类型
    private ExamModuleType moduleType;
    //题号
    private Integer questionId;
    //结束题号(多题合并使用)
    private Integer questionIdEnd;
    //题目所有分数
    private Double questionScore;
    //模块分数
    private Double moduleTotalScore;
    //题目提交内容总分
    private Double submitContentFullScore;
    //主题目id
    private Integer pQuestionId;
    //答案题目类型
    private ExamAnswerType answerType;
    //答案图片(教师版阅卷)
    private List<String> answerImgUrl;
    //答案图片数量(教师版阅卷)
    private Integer answerImgCount;
    //答案选项(教师版阅卷)
    private String answerOption;
    //作答图片(学生版阅卷)
    private List<String> submitImgUrl;
    //作答答案(学生版阅卷)
    private String submitOption;
    //第1次标注图片
    private List<String> markUrl1;
    //第2次标注图片
    private List<String> markUrl2;
    //第3次标注图片
    private List<String> markUrl3;
    //第1次标注得分
    private Double markScore1;
    //第2次标注得分
    private Double markScore2;
    //第3次标注得分
    private Double markScore3;
    //第1次阅卷人账号
    private String markBy1;
    //第2次阅卷人账号
    private String markBy2;
    //第3次阅卷人账号
    private String markBy3;
    //第1次阅卷时间(时间戳)
    private Long markTime1;
    //第2次阅卷时间(时间戳)
    private Long markTime2;
    //第3次阅卷时间(时间戳)
    private Long markTime3;
    //(学生版阅卷)实际阅卷图片
    private List<String> actualMarkUrl;
    //(学生版阅卷)实际阅卷得分
    private Double actualMarkScore;
    //(学生版阅卷)实际阅卷人
    private String actualMarkBy;
    //(学生版阅卷)实际阅卷时间(时间戳)
    private Long actualMarkTime;
    //是否标注中
    private Boolean isMarking;
    //提交时间(时间戳)
    private Long submitTime;
    //试卷状态
    private ExamPaperStatus status;
    //模块提交的问题列表
    private List<ExamModuleContent> contentList;
    //复核阅卷图片
    private List<String> examinerMarkUrl;
    //复核阅卷得分
    private Double examinerMarkScore;
    //复核阅卷时间
    private Long examinerMarkTime;
    //复核阅卷人
    private String examiner;
    //批注阅卷图片
    private List<String> teacherMarkUrl;
    //批注阅卷得分
    private Double teacherMarkScore;
    //批注阅卷时间
    private Long teacherMarkTime;
    //批注阅卷人
    private String teacher;
    //是否一次阅卷过
    private Boolean isMarked1;
    //是否二次阅卷过
    private Boolean isMarked2;
    //是否三次阅卷过
    private Boolean isMarked3;
    //是否复核阅卷过
    private Boolean isMarkedByExaminer;
    //是否教师批注阅卷过
    private Boolean isMarkedByTeacher;
    //是否为差分误差阅卷
    private Boolean isLargeDifferenceMark;

    //本人的阅卷总量
    private Long restMarkedCount;
    //该用户所能阅卷的试卷总量
    private Long submitTotalCount;
    //该用户所能阅卷的异常试卷总量
    private Long abnormalTotalCount;
    //本人的异常阅卷量
    private Long restAbnormalMarkedCount;

    //query中传入的markerList
    private List<UserBean> markerList;

    //登录考试的老师的身份
    private ExamStaffType examStaffType;

    //题目平均分
    private Double questionAverage;

    /**
     * Returns the key of this submitted item exactly as last set; no identifier in this class is
     * generated, validated or checked for uniqueness here.
     */
    public String getSubmitContentId() {
        return submitContentId;
    }

    public void setSubmitContentId(String submitContentId) {
        this.submitContentId = submitContentId;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public String getSubmitId() {
        return submitId;
    }

    public void setSubmitId(String submitId) {
        this.submitId = submitId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public Integer getModuleId() {
        return moduleId;
    }

    public void setModuleId(Integer moduleId) {
        this.moduleId = moduleId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public ExamModuleType getModuleType() {
        return moduleType;
    }

    public void setModuleType(ExamModuleType moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * questionId and questionIdEnd are stored independently; neither setter compares them. For a
     * merged range such as 3 to 5, nothing here stops an end below the start or an end set without
     * a start.
     */
    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public Integer getQuestionIdEnd() {
        return questionIdEnd;
    }

    public void setQuestionIdEnd(Integer questionIdEnd) {
        this.questionIdEnd = questionIdEnd;
    }

    /**
     * questionScore, moduleTotalScore and submitContentFullScore are separate Double values; none
     * is computed from another or from contentList. A question worth 10 inside a module of 40
     * stays that way only if callers set both.
     */
    public Double getQuestionScore() {
        return questionScore;
    }

    public void setQuestionScore(Double questionScore) {
        this.questionScore = questionScore;
    }

    public Double getModuleTotalScore() {
        return moduleTotalScore;
    }

    public void setModuleTotalScore(Double moduleTotalScore) {
        this.moduleTotalScore = moduleTotalScore;
    }

    public Double getSubmitContentFullScore() {
        return submitContentFullScore;
    }

    public void setSubmitContentFullScore(Double submitContentFullScore) {
        this.submitContentFullScore = submitContentFullScore;
    }

    /**
     * The lowercase p after get keeps the JavaBeans property name as pQuestionId, because
     * Introspector leaves a name unchanged when its first two letters are uppercase. A
     * getPQuestionId accessor would instead expose PQuestionId, which changes the name that
     * bean-based tools read.
     */
    public Integer getpQuestionId() {
        return pQuestionId;
    }

    public void setpQuestionId(Integer pQuestionId) {
        this.pQuestionId = pQuestionId;
    }

    public ExamAnswerType getAnswerType() {
        return answerType;
    }

    public void setAnswerType(ExamAnswerType answerType) {
        this.answerType = answerType;
    }

    /**
     * The stored list itself is returned, not a copy, so adding to it changes this bean.
     */
    public List<String> getAnswerImgUrl() {
        return answerImgUrl;
    }

    public void setAnswerImgUrl(List<String> answerImgUrl) {
        this.answerImgUrl = answerImgUrl;
    }

    public Integer getAnswerImgCount() {
        return answerImgCount;
    }

    /**
     * answerImgCount is not kept in step with answerImgUrl. Setting a list of 3 images leaves the
     * count at whatever it held before, possibly null.
     */
    public void setAnswerImgCount(Integer answerImgCount) {
        this.answerImgCount = answerImgCount;
    }

    public String getAnswerOption() {
        return answerOption;
    }

    public void setAnswerOption(String answerOption) {
        this.answerOption = answerOption;
    }

    public List<String> getSubmitImgUrl() {
        return submitImgUrl;
    }

    public void setSubmitImgUrl(List<String> submitImgUrl) {
        this.submitImgUrl = submitImgUrl;
    }

    public String getSubmitOption() {
        return submitOption;
    }

    public void setSubmitOption(String submitOption) {
        this.submitOption = submitOption;
    }

    /**
     * markUrl1 to markUrl3 hold one image list per marking round. Getters hand out the stored
     * list, so a caller that edits it alters the round's record in place.
     */
    public List<String> getMarkUrl1() {
        return markUrl1;
    }

    public void setMarkUrl1(List<String> markUrl1) {
        this.markUrl1 = markUrl1;
    }

    public List<String> getMarkUrl2() {
        return markUrl2;
    }

    public void setMarkUrl2(List<String> markUrl2) {
        this.markUrl2 = markUrl2;
    }

    public List<String> getMarkUrl3() {
        return markUrl3;
    }

    public void setMarkUrl3(List<String> markUrl3) {
        this.markUrl3 = markUrl3;
    }

    /**
     * The three round scores are plain Doubles with no range check against questionScore. A null
     * score and a score of 0.0 are different states, and callers must not unbox a null score.
     */
    public Double getMarkScore1() {
        return markScore1;
    }

    public void setMarkScore1(Double markScore1) {
        this.markScore1 = markScore1;
    }

    public Double getMarkScore2() {
        return markScore2;
    }

    public void setMarkScore2(Double markScore2) {
        this.markScore2 = markScore2;
    }

    public Double getMarkScore3() {
        return markScore3;
    }

    public void setMarkScore3(Double markScore3) {
        this.markScore3 = markScore3;
    }

    /**
     * Each round's marker account, score, images, time and isMarked flag are set through separate
     * setters. Recording a round means calling all of the ones that apply, since none implies
     * another.
     */
    public String getMarkBy1() {
        return markBy1;
    }

    public void setMarkBy1(String markBy1) {
        this.markBy1 = markBy1;
    }

    public String getMarkBy2() {
        return markBy2;
    }

    public void setMarkBy2(String markBy2) {
        this.markBy2 = markBy2;
    }

    public String getMarkBy3() {
        return markBy3;
    }

    public void setMarkBy3(String markBy3) {
        this.markBy3 = markBy3;
    }

    /**
     * Round times are nullable Long timestamps; the class stores no time unit and does not order
     * round 1 before round 2 or 3.
     */
    public Long getMarkTime1() {
        return markTime1;
    }

    public void setMarkTime1(Long markTime1) {
        this.markTime1 = markTime1;
    }

    public Long getMarkTime2() {
        return markTime2;
    }

    public void setMarkTime2(Long markTime2) {
        this.markTime2 = markTime2;
    }

    public Long getMarkTime3() {
        return markTime3;
    }

    public void setMarkTime3(Long markTime3) {
        this.markTime3 = markTime3;
    }

    /**
     * The actualMark fields are a fifth marking record beside the three rounds, the review and the
     * annotation. The class never copies any round into them; whichever result counts must be
     * written here by the caller.
     */
    public List<String> getActualMarkUrl() {
        return actualMarkUrl;
    }

    public void setActualMarkUrl(List<String> actualMarkUrl) {
        this.actualMarkUrl = actualMarkUrl;
    }

    public Double getActualMarkScore() {
        return actualMarkScore;
    }

    public void setActualMarkScore(Double actualMarkScore) {
        this.actualMarkScore = actualMarkScore;
    }

    public Long getActualMarkTime() {
        return actualMarkTime;
    }

    public void setActualMarkTime(Long actualMarkTime) {
        this.actualMarkTime = actualMarkTime;
    }

    public String getActualMarkBy() {
        return actualMarkBy;
    }

    public void setActualMarkBy(String actualMarkBy) {
        this.actualMarkBy = actualMarkBy;
    }

    public Long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(Long submitTime) {
        this.submitTime = submitTime;
    }

    public ExamPaperStatus getStatus() {
        return status;
    }

    public void setStatus(ExamPaperStatus status) {
        this.status = status;
    }

    /**
     * Returns the module's item list by reference; it may be null when never set, so iterating
     * callers should check first.
     */
    public List<ExamModuleContent> getContentList() {
        return contentList;
    }

    public void setContentList(List<ExamModuleContent> contentList) {
        this.contentList = contentList;
    }

    /**
     * Because the accessor is getMarking rather than getIsMarking, the bean property is named
     * marking. Renaming the field alone does not change that name.
     */
    public Boolean getMarking() {
        return isMarking;
    }

    public void setMarking(Boolean marking) {
        isMarking = marking;
    }

    /**
     * The examiner review record (images, score, time, account) is independent of the three
     * rounds; setting it clears or overrides nothing else.
     */
    public List<String> getExaminerMarkUrl() {
        return examinerMarkUrl;
    }

    public void setExaminerMarkUrl(List<String> examinerMarkUrl) {
        this.examinerMarkUrl = examinerMarkUrl;
    }

    public Double getExaminerMarkScore() {
        return examinerMarkScore;
    }

    public void setExaminerMarkScore(Double examinerMarkScore) {
        this.examinerMarkScore = examinerMarkScore;
    }

    public Long getExaminerMarkTime() {
        return examinerMarkTime;
    }

    public void setExaminerMarkTime(Long examinerMarkTime) {
        this.examinerMarkTime = examinerMarkTime;
    }

    public String getExaminer() {
        return examiner;
    }

    public void setExaminer(String examiner) {
        this.examiner = examiner;
    }

    /**
     * The annotation record mirrors the review record field for field and is equally unlinked from
     * the round and actual-mark fields.
     */
    public List<String> getTeacherMarkUrl() {
        return teacherMarkUrl;
    }

    public void setTeacherMarkUrl(List<String> teacherMarkUrl) {
        this.teacherMarkUrl = teacherMarkUrl;
    }

    public Double getTeacherMarkScore() {
        return teacherMarkScore;
    }

    public void setTeacherMarkScore(Double teacherMarkScore) {
        this.teacherMarkScore = teacherMarkScore;
    }

    public Long getTeacherMarkTime() {
        return teacherMarkTime;
    }

    public void setTeacherMarkTime(Long teacherMarkTime) {
        this.teacherMarkTime = teacherMarkTime;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    /**
     * isMarked1 is not derived from markScore1 or markBy1. A round can have a score while its flag
     * is still null or false if only some setters were called.
     */
    public Boolean getMarked1() {
        return isMarked1;
    }

    public void setMarked1(Boolean marked1) {
        isMarked1 = marked1;
    }

    public Boolean getMarked2() {
        return isMarked2;
    }

    public void setMarked2(Boolean marked2) {
        isMarked2 = marked2;
    }

    public Boolean getMarked3() {
        return isMarked3;
    }

    public void setMarked3(Boolean marked3) {
        isMarked3 = marked3;
    }

    /**
     * The review and annotation flags likewise stand apart from examinerMarkScore and
     * teacherMarkScore.
     */
    public Boolean getMarkedByExaminer() {
        return isMarkedByExaminer;
    }

    public void setMarkedByExaminer(Boolean markedByExaminer) {
        isMarkedByExaminer = markedByExaminer;
    }

    public Boolean getMarkedByTeacher() {
        return isMarkedByTeacher;
    }

    public void setMarkedByTeacher(Boolean markedByTeacher) {
        isMarkedByTeacher = markedByTeacher;
    }

    /**
     * Like the other Boolean accessors, this drops the is prefix, so the property is named
     * largeDifferenceMark. The class does not compute it from the differences between round
     * scores.
     */
    public Boolean getLargeDifferenceMark() {
        return isLargeDifferenceMark;
    }

    public void setLargeDifferenceMark(Boolean largeDifferenceMark) {
        isLargeDifferenceMark = largeDifferenceMark;
    }

    /**
     * The four count fields are plain Long values filled by callers; none is derived from another.
     * restMarkedCount can exceed submitTotalCount if set that way, because no bound is checked.
     */
    public Long getRestMarkedCount() {
        return restMarkedCount;
    }

    public void setRestMarkedCount(Long restMarkedCount) {
        this.restMarkedCount = restMarkedCount;
    }

    public Long getSubmitTotalCount() {
        return submitTotalCount;
    }

    public void setSubmitTotalCount(Long submitTotalCount) {
        this.submitTotalCount = submitTotalCount;
    }

    public Long getAbnormalTotalCount() {
        return abnormalTotalCount;
    }

    public void setAbnormalTotalCount(Long abnormalTotalCount) {
        this.abnormalTotalCount = abnormalTotalCount;
    }

    public Long getRestAbnormalMarkedCount() {
        return restAbnormalMarkedCount;
    }

    public void setRestAbnormalMarkedCount(Long restAbnormalMarkedCount) {
        this.restAbnormalMarkedCount = restAbnormalMarkedCount;
    }

    /**
     * Carries the marker list given in a query as the same list reference; changes through either
     * holder are seen by both.
     */
    public List<UserBean> getMarkerList() {
        return markerList;
    }

    public void setMarkerList(List<UserBean> markerList) {
        this.markerList = markerList;
    }

    /**
     * Stores the staff role as given; this class does not use it to restrict which marking fields
     * may be set.
     */
    public ExamStaffType getExamStaffType() {
        return examStaffType;
    }

    public void setExamStaffType(ExamStaffType examStaffType) {
        this.examStaffType = examStaffType;
    }

    /**
     * Holds an average supplied by the caller; it is not recalculated when scores or contentList
     * change, so it can go stale after later updates.
     */
    public Double getQuestionAverage() {
        return questionAverage;
    }

    public void setQuestionAverage(Double questionAverage) {
        this.questionAverage = questionAverage;
    }
}
