/*
 * Contract for fetching a DownloadBean's resource and handing the stream to a listener.
 */
package xyz.talsadex.netlib.download;

import java.io.InputStream;

public interface Download {
    void request(DownloadBean downloadBean , DownloadListener<InputStream> callBack);
}
