/*
 * Stops the push message system when the push-broken broadcast arrives, which
 * CloseHandleExceptionImpl sends when the connection closes with status 1.
 */
package com.midero.homeschool.ypush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.midero.homeschool.ypush.MsgSysManager;

public class YPushBrokenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if ("com.d.intent.filter.YPushServer.intent_filter_push_broken".equalsIgnoreCase(action)) {
            MsgSysManager.stop(context);
        }

    }

}
