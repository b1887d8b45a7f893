package xyz.talsadex.core;

public final class CoreFoundation {
    static{
        // Runs once, on first use of the class; both native methods need this library loaded.
        System.loadLibrary("dd_core_foundation");
    }

    /**
     * 给定文件，求md5值
     * @param filePath
     * @return
     */
    public static native String calFileMd5(String filePath);

    /**
     * 给定文件，求sha1值
     * @param filePath
     * @return
     */
    public static native String calFileSha1(String filePath);
}
