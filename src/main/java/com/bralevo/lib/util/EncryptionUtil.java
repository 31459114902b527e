package com.bralevo.lib.util;

import android.util.Base64;

import com.bralevo.R;
import com.bralevo.lib.BaseApplication;
import com.solbevel.common.MD5;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signing and encoding helpers: MD5 digests, the request signature and the account as it is
 * put into web addresses.
 */
public class EncryptionUtil {

    /**
     * 32 lowercase hex characters, "" for null or empty input.
     */
    public static String md5Encode(String str) {
        return MD5.md5(str);
    }

    /**
     * The account for a web address: URL-safe Base64 without line breaks or padding.
     */
    public static String bralevoEncode(String str) {
        if (str == null) {
            return "";
        }
        // URL_SAFE uses '-' and '_' instead of '+' and '/'; without padding, "ab" becomes "YWI"
        // instead of "YWI=".
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * The request signature with the app key (R.string.diy5).
     */
    public static String getSign(Map<String, ?> params) {
        // Needs BaseApplication.appContext to be set.
        return getSign(params, BaseApplication.appContext.getString(R.string.diy5));
    }

    /**
     * MD5 of the values joined in key order, followed by the app key; "" for an empty map.
     * Null values are left out (they are not sent either).
     */
    public static String getSign(Map<String, ?> params, String appKey) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        // Keys sort in natural String order, case-sensitive with uppercase first; a null key
        // throws.
        TreeMap<String, Object> sorted = new TreeMap<>(params);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            if (entry.getValue() != null) {
                // Only values are joined, with no keys or separators: {a=1, b=23} and {a=12, b=3}
                // both give "123" before the key.
                sb.append(entry.getValue());
            }
        }
        sb.append(appKey);
        return MD5.md5(sb.toString());
    }
}
