/*
 * Describes where a download comes from and where it goes: subclasses derive fileName, and
 * getFilePath joins the directory, created on demand, with that name.
 */
package com.midero.toolkit.download;

import java.io.File;

public abstract class DownloadTarget {
    protected String url = "";
    protected String directory = "";
    protected String fileName = "";

    public DownloadTarget(String directory, String url) {
        this.directory = directory;
        this.url = url;
        // Runs before any subclass field initializers, so initFileName can rely only on url and
        // directory, which are already set.
        initFileName();
    }

    protected abstract void initFileName();

    public String getDirectory() {
        String path = "";
        if (this.directory == null || this.directory.length() == 0) {
            return path;
        }
        File file = new File(this.directory);
        File parentFile = new File(file.getPath());
        // 如果目录不存在则创建
        if (parentFile.exists() == false) {
            parentFile.mkdirs();// 创建目录
        }
        path = parentFile.getAbsolutePath();
        return path;
    }

    public String getFilePath() {
        // With no directory this yields File.separator plus the name, e.g. "/a.zip" on Unix.
        String path = this.getDirectory() + File.separator + this.fileName;
        return path;
    }
}
