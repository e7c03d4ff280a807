/*
 * Orders six paper states from assignment through submission, marking rounds and finish; ordinal()
 * follows this declaration order.
 */
package com.garlario.yywl.bean.enums;

public enum ExamPaperStatus {
    ASSIGNMENT,
    SUBMITTING,
    SUBMITTED,
    MARKED_ONCE,
    MARKED_TWICE,
    MARKED_FINISH;
}
