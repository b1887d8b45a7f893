/*
 * On an abnormal close of the push connection, broadcasts the push-broken action to this app's own
 * package, where YPushBrokenReceiver stops the message system.
 */
package com.midero.homeschool.ypush.service;

import android.content.Context;
import android.content.Intent;

import com.d.ws.engine.CloseHandle;
import com.d.ws.model.CloseReason;

public class CloseHandleExceptionImpl extends CloseHandle {

	public CloseHandleExceptionImpl(Context context) {
		super(context);
	}

	@Override
	public void handle(int status, CloseReason reason) {
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.setAction("com.d.intent.filter.YPushServer.intent_filter_push_broken");
		context.sendBroadcast(intent);
	}

}
