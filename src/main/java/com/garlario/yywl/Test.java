package com.garlario.yywl;

public class Test {
    public static void main(String[] args) {

        String url = "";

        // 获取文件后缀名
        String suf = url.substring(url.lastIndexOf("."));
        System.out.println("name " + suf);
    }
}
