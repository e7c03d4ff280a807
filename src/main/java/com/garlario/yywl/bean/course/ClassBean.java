/*
 * Plain data holder for one class of a course, tied to that course by courseId. It carries
 * enrollment counts, two pairs of origin and actual prices, a student list, an introduction and an
 * attendance flag. Each accessor reads or writes its field directly with no checks, and toString
 * is inherited from BaseModel. No equals or hashCode is defined, so two instances compare by
 * identity even when their classId values match.
 */
package com.garlario.yywl.bean.course;

import com.garlario.yywl.bean.BaseModel;

import java.util.List;

public class ClassBean extends BaseModel {
    private String classId;
    private String courseId;
    private String className;
    /**
     * Planned and actual enrollment are separate boxed counts; nothing here keeps one below the
     * other, and either may be null.
     */
    private Integer enrollmentPlan;
    private Integer enrollmentActual;
    /**
     * Prices are stored as Long, as origin and actual pairs for both cny and ycoin; the bean does
     * no conversion or rounding between them.
     */
    private Long originCnyPrice;
    private Long actualCnyPrice;
    private Long originYcoinPrice;
    private Long actualYcoinPrice;
    private List<String> studentList;
    private String classIntroduction;
    private Boolean isAttend;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Integer getEnrollmentPlan() {
        return enrollmentPlan;
    }

    public void setEnrollmentPlan(Integer enrollmentPlan) {
        this.enrollmentPlan = enrollmentPlan;
    }

    public Integer getEnrollmentActual() {
        return enrollmentActual;
    }

    public void setEnrollmentActual(Integer enrollmentActual) {
        this.enrollmentActual = enrollmentActual;
    }

    public Long getOriginCnyPrice() {
        return originCnyPrice;
    }

    public void setOriginCnyPrice(Long originCnyPrice) {
        this.originCnyPrice = originCnyPrice;
    }

    public Long getActualCnyPrice() {
        return actualCnyPrice;
    }

    public void setActualCnyPrice(Long actualCnyPrice) {
        this.actualCnyPrice = actualCnyPrice;
    }

    public Long getOriginYcoinPrice() {
        return originYcoinPrice;
    }

    public void setOriginYcoinPrice(Long originYcoinPrice) {
        this.originYcoinPrice = originYcoinPrice;
    }

    public Long getActualYcoinPrice() {
        return actualYcoinPrice;
    }

    public void setActualYcoinPrice(Long actualYcoinPrice) {
        this.actualYcoinPrice = actualYcoinPrice;
    }

    public List<String> getStudentList() {
        return studentList;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getStudentList.
     */
    public void setStudentList(List<String> studentList) {
        this.studentList = studentList;
    }

    public String getClassIntroduction() {
        return classIntroduction;
    }

    public void setClassIntroduction(String classIntroduction) {
        this.classIntroduction = classIntroduction;
    }

    /**
     * Named getAttend rather than getIsAttend, so JavaBeans introspection sees the property as
     * attend.
     */
    public Boolean getAttend() {
        return isAttend;
    }

    public void setAttend(Boolean attend) {
        isAttend = attend;
    }
}
