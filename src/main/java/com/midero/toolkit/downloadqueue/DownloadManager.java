/*
 * Process-wide entry point that wraps each target in a DownloadTask2 and hands it to a single
 * DownloadQueue holding up to 20 waiting tasks.
 */
package com.midero.toolkit.downloadqueue;

import com.midero.toolkit.download.DownloadTarget;

/**
 * 下载队列管理，简单的单例模式FIFO队列，最多缓存20个请求；
 */
public final class DownloadManager {

    private static DownloadManager instance;

    private DownloadQueue queue = new DownloadQueue(20);

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private DownloadManager() {
    }

    // 向队列中添加下载任务
    public void enqueue(DownloadTarget target, DownloadCallback callback) {
        if (target == null) {
            return;
        }
        // A null callback is allowed, since DownloadTask2 checks it before each call.
        DownloadTask2 downloadTask = new DownloadTask2(target, callback);
        queue.submit(downloadTask);
    }
}
