/*
 * Stand-in for coolerfall's Android-AppDaemon (a native watchdog process that restarts a service):
 * no native process here, so run() does nothing and the service lives as Android keeps it.
  */
package com.coolerfall.daemon;

import android.content.Context;

public class Daemon {
    public static void run(Context context, Class<?> serviceClass, int interval) {
    }
}
