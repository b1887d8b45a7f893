/*
 * Callbacks for a download's completion with a result, its progress, and its failure.
 */
package xyz.talsadex.netlib.download;

public interface DownloadListener<R> {
    void onDownloadComplete(DownloadBean downloadBean, R r);

    void onProgressChanged(long currentLen, long length);

    void onError();
}
