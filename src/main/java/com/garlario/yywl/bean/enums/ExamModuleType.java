/*
 * Lists five question kinds: single choice, multiple choice, judgment, completion, other.
 */
package com.garlario.yywl.bean.enums;

public enum ExamModuleType {
    SINGLE_CHOICE,
    MULTIPLE_CHOICE,
    JUDGMENT,
    COMPLETION,
    OTHER
}
