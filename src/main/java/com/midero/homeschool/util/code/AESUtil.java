/*
 * Encrypts strings with AES in ECB mode with PKCS5 padding under a fixed key and returns Base64
 * text. If any step throws, including on a null source, the result is an empty string.
 */
package com.midero.homeschool.util.code;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    private static final String KEY = "YOUR_AES_KEY";

    /**
     * 加密
     */
    public static String encrypt(String source) {
        String tmp = KEY;
        tmp = pad2Length(KEY, 16);
        SecretKeySpec aes = new SecretKeySpec(tmp.getBytes(), "AES");

        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aes);
            byte[] ret = cipher.doFinal(source.getBytes("UTF-8"));
            return Base64.encodeToString(ret, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 加密发给服务器的密码
     */
    public static String server_encrypt(String source) {
        // Base64.DEFAULT ends its output with a newline, which trim removes.
        return encrypt(source).trim();
    }

    /**
     * 用'\0'补齐到指定长度
     */
    private static String pad2Length(String source, int len) {
        if (source.length() >= len) {
            return source;
        }
        String tmp = source;
        // For a source shorter than len, left equals its length, so exactly len - left NULs are
        // appended; a 12-character key gets 4, giving 16.
        int left = tmp.length() % len;
        StringBuffer sb = new StringBuffer(tmp);
        for (int i = 0; i < len - left; i++) {
            sb.append('\0');
        }
        tmp = sb.toString();
        return tmp;
    }
}
