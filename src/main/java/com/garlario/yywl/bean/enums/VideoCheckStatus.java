/*
 * Declares no constants, so a field of this type can only hold null.
 */
package com.garlario.yywl.bean.enums;

public enum VideoCheckStatus {
}
