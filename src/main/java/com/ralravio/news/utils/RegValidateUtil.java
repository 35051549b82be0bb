/*
 * Validates a phone number against a full-string 11-digit pattern.
 */
package com.ralravio.news.utils;

public class RegValidateUtil {

    /**
     * 大陆手机号：1开头，第二位3-9，共11位
     */
    public static boolean validatePhone(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }
}
