package com.midero.db.storer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Helpers of the storers.
 */
class Util {

    /**
     * Tells the app's receivers that a table changed: a broadcast with that action (and the
     * extras, when given), limited to this app.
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
        context.sendBroadcast(intent);
    }
}
