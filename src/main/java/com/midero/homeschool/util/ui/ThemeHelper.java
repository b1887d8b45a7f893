package com.midero.homeschool.util.ui;

import android.content.Context;

/**
 * Window measures of the J5 screens.
 */
public class ThemeHelper {

    /** The status bar's height in pixels, 0 where the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
