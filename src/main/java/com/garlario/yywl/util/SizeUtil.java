/*
 * Formats byte counts as readable text using 1024 steps, picking B, K, M or G by range with more
 * decimals for larger units. formatSpeed reuses it and appends "/s".
 */
package com.garlario.yywl.util;

/**
 * 大小计算工具类
 */
public class SizeUtil {
    /**
     * 将以字节长度转换为计算单位长度
     * 各个计算单位换算100B<1K<100K<1M<100M<1G
     */
    public static String formatSize(Long size) {
        // 返回结果
        String result;
        // 字节(B) < 1K
        Long b = 1024L;
        // 1K < 1M
        Long k = b * 1024;
        // 1M < 1G
        Long m = k * 1024;

        if (size == null) {
            result = "";
        } else {
            // Negative sizes are clamped, so -5 prints "0B".
            if (size < 0) {
                size = 0L;
            }
            if (size >= 0 && size < b) {
                result = size + "B";
            } else if (size >= b && size < k) {
                // Rounds half up to a whole number, so 1536 prints "2K" and 1048575 prints
                // "1024K". String.format uses the default locale, so the decimal separator in M
                // and G may be a comma.
                result = String.format("%.0f", size / 1024.0) + "K";
            } else if (size >= k && size < m) {
                result = String.format("%.1f", size / (1024.0 * 1024.0)) + "M";
            } else {
                // Everything from 1 GiB up lands here, for example 1610612736 prints "1.50G".
                result = String.format("%.2f", size / (1024.0 * 1024.0 * 1024.0)) + "G";
            }
        }
        return result;
    }

    /**
     * 下载速度转换
     * 参考formatSize实现
     */
    public static String formatSpeed(Long speed){
        // A null speed gives just "/s".
        return formatSize(speed) + "/s";
    }
}
