package com.telroro.LeListening.activity.login;

/**
 * 字符串工具
 */
public class StringTools {

    /**
     * True for null or "" only; a string of spaces is not empty.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
