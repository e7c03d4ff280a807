/*
 * Lists the four account roles: student, teacher, organization and admin.
 */
package com.garlario.yywl.bean.enums;

public enum RoleType {
    STUDENT,
    TEACHER,
    ORGANIZATION,
    ADMIN
}
