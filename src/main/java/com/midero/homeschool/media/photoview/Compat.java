/*
 * Runs a runnable on a view's message queue after 16 ms (1000 / 60 in integer arithmetic), about
 * one frame at sixty frames per second.
 */
package com.midero.homeschool.media.photoview;

import android.view.View;

public class Compat {

    private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

    public static void postOnAnimation(View view, Runnable runnable) {

        view.postDelayed(runnable, SIXTY_FPS_INTERVAL);

    }

}
