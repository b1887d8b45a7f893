package com.midero.toolkit.downloadqueue;

import com.midero.toolkit.download.DownloadTarget;

/**
 * Both calls run on the queue's worker thread; total comes first. onComplete also ends a failed
 * download, and then no file is at the target's path.
 */
public interface DownloadCallback {
    void onProgress(long total, long progress);
    void onComplete(DownloadTarget target);
}
