/*
 * Turns a string into the lower-case hex of its MD5 digest, always 32 characters.
 */
package com.sina.app.comicreader.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具
 */
public class HashUtils {

    /**
     * Hex MD5 of the UTF-8 bytes of text.
     */
    public static String hexdigest(String text) {
        try {
            // A null text throws here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The 0xff mask reads each byte as unsigned, so -1 prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
