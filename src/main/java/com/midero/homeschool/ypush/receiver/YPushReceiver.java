/*
 * Turns each push message broadcast into a PushMessageBean and hands it to TaskReceiveQueue for
 * processing.
 */
package com.midero.homeschool.ypush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.d.ws.protocol.YQJPackage;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;
import com.midero.homeschool.ypush.service.task.TaskReceiveQueue;

public class YPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.e("YQJNET", "YPushReceiver receive");
        if ("com.d.intent.filter.YPushServer.Message".equalsIgnoreCase(action)) {
            // Every broadcast is logged before this check; those without the package extra are
            // then ignored.
            if (intent.hasExtra("KEY_MESSAGE_DATA")) {
                YQJPackage yqjp = (YQJPackage) intent.getParcelableExtra("KEY_MESSAGE_DATA");
                this.handleMessage(context, yqjp);
            }

        }

    }

    private void handleMessage(Context context, YQJPackage yqjp) {
        // An extra stored as null yields a null package, which is skipped rather than queued.
        if (yqjp == null) {
            return;
        }
        TaskReceiveQueue.getInstance().putMessage(context,PushMessageBean.create(yqjp));
    }
}
