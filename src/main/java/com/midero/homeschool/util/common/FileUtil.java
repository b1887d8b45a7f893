package com.midero.homeschool.util.common;

import android.text.TextUtils;

import com.midero.homeschool.launch.bean.ConfigBean;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.Locale;

/**
 * Files of the downloads and of the app's folders.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /** The name of the downloaded installer of the configured version. */
    public static String createAppFileName(ConfigBean bean) {
        String version = bean == null || bean.android == null ? "" : bean.android.currentVersion;
        return "homeschool_" + (TextUtils.isEmpty(version) ? "latest" : version) + ".apk";
    }

    /** The file name the server gives (Content-Disposition), else the last part of the url's path. */
    public static String createFileName(String url, HttpURLConnection conn) {
        String disposition = conn == null ? null : conn.getHeaderField("Content-Disposition");
        if (disposition != null) {
            int at = disposition.indexOf("filename=");
            if (at >= 0) {
                String given = disposition.substring(at + 9);
                int end = given.indexOf(';');
                if (end >= 0) {
                    given = given.substring(0, end);
                }
                given = baseName(given.replace("\"", "").trim());
                if (!TextUtils.isEmpty(given)) {
                    return given;
                }
            }
        }
        String path = url == null ? "" : url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            name = URLDecoder.decode(name, "UTF-8");
        } catch (Exception ignored) {
            // keep the name as it is
        }
        name = baseName(name);
        return TextUtils.isEmpty(name) ? String.valueOf(Math.abs(String.valueOf(url).hashCode())) : name;
    }

    /** The last part of a name, without folders; empty for "." and "..". */
    private static String baseName(String name) {
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        return ".".equals(base) || "..".equals(base) ? "" : base;
    }

    /** folder/fileName, the folder created when missing. */
    public static String createSaveFilePath(String url, String folder, String fileName) {
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getPath();
    }

    /** The record file of a multi-part download of fileName. */
    public static String createConfigFilePath(String folder, String fileName) {
        return createSaveFilePath(null, folder, fileName + ".cfg");
    }

    public static long getFileLength(HttpURLConnection conn) {
        String length = conn.getHeaderField("Content-Length");
        return length == null ? -1 : Long.parseLong(length.trim());
    }

    /** A temporary file of the download's full length beside its final path. */
    public static File createTempFile(long length, String saveFilePath) throws IOException {
        File tmp = new File(saveFilePath + ".tmp");
        RandomAccessFile raf = new RandomAccessFile(tmp, "rw");
        try {
            if (length > 0) {
                raf.setLength(length);
            }
        } finally {
            raf.close();
        }
        return tmp;
    }

    public static boolean renameTmpFile(File tmp, String saveFilePath) {
        File target = new File(saveFilePath);
        if (target.exists()) {
            target.delete();
        }
        return tmp.renameTo(target);
    }

    /** Deletes a file or a folder with everything in it; false when something stayed. */
    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File f) {
        boolean deleted = true;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleted &= delete(c);
            }
        }
        return f.delete() && deleted;
    }

    public static long getFolderSize(String path) {
        return size(new File(path));
    }

    private static long size(File f) {
        File[] children = f.listFiles();
        if (children == null) {
            return f.isFile() ? f.length() : 0;
        }
        long total = 0;
        for (File c : children) {
            total += size(c);
        }
        return total;
    }

    /** 512 -> "512B", 2048 -> "2.00KB", 3145728 -> "3.00MB". */
    public static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double v = size / 1024.0;
        int i = 0;
        while (v >= 1024 && i < units.length - 1) {
            v /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.2f%s", v, units[i]);
    }
}
