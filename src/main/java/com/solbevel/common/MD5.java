/*
 * Computes the MD5 digest of a string and returns it as lowercase hex. It returns an empty string
 * when the input is null or empty, or when MD5 is unavailable.
 */
package com.solbevel.common;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public static String md5(String str) {
        // Null, empty and failed input all return the same empty string, so callers cannot tell
        // these cases apart.
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        MessageDigest messageDigest = null;
        try { // 生成一个MD5加密计算摘要
            // The digest covers str.getBytes(), which uses the platform default charset, so the
            // hash of non-ASCII text depends on that encoding.
            messageDigest = MessageDigest.getInstance("MD5");
            // 对字符串进行加密
            messageDigest.update(str.getBytes());
            // 获得加密后的数据
            byte[] digest = messageDigest.digest();
            // 将加密后的数据转换为16进制数字
            StringBuilder md5code = new StringBuilder();
            // Bytes are signed: masking with 0xFF turns -1 into 255, so toHexString gives ff
            // instead of ffffffff.
            for (byte byt : digest) {
                // 将字节转换成16进制
                String hexString = Integer.toHexString(byt & 0xFF);
                // 如果是一位的话，补0
                if (hexString.length() == 1) {
                    // A byte below 16, such as 0x0a, gives "a"; padding it to "0a" keeps two
                    // characters per byte, so a result is always 32 hex digits.
                    hexString = '0' + hexString;
                }
                md5code.append(hexString);
            }

            return md5code.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

}
