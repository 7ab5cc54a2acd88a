/*
 * Stand-in for StringUtils of the private com.star.tool utility library (no registry serves it),
 * written from how this app calls it.
 */
package com.star.tool.util;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Length where a character outside ASCII (a Chinese one) counts 2 and an ASCII one 1. */
    public static int charSetLength(String s) {
        if (s == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += s.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }
}
