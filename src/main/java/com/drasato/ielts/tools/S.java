package com.drasato.ielts.tools;

import java.util.regex.Pattern;

/**
 * 字符串工具类: empty checks, mobile number check and number parsing.
 */
public class S {

    /**
     * 11 digits: 1, then 3-9, then nine more digits (mainland China mobile numbers).
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 判断是否为手机号码, e.g. "13800138000". Null or anything else gives false.
     */
    public static boolean isMobile(String str) {
        if (isEmpty(str)) {
            return false;
        }
        return MOBILE.matcher(str).matches();
    }

    /**
     * The string as a number, or null when it is empty or not a number.
     */
    public static Double getNumber(String str) {
        if (isEmpty(str)) {
            return null;
        }
        try {
            return Double.valueOf(str.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
