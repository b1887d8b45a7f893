/*
 * Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer2, not served): bandwidth estimate.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
