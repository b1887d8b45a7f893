/*
 * Builds a user notice when the push connection closes because the account logged in elsewhere.
 * The close frame's package id is read as the login time in milliseconds and formatted as HH:mm in
 * the device time zone; for example 3600000 gives 01:00 in UTC. That time is inserted into a
 * string resource. The resulting text becomes the data of a new package that copies the frame's
 * sender, receiver and group ids.
 */
package com.midero.homeschool.ypush.service;

import android.content.Context;
import android.content.Intent;

import com.d.ws.engine.CloseHandle;
import com.d.ws.model.CloseReason;
import com.d.ws.protocol.YQJHead;
import com.d.ws.protocol.YQJPackage;
import com.d.ws.protocol.YQJPkgType;
import com.midero.homeschool.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CloseHandleAnotherLoginImpl extends CloseHandle {

	public CloseHandleAnotherLoginImpl(Context context) {
		super(context);
	}

	@Override
	public void handle(int status, CloseReason reason) {
		
		// 在另一台设备上登陆时，广播带有登录时间的提示信息
		if (context == null) {
			return;
		}
			
		YQJHead head = ((CloseReason) reason).reasonFrame.head;

		
		long logintime = head.getPkgId();
		
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		
		String time = formatter.format(new Date(logintime));
		String data = String.format(context.getResources().getString(R.string.another_place_login_warning_str), time);
		
		byte[] bytes = data.getBytes();
		YQJPackage pkg = new YQJPackage(logintime, YQJPkgType.create().init().data(), bytes);
		pkg.fromId = head.getFromId();
		pkg.toId = head.getToId();
		pkg.groupId = head.getGroupId();
		
		Intent intent = new Intent();
		// Setting the package keeps the broadcast inside this app, where AnotherLoginReceiver and
		// AnotherLoginGlobalReceiver check for this action.
		intent.setPackage(context.getPackageName());
		intent.setAction("com.d.intent.filter.YPushServer.AnotherPlaceLogin");
		intent.putExtra("KEY_MESSAGE_DATA", pkg);
		intent.putExtra("KEY_MESSAGE_STATUS", status);		
		context.sendBroadcast(intent);
	}

}
