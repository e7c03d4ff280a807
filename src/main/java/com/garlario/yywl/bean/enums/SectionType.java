/*
 * Separates COMMON sections from EXAM sections; ExamBean stores one as sectionType.
 */
package com.garlario.yywl.bean.enums;

public enum SectionType {
    COMMON,
    EXAM
}
