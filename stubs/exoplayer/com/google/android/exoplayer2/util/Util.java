/*
 * Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer2, not served): the user agent string.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;

public final class Util {
    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "?";
        }
        return applicationName + "/" + version + " (Linux;Android " + android.os.Build.VERSION.RELEASE + ") ExoPlayerLib/2.1";
    }
}
