/*
 * Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer2, not served): a source of media bytes.
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
