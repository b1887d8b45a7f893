/*
 * Runs one blocking GET on the calling thread with a fresh OkHttp client, then hands the body
 * stream to the listener's onDownloadComplete, wrapped so that it counts bytes. The listener must
 * finish reading within that call, because finally closes the response as soon as it returns.
 */
package xyz.talsadex.netlib.download;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches downloadBean's url with OkHttp. The body stream is handed to the listener, which reads
 * it; progress is reported while it is read. The response is closed afterwards.
 */
public class DownloadOkhttpImpl implements Download {
    /**
     * Applies both to connecting and to each read, so a stalled body fails after 30 s.
     */
    private static final int TIME_OUT_SECONDS = 30;

    @Override
    public void request(DownloadBean downloadBean, final DownloadListener<InputStream> callBack) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                .build();
        Response response = null;
        try {
            response = client.newCall(new Request.Builder().url(downloadBean.getUrl()).get().build()).execute();
            // HTTP error codes and a missing body go to onError without throwing.
            if (!response.isSuccessful() || response.body() == null) {
                callBack.onError();
                return;
            }
            // -1 when the server sends no length, and the listener then receives -1 as the total.
            final long length = response.body().contentLength();
            InputStream is = new FilterInputStream(response.body().byteStream()) {
                long read;

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    // read(byte[]) also lands here, so both array reads are counted. For example,
                    // 8192-byte reads of a 20000-byte body report 8192, 16384 and then 20000.
                    int n = super.read(b, off, len);
                    if (n > 0) {
                        read += n;
                        callBack.onProgressChanged(read, length);
                    }
                    return n;
                }
            };
            callBack.onDownloadComplete(downloadBean, is);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError();
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
