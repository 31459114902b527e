package com.bralevo.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of texts (UTF-8, no line breaks).
 */
public class Base64Coder {

    public static String encodeString(String s) {
        // A null text encodes to an empty string instead of throwing.
        if (s == null) {
            return "";
        }
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
