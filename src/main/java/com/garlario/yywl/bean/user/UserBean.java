package com.garlario.yywl.bean.user;

import com.garlario.yywl.bean.BaseModel;

/**
 * A user, named only as a field type (ExamSubmitContentBean.markerList).
 */
public class UserBean extends BaseModel {
}
