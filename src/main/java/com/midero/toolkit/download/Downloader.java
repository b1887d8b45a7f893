/*
 * Contract for fetching a target's URL and reporting progress, success or failure to a listener.
 */
package com.midero.toolkit.download;

/**
 * 下载接口
 *
 */
public interface Downloader {
    void download(DownloadTarget target, DownloadListener listener);
}
