/*
 * Stand-in for com.qfleng.cryptokit.CryptoHelper (an outside native crypto kit that is not served):
 * unzips an asset into a folder and computes MD5 digests with the JDK. Called members only.
 */
package com.qfleng.cryptokit;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class CryptoHelper {
    private CryptoHelper() {
    }

    /** Unzips the asset into destDir (made when missing); true when it was read to the end. */
    public static boolean unZip(AssetManager assets, String assetName, String destDir) {
        File root = new File(destDir);
        root.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(assets.open(assetName))) {
            byte[] buf = new byte[8192];
            String rootPath = root.getCanonicalPath() + File.separator;
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                File out = new File(root, e.getName());
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = zip.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String strMd5(String text) {
        return hex(digest().digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    public static String fileMd5(String path) {
        MessageDigest md = digest();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
        } catch (IOException e) {
            return "";
        }
        return hex(md.digest());
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
