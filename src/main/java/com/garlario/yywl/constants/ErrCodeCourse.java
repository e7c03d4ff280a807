/*
 * Pairs each course error with a numeric code, an internal message and a user-facing hint; its
 * single constant covers a missing student profile with code 90004.
 */
package com.garlario.yywl.constants;

public enum ErrCodeCourse {
    STUDENT_NOT_EXISTS(90004, "stuProfile is not exist.", "请先登录喔~");

    private int errCode;
    private String errMsg;
    private String hintMsg;

    ErrCodeCourse(int errCode, String errMsg, String hintMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.hintMsg = hintMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getHintMsg() {
        return hintMsg;
    }
}
