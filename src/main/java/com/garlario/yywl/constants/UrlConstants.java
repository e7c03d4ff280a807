package com.garlario.yywl.constants;

/**
 * common public URL constants placed here.
 */
public class UrlConstants {
    /**
     * Base host for course requests; paths are appended to it.
     */
    public static final String BASE_HOST_COURSE = "https://course.example";
}
