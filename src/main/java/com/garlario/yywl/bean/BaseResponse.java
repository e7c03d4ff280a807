/*
 * Holds the parsed reply fields. data is typed Object, so converting it into a concrete bean is
 * left to the caller.
 */
package com.garlario.yywl.bean;

/**
 * The server's answer to every request: success, code, msg and the raw data.
 */
public class BaseResponse extends BaseModel {
    /**
     * Stays false until set, just as code stays 0 and msg and data stay null.
     */
    private boolean success;
    private int code;
    private String msg;
    private Object data;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
