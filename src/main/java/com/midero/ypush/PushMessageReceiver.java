/*
 * Receives a push broadcast and forwards its package, description and status to every registered
 * handler, or to the Application when none is registered.
 */
package com.midero.ypush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.d.ws.protocol.YQJPackage;

import java.util.ArrayList;

public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ArrayList<PushMessagerHandler> handlerList = MessageHandlerManager
				.getManager().getHandlerList();
		YQJPackage pkg = intent.getParcelableExtra("KEY_MESSAGE_DATA");
		String des = intent
				.getStringExtra("KEY_MESSAGE_DESCRIPTION");
		// Status defaults to 0 when the extra is missing, while a missing package or description
		// arrives as null.
		int code = intent.getIntExtra("KEY_MESSAGE_STATUS", 0);
		if (handlerList ==null||handlerList.size() < 1) {// 沒有具体handler 时，统一进入app实现类
			Context appContext = context.getApplicationContext();
			if (appContext instanceof IPushMessageCallback) {
				((IPushMessageCallback) appContext).onPushMessageCome(code, pkg,
						des);
			}
		} else {
			// Handlers are called in registration order, and the Application callback is skipped
			// whenever any handler exists.
			for (PushMessagerHandler handler : handlerList) {
				handler.onRecevieMessage(code, pkg, des);
			}
		}

	}
}
