package com.garlario.yywl.download.util;

public class RandomUtil {
    private static long counter = 0;

    public static long generateId() {
        counter++;
        counter = counter % 10000;
        // The counter wraps at 10000, so each millisecond can hold up to 10000 ids. Example: at
        // 1500000000000 ms with counter 7 the id is 15000000000000007.
        return System.currentTimeMillis() * 10000 + counter;
    }

}
