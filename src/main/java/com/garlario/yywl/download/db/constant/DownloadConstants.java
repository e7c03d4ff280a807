package com.garlario.yywl.download.db.constant;

/**
 * Description: download task constant configuration information
 * <p>
 */

public class DownloadConstants {

    //download thread count
    public static final int DOWNLOAD_THREAD_COUNT = 5;

    //seek bar max
    public static final int SEEK_BAR_MAX = 1000;

    //update ui delta time
    public static final long UPDATE_UI_DELTA_TIME = 1000L;


    //save db delta time
    public static final long SAVE_DB_DELTA_TIME = 1000L;
}
