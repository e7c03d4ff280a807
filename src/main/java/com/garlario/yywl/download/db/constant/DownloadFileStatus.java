package com.garlario.yywl.download.db.constant;

/**
 * Description: download status
 * <p>
 */

public class DownloadFileStatus {

    /**
     * downloading
     */
    public static final String DOWNLOADING = "downloading";

    /**
     * pause
     */
    public static final String PAUSE = "pause";


    /**
     * finished
     */
    public static final String FINISHED = "finished";
}
