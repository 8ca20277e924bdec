/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or null if no
 * MD5 implementation is available.
 */
package com.sina.vcomic.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * md5加密字符串
     */
    public static String md5(String s) {
        // A null s throws NullPointerException, which is not caught here; only a missing algorithm
        // yields null.
        String result;
        try {
            // 生成加密对象
            MessageDigest digest = MessageDigest.getInstance("md5");
            // 2.将一个字符串转换成byte数组 进行加密
            byte[] b = digest.digest(s.getBytes());
            // The input bytes come from the platform default charset, so the same non-ASCII text
            // can hash differently under another charset.
            StringBuffer sb = new StringBuffer();
            for (byte bb : b) {
                // 3.为了防止某个byte转成int 不足两位
                String str = Integer.toHexString(bb & 255);
                // Masking with 255 gives 0–255. A one-digit result such as "a" for 10 is padded to
                // "0a", so each byte yields exactly two characters.
                if (str.length() == 1) {
                    sb.append("0").append(str);
                } else {
                    sb.append(str);
                }
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
