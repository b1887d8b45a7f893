/*
 * Event describing a main tab change: a distinctId, a source tagged FROM_TAB or FROM_MANUAL, and
 * an optional Bundle that stays null with the two-argument constructor.
 */
package com.midero.homeschool.eventbus;

import android.os.Bundle;
import android.support.annotation.IntDef;

public class MainTabChanged {
    public static final int FROM_MANUAL = 2;
    public static final int FROM_TAB = 1;
    public Bundle bundle;
    public int from;
    public int distinctId;

    /**
     * Lint annotation that limits from to the values 1 and 2.
     */
    @IntDef({FROM_TAB, FROM_MANUAL})
    public @interface FROM {
    }

    public MainTabChanged(int distinctId, @FROM int from) {
        this.distinctId = distinctId;
        this.from = from;
    }

    public MainTabChanged(int distinctId, @FROM int from, Bundle bundle){
        this.distinctId = distinctId;
        this.from = from;
        this.bundle = bundle;
    }
}
