/*
 * Fetches a target's URL synchronously with OkHttp and hands the still-open response stream to the
 * listener. An interceptor installed in the constructor wraps every response body, so each read
 * from it reports cumulative bytes through progressCallback. That callback forwards them to
 * whatever listener the latest download call stored in the shared field. Progress therefore
 * arrives only while the listener consumes the stream it got in onSuccess, not while download
 * itself runs.
 */
package com.midero.toolkit.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class OkHttpDownloader implements Downloader {
    private OkHttpClient client;
    /**
     * Set by each download call and read by progressCallback, so one instance serves one listener
     * at a time.
     */
    private DownloadListener listener = null;

    public OkHttpDownloader() {
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                // Wrapping here means the body returned by execute already counts its reads, with
                // no extra step in download.
                return response.newBuilder().body(new ProgressResponseBody(response.body(), progressCallback)).build();
            }
        };
        b.addInterceptor(interceptor);
        this.client = b.build();
    }

    @Override
    public void download(DownloadTarget target, DownloadListener listener) {
        this.listener = listener;
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(target.url);
        Request request = requestBuilder.build();
        try {
            // Blocks the calling thread until the headers arrive; the body has not been read yet.
            Response response = this.client.newCall(request).execute();

            // Non-2xx responses end in the catch below, which tells the listener of the failure.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code " + response);
            }
            if (this.listener != null) {
                // The stream stays open; the listener must read and close it, as FileSaver does,
                // and that reading drives the progress reports.
                this.listener.onSuccess(target, response.body().byteStream());
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onFailure(target, e);
            }
        }
    }

    /**
     * Swaps the argument order: ProgressResponseBody reports (read, length, done), while
     * DownloadListener expects (total, progress); the done flag is dropped.
     */
    final ProgressCallback progressCallback = new ProgressCallback() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
            if (listener != null) {
                listener.onProgress(contentLength, bytesRead);
            }
        }
    };

    interface ProgressCallback {
        void onProgress(long progress, long totalSize, boolean done);
    }

    private static class ProgressResponseBody extends ResponseBody {

        private final ProgressCallback listener;
        private final ResponseBody body;
        private BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody body, ProgressCallback listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(body.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalRead = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // End of stream (-1) adds nothing, so reads of 2048, 2048 and then -1 report
                    // 2048, 4096 and 4096, the last with done true.
                    totalRead += bytesRead != -1 ? bytesRead : 0;
                    // OkHttp gives -1 here when the server sent no length, so the reported total
                    // can be -1.
                    listener.onProgress(totalRead, ProgressResponseBody.this.body.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }
}
