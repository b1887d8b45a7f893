/*
 * Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer2, not served): something to play: it names its URIs.
 */
package com.google.android.exoplayer2.source;

import java.util.List;

public interface MediaSource {
    /** Adds this source's URIs, in play order. */
    void collectUris(List<String> into);
}
