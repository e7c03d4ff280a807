/*
 * Data holder for one course, identified by courseId. It holds display text and images, a
 * consulting teacher, enrollment and course time windows, cny and ycoin price ranges, audit
 * fields, shelf state, sales and the list of opened classes. Every accessor reads or writes its
 * field directly. Equality and hashing depend on courseId alone, so two beans with the same
 * courseId are interchangeable as set members or map keys whatever their other fields hold.
 */
package com.garlario.yywl.bean.course;

import com.garlario.yywl.bean.BaseModel;
import com.garlario.yywl.bean.user.TeacherBean;

import java.util.List;

public class CourseBean extends BaseModel {

    /**
     * Sole input to equals and hashCode. Changing it on a bean already held in a HashSet or as a
     * HashMap key leaves the entry under the old hash, where lookups no longer find it.
     */
    private String courseId;

    private Integer weight;

    private String orgUuid;

    private String courseTitle;

    private String courseTag;

    private String coverImgUrl;

    private String courseIntroduction;

    /**
     * Boxed flag exposed through getFree and setFree, so bean introspection names the property
     * free; it may be null, which is distinct from false.
     */
    private Boolean isFree;

    private TeacherBean consultTeacher;

    /**
     * Enrollment and course periods are each a pair of Long begin and end values; nothing here
     * checks that begin precedes end.
     */
    private Long enrollmentBeginTime;

    private Long enrollmentEndTime;

    private Long courseBeginTime;

    private Long courseEndTime;

    /**
     * Price bounds come as From and End pairs per currency, separate from the per-class origin and
     * actual prices on ClassBean; nothing here derives one from the other.
     */
    private Long cnyPriceFrom;

    private Long cnyPriceEnd;

    private Long ycoinPriceFrom;

    private Long ycoinPriceEnd;

    /**
     * Audit fields: creation and last modification times, with the matching creator and modifier
     * strings.
     */
    private Long courseCreateTime;

    private Long courseModifyTime;

    private String courseCreator;

    private String courseModifyBy;

    /**
     * Accessed as getOnShelf and setOnShelf, so introspection sees the property onShelf.
     */
    private Boolean isOnShelf;

    private String courseDetailImgUrl; // 课程描述长图

    private Long courseSales;

    /**
     * setAttendedClassList keeps the given list reference rather than a copy.
     */
    private List<ClassBean> attendedClassList; // 已开班级列表

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public String getOrgUuid() {
        return orgUuid;
    }

    public void setOrgUuid(String orgUuid) {
        this.orgUuid = orgUuid;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCourseTag() {
        return courseTag;
    }

    public void setCourseTag(String courseTag) {
        this.courseTag = courseTag;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String getCourseIntroduction() {
        return courseIntroduction;
    }

    public void setCourseIntroduction(String courseIntroduction) {
        this.courseIntroduction = courseIntroduction;
    }

    public Boolean getFree() {
        return isFree;
    }

    public void setFree(Boolean free) {
        isFree = free;
    }

    public TeacherBean getConsultTeacher() {
        return consultTeacher;
    }

    public void setConsultTeacher(TeacherBean consultTeacher) {
        this.consultTeacher = consultTeacher;
    }

    public Long getEnrollmentBeginTime() {
        return enrollmentBeginTime;
    }

    public void setEnrollmentBeginTime(Long enrollmentBeginTime) {
        this.enrollmentBeginTime = enrollmentBeginTime;
    }

    public Long getEnrollmentEndTime() {
        return enrollmentEndTime;
    }

    public void setEnrollmentEndTime(Long enrollmentEndTime) {
        this.enrollmentEndTime = enrollmentEndTime;
    }

    public Long getCourseBeginTime() {
        return courseBeginTime;
    }

    public void setCourseBeginTime(Long courseBeginTime) {
        this.courseBeginTime = courseBeginTime;
    }

    public Long getCourseEndTime() {
        return courseEndTime;
    }

    public void setCourseEndTime(Long courseEndTime) {
        this.courseEndTime = courseEndTime;
    }

    public Long getCnyPriceFrom() {
        return cnyPriceFrom;
    }

    public void setCnyPriceFrom(Long cnyPriceFrom) {
        this.cnyPriceFrom = cnyPriceFrom;
    }

    public Long getCnyPriceEnd() {
        return cnyPriceEnd;
    }

    public void setCnyPriceEnd(Long cnyPriceEnd) {
        this.cnyPriceEnd = cnyPriceEnd;
    }

    public Long getYcoinPriceFrom() {
        return ycoinPriceFrom;
    }

    public void setYcoinPriceFrom(Long ycoinPriceFrom) {
        this.ycoinPriceFrom = ycoinPriceFrom;
    }

    public Long getYcoinPriceEnd() {
        return ycoinPriceEnd;
    }

    public void setYcoinPriceEnd(Long ycoinPriceEnd) {
        this.ycoinPriceEnd = ycoinPriceEnd;
    }

    public Long getCourseCreateTime() {
        return courseCreateTime;
    }

    public void setCourseCreateTime(Long courseCreateTime) {
        this.courseCreateTime = courseCreateTime;
    }

    public Long getCourseModifyTime() {
        return courseModifyTime;
    }

    public void setCourseModifyTime(Long courseModifyTime) {
        this.courseModifyTime = courseModifyTime;
    }

    public String getCourseCreator() {
        return courseCreator;
    }

    public void setCourseCreator(String courseCreator) {
        this.courseCreator = courseCreator;
    }

    public String getCourseModifyBy() {
        return courseModifyBy;
    }

    public void setCourseModifyBy(String courseModifyBy) {
        this.courseModifyBy = courseModifyBy;
    }

    public String getCourseDetailImgUrl() {
        return courseDetailImgUrl;
    }

    public void setCourseDetailImgUrl(String courseDetailImgUrl) {
        this.courseDetailImgUrl = courseDetailImgUrl;
    }

    public Long getCourseSales() {
        return courseSales;
    }

    public void setCourseSales(Long courseSales) {
        this.courseSales = courseSales;
    }

    public Boolean getOnShelf() {
        return isOnShelf;
    }

    public void setOnShelf(Boolean onShelf) {
        isOnShelf = onShelf;
    }

    public List<ClassBean> getAttendedClassList() {
        return attendedClassList;
    }

    public void setAttendedClassList(List<ClassBean> attendedClassList) {
        this.attendedClassList = attendedClassList;
    }

    /**
     * Uses getClass rather than instanceof, so an instance of a CourseBean subclass never equals a
     * plain CourseBean, even with the same courseId.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CourseBean courseBean = (CourseBean) o;

        // Compares courseId only. Two beans with id "c1" are equal whatever their titles, and two
        // beans whose courseId is null are also equal.
        return courseId != null ? courseId.equals(courseBean.courseId) : courseBean.courseId == null;
    }

    /**
     * Kept consistent with equals: equal courseIds give equal hashes, and a null courseId hashes
     * to 0, matching the null-equals-null case.
     */
    @Override
    public int hashCode() {
        return courseId != null ? courseId.hashCode() : 0;
    }
}
