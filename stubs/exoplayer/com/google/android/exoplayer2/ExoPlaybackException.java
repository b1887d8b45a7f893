/*
 * Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer2, not served): a playback error.
 */
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }
}
