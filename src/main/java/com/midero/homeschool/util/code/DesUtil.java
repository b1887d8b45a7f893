/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, and carries the encrypted
 * bytes as Base64 text without line breaks. Each direction builds a fresh Cipher through cipher,
 * so calls share no cipher state. A null input gives null, and any failure gives an empty string.
 */
package com.midero.homeschool.util.code;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5) of the password kept in the local user table, base64 text.
 */
public class DesUtil {

    private static final String KEY = "YOUR_DES";

    public static String encryptDES(String source) {
        if (source == null) {
            return null;
        }
        try {
            // The text is encoded as UTF-8 before encryption, and decryptDES decodes with UTF-8,
            // so the two must stay paired.
            byte[] ret = cipher(Cipher.ENCRYPT_MODE).doFinal(source.getBytes("UTF-8"));
            return Base64.encodeToString(ret, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string rather than null marks failure, so a caller can tell a null input
            // from a failed one.
            return "";
        }
    }

    public static String decryptDES(String source) {
        if (source == null) {
            return null;
        }
        try {
            byte[] ret = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(source, Base64.NO_WRAP));
            return new String(ret, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "DES"));
        return cipher;
    }
}
