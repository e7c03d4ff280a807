/*
 * Lists five task kinds: live, playback, video, material and homework.
 */
package com.garlario.yywl.bean.enums;

public enum TaskType {
    LIVE,
    PLAYBACK,
    VIDEO,
    MATERIAL,
    HOMEWORK
}
