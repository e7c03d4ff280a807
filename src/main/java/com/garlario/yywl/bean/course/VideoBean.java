package com.garlario.yywl.bean.course;

import com.garlario.yywl.bean.BaseModel;

/**
 * An explanation video of an exam, named only as a field type (ExamBean.videoList).
 */
public class VideoBean extends BaseModel {
}
