/*
 * Pairs a CourseBean with its teachers. teacherList holds the element type that
 * CourseTeacherAdapter takes.
 */
package com.garlario.yywl.bean.course;

import com.garlario.yywl.bean.BaseModel;
import com.garlario.yywl.bean.user.TeacherBean;

import java.util.List;

/**
 * A course's introduction: the course and its teachers.
 */
public class IntroductionBean extends BaseModel {

    private CourseBean course;

    /**
     * Stays null until set, and CourseTeacherAdapter reads the size of the list it is given
     * directly.
     */
    private List<TeacherBean> teacherList;

    public CourseBean getCourse() {
        return course;
    }

    public void setCourse(CourseBean course) {
        this.course = course;
    }

    public List<TeacherBean> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(List<TeacherBean> teacherList) {
        this.teacherList = teacherList;
    }
}
