/*
 * Treats null and zero-length strings as empty; whitespace alone is not empty.
 */
package com.altetro.yjtchat.common.utils;

public class Utils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
