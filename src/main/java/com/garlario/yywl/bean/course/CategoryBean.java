/*
 * Groups courses under one category id and name. The course list is stored as given, with no copy
 * and no null check.
 */
package com.garlario.yywl.bean.course;

import com.garlario.yywl.bean.BaseModel;

import java.util.List;

/**
 * A course category with its courses.
 */
public class CategoryBean extends BaseModel {

    private String id;

    private String name;

    /**
     * Stays null until setCourseList is called.
     */
    private List<CourseBean> courseList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CourseBean> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseBean> courseList) {
        this.courseList = courseList;
    }
}
