package com.garlario.yywl.download.db.constant;

/**
 * Description: table name
 *
 */

public class TableName {
    /**
     * download file info
     */
	public static final String DOWNLOADED_FILE_INFO = "downloaded_file_info";
    /**
     * download thread info
     */
    public static final String DOWNLOAD_THREAD_INFO = "download_thread_info";

}
