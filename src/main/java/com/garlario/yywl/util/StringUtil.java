/*
 * One check that treats a null string and an empty one alike.
 */
package com.garlario.yywl.util;

public class StringUtil {

    /**
     * null or empty
     */
    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }
}
