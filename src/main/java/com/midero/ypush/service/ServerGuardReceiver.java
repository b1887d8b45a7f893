/*
 * Restarts the push service whenever its alarm fires, and builds that alarm one minute ahead;
 * YPushServer.start calls refreshAlarmTask on every start and stop calls clearAlarmTask.
 */
package com.midero.ypush.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.d.ws.util.TaskAlarmManager;

import java.util.Calendar;

public class ServerGuardReceiver extends BroadcastReceiver {

    public static final int TYPE = 0x1000;
    public static final int ID = 0x1001;

    @Override
    public void onReceive(Context context, Intent intent) {
        YPushServer.start(context);
    }

    public static void refreshAlarmTask(Context context){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 1);
        // TYPE and ID must match the pair passed to cancel in clearAlarmTask, so that stop clears
        // this same alarm.
        TaskAlarmManager.getInstance(context).set(calendar,TYPE,ID,ServerGuardReceiver.class);
    }

    public static void clearAlarmTask(Context context){
        TaskAlarmManager.getInstance(context).cancel(TYPE, ID, ServerGuardReceiver.class);
    }
}
