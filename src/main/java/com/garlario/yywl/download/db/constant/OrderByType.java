package com.garlario.yywl.download.db.constant;

/**
 * Description: order by type constant
 *
 */

public class OrderByType {

    /**
     * asc
     */
    public static final String ASC = "asc";

    /**
     * desc
     */
    public static final String DESC = "desc";
}
