/*
 * Mutable holder for the three strings that CourseTeacherAdapter binds into a row.
 */
package com.garlario.yywl.bean.user;

import com.garlario.yywl.bean.BaseModel;

/**
 * A teacher as the teacher row shows one: name, avatar and introduction.
 */
public class TeacherBean extends BaseModel {

    private String teacherName;

    /**
     * Passed unchanged to Picasso in CourseTeacherAdapter, which shows the result through
     * RoundTransformation.
     */
    private String avatarUrl;

    /**
     * Shown as plain text in the row's introduction TextView.
     */
    private String introduction;

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
