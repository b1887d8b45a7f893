package com.midero.toolkit.download;

import java.io.IOException;

/**
 * R is the result type; OkHttpDownloader passes the response body as an InputStream.
 */
public interface DownloadListener<R> {
    /**
     * total comes first; it is -1 when the length is unknown.
     */
    void onProgress(long total, long progress);

    void onSuccess(DownloadTarget target, R result);

    /**
     * The request failed, or the server answered with a non-2xx code.
     */
    void onFailure(DownloadTarget target, IOException e);
}
