/*
 * Holds one question inside an exam paper: its score weight, the standard answer, the student's
 * submission, up to three rounds of marking and the final confirmed mark, as a mutable bean with
 * plain getters and setters. Every field starts null, so callers must null-check before unboxing
 * any number. The list getters return the stored lists, not copies.
 */
package com.garlario.yywl.bean.exam;

import com.garlario.yywl.bean.BaseModel;
import com.garlario.yywl.bean.enums.ExamPaperStatus;

import java.util.List;

public class ExamModuleContent extends BaseModel{
    /**
     * Integer, not int, so an unset id is null and unboxing it throws NullPointerException.
     */
    private Integer questionId;//题目id
    private Double questionScore;//题目分值
    /**
     * Boxed like questionId, so a question with no parent can leave this null.
     */
    private Integer pquestionId;//父题目id
    /**
     * Plain String rather than ExamAnswerType, so any text is stored; converting with
     * ExamAnswerType.valueOf throws IllegalArgumentException on anything but IMAGE or STRING, and
     * NullPointerException on null.
     */
    private String answerType;// 答案类型
    /**
     * Kept apart from answerImgUrl and never derived from it, e.g. a count of 3 can sit beside a
     * list of 2 URLs.
     */
    private Integer answerImgCount;//答案图片数量
    private List<String> answerImgUrl;//答案图片url
    private String answerOption;//答案
    private List<String> submitImgUrl;//学生作答图片url
    private String submitOption;//学生作答
    /**
     * Marking rounds 1 to 3 run in parallel: markUrlN, markScoreN and markByN together describe
     * round N, and nothing here requires round 2 to follow round 1.
     */
    private List<String> markUrl1;//一评图片url
    private List<String> markUrl2;//二评图片url
    private List<String> markUrl3;//三评图片url
    private Double markScore1;//一评分数
    private Double markScore2;//二评分数
    private Double markScore3;//三评分数
    private String markBy1;//一评教师姓名
    private String markBy2;//二评教师姓名
    private String markBy3;//三评教师姓名
    /**
     * Nothing in this class computes actualMarkScore from markScore1 to markScore3; whoever
     * confirms the mark sets it directly.
     */
    private List<String> actualMarkUrl;//确定分数图片url
    private Double actualMarkScore;//确定分数
    /**
     * Per-question state using the paper-level enum, so one question can be at MARKED_ONCE while
     * another is still SUBMITTED.
     */
    private ExamPaperStatus status;

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public Double getQuestionScore() {
        return questionScore;
    }

    public void setQuestionScore(Double questionScore) {
        this.questionScore = questionScore;
    }

    public Integer getPquestionId() {
        return pquestionId;
    }

    public void setPquestionId(Integer pquestionId) {
        this.pquestionId = pquestionId;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public Integer getAnswerImgCount() {
        return answerImgCount;
    }

    public void setAnswerImgCount(Integer answerImgCount) {
        this.answerImgCount = answerImgCount;
    }

    public List<String> getAnswerImgUrl() {
        return answerImgUrl;
    }

    public void setAnswerImgUrl(List<String> answerImgUrl) {
        this.answerImgUrl = answerImgUrl;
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
     * Returns the stored list or null; edits made through it change this question's first-round
     * marks.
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

    public ExamPaperStatus getStatus() {
        return status;
    }

    public void setStatus(ExamPaperStatus status) {
        this.status = status;
    }
}
