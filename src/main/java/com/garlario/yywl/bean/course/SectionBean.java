/*
 * Data holder for one section of a course, with its own id and a weight. It has a default and a
 * custom title, a SectionType, its tasks, an optional exam and audit fields. Accessors read or
 * write fields directly, and no equals is defined, so comparison is by identity.
 */
package com.garlario.yywl.bean.course;

import com.garlario.yywl.bean.BaseModel;
import com.garlario.yywl.bean.enums.SectionType;
import com.garlario.yywl.bean.exam.ExamBean;

import java.util.List;

public class SectionBean extends BaseModel {

    private String sectionId;

    /**
     * Boxed Integer, so it may be null; the bean itself does not sort or compare by it.
     */
    private Integer weight;

    private String sectionDefaultName; // 系统默认名称

    private String sectionTitle; // 课程章节标题

    /**
     * Type of the section; the bean keeps both taskList and examContent whatever this value is,
     * and does not check them against each other.
     */
    private SectionType sectionType;

    /**
     * The setter stores the caller's list reference, so tasks added to that list later show up
     * here too.
     */
    private List<TaskBean> taskList;

    /**
     * These audit fields mirror those on CourseBean: a Long creation and modification time, with
     * creator and modifier strings.
     */
    private Long sectionCreateTime;

    private String sectionCreator;

    private Long sectionModifyTime;

    private String sectionModifyBy;

    private ExamBean examContent;

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public String getSectionDefaultName() {
        return sectionDefaultName;
    }

    public void setSectionDefaultName(String sectionDefaultName) {
        this.sectionDefaultName = sectionDefaultName;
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

    public Long getSectionCreateTime() {
        return sectionCreateTime;
    }

    public void setSectionCreateTime(Long sectionCreateTime) {
        this.sectionCreateTime = sectionCreateTime;
    }

    public String getSectionCreator() {
        return sectionCreator;
    }

    public void setSectionCreator(String sectionCreator) {
        this.sectionCreator = sectionCreator;
    }

    public Long getSectionModifyTime() {
        return sectionModifyTime;
    }

    public void setSectionModifyTime(Long sectionModifyTime) {
        this.sectionModifyTime = sectionModifyTime;
    }

    public String getSectionModifyBy() {
        return sectionModifyBy;
    }

    public void setSectionModifyBy(String sectionModifyBy) {
        this.sectionModifyBy = sectionModifyBy;
    }

    public List<TaskBean> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<TaskBean> taskList) {
        this.taskList = taskList;
    }

    public ExamBean getExamContent() {
        return examContent;
    }

    public void setExamContent(ExamBean examContent) {
        this.examContent = examContent;
    }

}
