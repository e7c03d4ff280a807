/*
 * Lists six exam staff roles, three numbered assistants among them, plus NONE.
 */
package com.garlario.yywl.bean.enums;

public enum ExamStaffType {
    ASSISTANT1,
    ASSISTANT2,
    ASSISTANT3,
    EXAMINER,
    TEACHER,
    NONE
}
