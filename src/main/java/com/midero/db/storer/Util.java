package com.midero.db.storer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Helpers of the storers.
 */
class Util {

    /**
     * Tells the app's receivers that a table changed: a broadcast with that action (and the
     * extras, when given), within this app.
     */
    static void sendDataChangedBroadcast(Context context, String action, Bundle extras) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        // the screens listen through the local manager (the push service runs in the app's process)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
