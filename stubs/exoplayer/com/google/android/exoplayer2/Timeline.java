/*
 * Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer2, not served): the number of periods (sources) prepared.
 */
package com.google.android.exoplayer2;

public class Timeline {
    private final int periodCount;

    public Timeline(int periodCount) {
        this.periodCount = periodCount;
    }

    public int getPeriodCount() {
        return periodCount;
    }
}
