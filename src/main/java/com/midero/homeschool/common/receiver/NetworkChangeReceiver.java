/*
 * Turns each connectivity broadcast into a NetworkChangeMessage posted on the event bus, carrying
 * 1 when an active network is connected and 2 otherwise.
 */
package com.midero.homeschool.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.eventbus.NetworkChangeMessage;

/**
 * 功能:网络变化监听器<br>
 * "android.net.conn.CONNECTIVITY_CHANGE" <br>
 * 当前网络可用状态监听<br>
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 1: 网络已连接, 2: 网络已断开
		if (isConnected(context)) {
			EventBusHelper.post(new NetworkChangeMessage(1));
		} else {
			EventBusHelper.post(new NetworkChangeMessage(2));
		}

	}

	/**
	 * Returns false for a null context, a missing ConnectivityManager or no active network, so
	 * each of these cases is reported as disconnected.
	 */
	public boolean isConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn == null) {
			return false;
		}
		NetworkInfo in = conn.getActiveNetworkInfo();
		return in != null && in.isConnected();
	}
}
