/*
 * Names three video sources: online video, local video and live.
 */
package com.garlario.yywl.bean.enums;

public enum BaseVideoType {
    ONLINE_VIDEO,
    LOCAL_VIDEO,
    LIVE
}
