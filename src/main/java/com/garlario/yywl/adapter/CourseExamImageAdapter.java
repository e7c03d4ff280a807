/*
 * Adds nothing to CourseExamModuleImageAdapter: loading, view recycling and the null-list case all
 * come from the parent class.
 */
package com.garlario.yywl.adapter;

import android.content.Context;

import java.util.List;

/**
 * 提交试卷时填空题和其他题模块已上传的作答图片的适配器，每个URL一张图
 */
public class CourseExamImageAdapter extends CourseExamModuleImageAdapter {

    public CourseExamImageAdapter(Context context, List<String> urlList) {
        super(context, urlList);
    }
}
