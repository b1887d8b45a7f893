/*
 * Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer2, not served): buffering policy (the MediaPlayer keeps its own).
 */
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
