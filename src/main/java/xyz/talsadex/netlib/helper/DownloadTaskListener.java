/*
 * Caller-facing callbacks for a queued download: completion after saving, progress, and failure.
 */
package xyz.talsadex.netlib.helper;

import xyz.talsadex.netlib.download.DownloadBean;

public interface DownloadTaskListener {
    void onDownloadCompleted(DownloadBean downloadBean);
    void onProgressChanged(long currentLen, long length);
    void onError();
}
