/*
 * Prints the suffix of a fixed URL string from its last dot onward, or an empty suffix when there
 * is no dot.
 */
package com.garlario.yywl;

public class Test {
    public static void main(String[] args) {

        String url = "";

        // 获取文件后缀名
        int index = url.lastIndexOf(".");
        String suf = index < 0 ? "" : url.substring(index);
        System.out.println("name " + suf);
    }
}
