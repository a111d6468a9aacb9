/*
 * Null-or-empty test; a whitespace-only string counts as non-empty.
 */
package com.welrilio.wfx.core.assistant;

/**
 * String checks.
 */
public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
