/*
 * Distinguishes two answer forms, an image or a string.
 */
package com.garlario.yywl.bean.enums;

public enum ExamAnswerType {
    IMAGE,
    STRING
}
