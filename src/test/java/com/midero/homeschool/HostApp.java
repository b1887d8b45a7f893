package com.midero.homeschool;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The host's part of a Robolectric run (robolectric.properties): Robolectric gives the app no native
 * library directory, which Fresco's SoLoader reads while App starts; everything else is App's own.
 */
public class HostApp extends App {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ApplicationInfo info = getApplicationInfo();
        if (info.nativeLibraryDir == null) {
            info.nativeLibraryDir = System.getProperty("java.io.tmpdir");
        }
    }
}
