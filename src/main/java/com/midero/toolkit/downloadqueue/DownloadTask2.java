/*
 * Adapts a queued download to its callback: run2 downloads the target on the worker thread with a
 * fresh OkHttpDownloader. A successful body is saved with FileSaver, then onComplete runs.
 * Progress flows through while FileSaver reads the stream. A failure calls onComplete without
 * saving.
 */
package com.midero.toolkit.downloadqueue;

import java.io.IOException;
import java.io.InputStream;

import com.midero.toolkit.download.DownloadListener;
import com.midero.toolkit.download.DownloadTarget;
import com.midero.toolkit.download.OkHttpDownloader;

public class DownloadTask2 extends DownloadQueue.Task {

    public DownloadTarget target;
    public DownloadCallback listener;

    public DownloadTask2(DownloadTarget target, DownloadCallback listener) {
        this.target = target;
        this.listener = listener;
    }

    @Override
    public void run2(long queueId) {
        // A new downloader per run keeps its shared listener field from mixing tasks.
        OkHttpDownloader downloader = new OkHttpDownloader();
        downloader.download(target, new DownloadListener<InputStream>() {
            @Override
            public void onProgress(long total, long progress) {
                if (listener != null) {
                    listener.onProgress(total, progress);
                }
            }

            @Override
            public void onSuccess(DownloadTarget target, InputStream stream) {
                // save file
                if (stream != null) {
                    FileSaver saver = new FileSaver(target);
                    // Reads and closes the stream; the progress callbacks fire during this call.
                    // If the stream were null, nothing would be saved and onComplete would not
                    // run.
                    saver.save(stream);
                    // Called after save even if writing failed; FileSaver then leaves no file at
                    // the target's path.
                    if (listener != null) {
                        listener.onComplete(target);
                    }
                }
            }

            @Override
            public void onFailure(DownloadTarget target, IOException e) {
                // Nothing was saved at the target's path, which tells the callback the download failed.
                if (listener != null) {
                    listener.onComplete(target);
                }
            }
        });
    }

    /**
     * Nothing is left to release here: FileSaver closes the stream, and download closes a failed
     * response itself.
     */
    @Override
    public void finish() {

    }
}
