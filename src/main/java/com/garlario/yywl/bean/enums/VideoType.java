/*
 * Lists two video container formats, MP4 and RMVB, in that order.
 */
package com.garlario.yywl.bean.enums;

public enum VideoType {
    MP4,
    RMVB
}
