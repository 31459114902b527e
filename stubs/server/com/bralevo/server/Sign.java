package com.bralevo.server;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * The request signature the clients send (io/solbevel/common/net/netDSL/OkhttpDSL.kt getSign,
 * com/solbevel/common/RequestWrapperKt.kt): MD5 (lowercase hex, com/solbevel/common/MD5.java) of
 * all param values except "sign", ordered by key, followed by the app key (string diy5).
 */
public final class Sign {
    private Sign() {
    }

    public static String sign(Map<String, String> params, String appKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey())) sb.append(e.getValue());
        }
        sb.append(appKey);
        return md5(sb.toString());
    }

    /** As MD5.java: the String's bytes in the platform charset (the client runs in this JVM too). */
    public static String md5(String s) {
        if (s == null || s.isEmpty()) return "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                String h = Integer.toHexString(b & 0xFF);
                if (h.length() == 1) hex.append('0');
                hex.append(h);
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** null when the params carry the right appid and sign, else the reason for refusing. */
    public static String check(Map<String, String> params, String appId, String appKey) {
        String sign = params.get("sign");
        if (sign == null || sign.isEmpty()) return "缺少签名";
        if (!appId.equals(params.get("appid"))) return "appid错误";
        if (!sign.equalsIgnoreCase(sign(params, appKey))) return "签名错误";
        return null;
    }
}
