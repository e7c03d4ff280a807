package com.garlario.yywl.download.db.constant;

/**
 * Description: file tag
 * <p>
 */

public class DownloadFileTag {

    /**
     * course video tag
     */
    public static final String COURSE_VIDEO = "course_video";

    /**
     * course material tag
     */
    public static final String COURSE_MATERIAL = "course_material";
}
