/*
 * Turns notification button broadcasts into EventBus messages: the int extra "notification_button"
 * picks a pause or a next message, while a missing extra (read as 0) or any other value posts
 * nothing.
 */
package com.midero.homeschool.audioplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.eventbus.NotificationButtonNextMessage;
import com.midero.homeschool.eventbus.NotificationButtonPauseMessage;

public class NotificationOptReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int action = intent.getIntExtra("notification_button", 0);
        switch (action){
            case 2561:
                //notify pause
                EventBusHelper.post(new NotificationButtonPauseMessage());
                break;
            case 2562:
                //notify next
                EventBusHelper.post(new NotificationButtonNextMessage());
                break;
        }
    }
}
