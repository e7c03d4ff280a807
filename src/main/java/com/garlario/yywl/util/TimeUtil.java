package com.garlario.yywl.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具类
 */
public class TimeUtil {

    /**
     * Formats a time in milliseconds with the pattern; a null time gives "".
     */
    public static String format(Long millis, String pattern) {
        if (millis == null) {
            return "";
        }
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. The time shows
        // in the default time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * A duration in milliseconds as mm:ss, or HH:mm:ss from an hour on; null gives "".
     */
    public static String formatDuration(Long millis) {
        if (millis == null) {
            return "";
        }
        // Leftover milliseconds are dropped. 3723000 ms gives "01:02:03", and 754000 ms gives
        // "12:34". Locale.US keeps the digits ASCII.
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
