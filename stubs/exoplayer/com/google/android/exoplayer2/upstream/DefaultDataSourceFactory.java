/*
 * Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer2, not served): HTTP and local data sources.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
    }
}
