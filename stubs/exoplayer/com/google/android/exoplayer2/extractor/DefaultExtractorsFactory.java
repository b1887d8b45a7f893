/*
 * Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer2, not served): container formats (the MediaPlayer reads them).
 */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
