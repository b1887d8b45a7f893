/*
 * Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer2, not served): one media file at a URI.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.List;

/**
 * Keeps only the URI; the data source factory, extractors factory, handler and listener are
 * ignored, so onLoadError is never called, unlike ExoPlayer.
 */
public final class ExtractorMediaSource implements MediaSource {
    public interface EventListener {
        void onLoadError(java.io.IOException error);
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
        this.uri = uri;
    }

    @Override
    public void collectUris(List<String> into) {
        into.add(uri.toString());
    }
}
