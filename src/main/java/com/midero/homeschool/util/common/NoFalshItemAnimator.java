package com.midero.homeschool.util.common;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The default list animations without the cross-fade on a changed row, so a row that is
 * refreshed in place does not flash.
 */
public class NoFalshItemAnimator extends DefaultItemAnimator {

    public NoFalshItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
