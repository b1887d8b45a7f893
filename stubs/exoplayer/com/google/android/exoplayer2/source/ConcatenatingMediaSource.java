/*
 * Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer2, not served): sources played one after the other.
 */
package com.google.android.exoplayer2.source;

import java.util.List;

public final class ConcatenatingMediaSource implements MediaSource {
    private final MediaSource[] sources;

    public ConcatenatingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }

    @Override
    public void collectUris(List<String> into) {
        for (MediaSource s : sources) {
            s.collectUris(into);
        }
    }
}
