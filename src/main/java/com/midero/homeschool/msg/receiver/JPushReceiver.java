package com.midero.homeschool.msg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's JPush receiver: a custom message that JPush broadcasts to the alias set on H2's main screen
 * goes to MessageDistribute with its extras.
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && intent.getExtras() != null) {
			MessageDistribute.getInstance().processCustomMessage(context, intent.getExtras());
		}
	}
}
