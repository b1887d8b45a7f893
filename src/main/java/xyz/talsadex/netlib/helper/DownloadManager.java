/*
 * Lazily creates one process-wide manager that owns a DownloadQueue of capacity 20. Each download
 * call becomes a DownloadTask sent to that queue.
 */
package xyz.talsadex.netlib.helper;

import xyz.talsadex.netlib.download.DownloadBean;

/**
 * One app-wide DownloadQueue: download() queues a DownloadTask, which its consumer thread runs.
 */
public final class DownloadManager {
    private static final int QUEUE_CAPACITY = 20;
    private static DownloadManager sInstance;
    private final DownloadQueue mQueue = new DownloadQueue(QUEUE_CAPACITY);

    private DownloadManager() {
    }

    /**
     * The method is synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /**
     * Nothing is de-duplicated: the same bean sent twice becomes two tasks.
     */
    public void download(DownloadBean bean, DownloadTaskListener listener) {
        mQueue.sendTask(new DownloadTask(bean, listener));
    }
}
