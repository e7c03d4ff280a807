/*
 * Lists five homework stages: assignment, submit, mark, confirm and evaluate.
 */
package com.garlario.yywl.bean.enums;

public enum HomeworkStatus {
    ASSIGNMENT,
    SUBMIT,
    MARK,
    CONFIRM,
    EVALUATE
}
