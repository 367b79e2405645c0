// Stands in for the camera SDK's string helpers (com.lib.sdk.bean.StringUtils).
package com.lib.sdk.bean;

import java.nio.charset.StandardCharsets;

public class StringUtils {

    /** True for null, empty or blank text, and for the literal "null". */
    public static boolean isStringNULL(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean contrast(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    /** Null-safe equality ignoring case: two nulls are equal. */
    public static boolean contrastIgnoreCase(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equalsIgnoreCase(b);
    }

    /**
     * The longest leading part of text whose UTF-8 form fits in maxBytes bytes, cut only
     * between whole characters (device name fields are fixed-size byte arrays).
     */
    public static String getWholeText(String text, int maxBytes) {
        if (text == null) {
            return null;
        }
        int bytes = 0;
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            int n = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8).length;
            if (bytes + n > maxBytes) {
                break;
            }
            bytes += n;
            i += Character.charCount(cp);
        }
        return text.substring(0, i);
    }
}
