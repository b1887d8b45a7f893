/*
 * Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer2, not served): the tracks of a source (not told apart here).
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
