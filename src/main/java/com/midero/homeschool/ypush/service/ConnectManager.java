/*
 * Owns the app's single push connection. init stores the client endpoint, connect opens or revives
 * a NetConnect, and the NetHandler callbacks turn connection events into app broadcasts. Incoming
 * binary packages are rebroadcast as push messages, and close events are routed by status to a
 * CloseHandle. When the connection opens, an offline-message request is sent once the engine is
 * ready. init must be given a valid client before connect does anything, and
 * releaseConnectAndConfig undoes both.
 */
package com.midero.homeschool.ypush.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.d.ws.NetConnect;
import com.d.ws.engine.CloseHandle;
import com.d.ws.engine.NetEngine;
import com.d.ws.engine.NetEngineStatus;
import com.d.ws.model.CloseReason;
import com.d.ws.model.KeyValuePair;
import com.d.ws.model.NetHandler;
import com.d.ws.protocol.YQJPackage;
import com.d.ws.protocol.YQJUri;
import com.d.ws.sender.OfflineMessageSender;
import com.d.ws.sender.Sender;
import com.midero.homeschool.system.SystemVal;
import com.midero.homeschool.util.telephone.TelephoneUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class ConnectManager {

	private SharedPreferences mPreferences;
	private static ConnectManager connectManager = null;
	/**
	 * Guards only connect, so two threads cannot both create a NetConnect.
	 */
	private final ReentrantLock _lock = new ReentrantLock();
	private YQJUri mClient = null;
	private NetConnect mNetConnect = null;
	private Context mContext;

	private NetHandler mNetHandler = new NetHandler() {

		public void onOpen(NetEngineStatus status) {
			dispatchMessage(status.getStatus(), null,
					"！！！连接服务器成功！！！");
			// Waits 1 s and then checks every 500 ms until the engine is ready before requesting
			// offline messages. Each check is scheduled separately and stops once the connection
			// is released.
			schedulerDelay.schedule(new Runnable() {

				@Override
				public void run() {
					NetConnect conn = mNetConnect;
					if (conn == null) {
						return;
					}
					if (conn.getNetEngine().isReady()) {
						requestOfflineMsg();
					} else {
						schedulerDelay.schedule(this, 500, TimeUnit.MILLISECONDS);
					}
				}
			}, 1000, TimeUnit.MILLISECONDS);
		}

		public void onClose(int status, CloseReason reason) {
			handleCloseEvent(status, reason);
		}

		public void onBinaryMessage(NetEngineStatus status, YQJPackage yqjpgk) {
			dispatchMessage(2, yqjpgk, "");
		}

	};

	/**
	 * Single thread, so the readiness checks scheduled in onOpen run one at a time and in order.
	 */
	private ScheduledExecutorService schedulerDelay;

	public static ConnectManager getInstance(Context context) {
		if (connectManager == null) {
			// The application context is kept, so the instance does not hold an activity alive.
			connectManager = new ConnectManager(context.getApplicationContext());
		}
		return connectManager;
	}

	private ConnectManager(Context context) {
		mContext = context;
		schedulerDelay = Executors.newSingleThreadScheduledExecutor();
	}

	private void handleCloseEvent(int status, CloseReason reason) {
		CloseHandle handle = null;
		// Status 1 is treated as an abnormal close and 2 as a login elsewhere; any other status is
		// dropped without a broadcast.
		switch (status) {
		case 1:
			handle = new CloseHandleExceptionImpl(mContext);
			break;
		case 2:
			handle = new CloseHandleAnotherLoginImpl(mContext);
			break;
		default:
			break;
		}
		if (handle != null) {
			// Preferences are null until setPreferences has been called.
			handle.setSharedPreferences(mPreferences);
			handle.handle(status, reason);
		}
	}

	private List<KeyValuePair<String, String>> createHeaders() {
		SystemVal.init(mContext);
		List<KeyValuePair<String, String>> list = new ArrayList<KeyValuePair<String, String>>();
		// Called only from connect after the client passed isValid, so mClient is non-null here.
		list.add(new KeyValuePair<String, String>("X-CLIENT-ID", mClient.mFromId));
		list.add(new KeyValuePair<String, String>("X-CLIENT-VER", TelephoneUtil
				.getVersionName(mContext)));
		list.add(new KeyValuePair<String, String>("X-CLIENT-OS", "Android"));
		list.add(new KeyValuePair<String, String>("X-CLIENT-OS-VER",
				SystemVal.getDeviceFormatInfo(mContext)));
		return list;
	}

	public void dispatchMessage(int status, YQJPackage yqjpkg, String info) {
		// Packages without data are not broadcast; receivers read the package back from
		// KEY_MESSAGE_DATA.
		if (yqjpkg == null || yqjpkg.data == null) {
			return;
		}
		String data = new String(yqjpkg.data);

		Intent intent = new Intent();
		intent.setPackage(mContext.getPackageName());
		intent.setAction("com.d.intent.filter.YPushServer.Message");
		intent.putExtra("KEY_MESSAGE_DATA", yqjpkg);
		intent.putExtra("KEY_MESSAGE_DESCRIPTION", info);
		intent.putExtra("KEY_MESSAGE_STATUS", status);
		mContext.sendBroadcast(intent);
	}

	private void requestOfflineMsg() {
		if (mClient == null || mNetConnect == null) {
			return;
		}
		// A new sender is built for each request and tagged with the client's from id.
		Sender mSender = new OfflineMessageSender(mNetConnect);
		mSender.setFromId(mClient.mFromId);
		mSender.send();
	}

	public void connect() {
		try {
			_lock.lock();
			// The first call creates the connection, and only for a valid client. Later calls
			// reconnect only when the engine reports it is not working, so a working connection is
			// left alone.
			if (mNetConnect == null) {
				if (mClient != null && mClient.isValid()) {
					mNetConnect = NetConnect.create(mContext, mClient,
							mNetHandler);
					mNetConnect.setHeader(createHeaders());
					mNetConnect.connect();
				}
			} else {
				NetEngine mNetEngine = mNetConnect.getNetEngine();
				if (mNetEngine != null && mNetEngine.getEngineStatus() != null
						&& !mNetEngine.getEngineStatus().isWorking()) {
					mNetConnect.reconnect();
				}
			}

		} finally {
			_lock.unlock();
		}

	}

	public void setPreferences(SharedPreferences mPreferences) {
		this.mPreferences = mPreferences;
	}

	public void init(YQJUri client) {
		mClient = client;
	}

	public boolean hasInit() {
		return mClient != null && mClient.isValid();
	}

	/**
	 * 释放连接，同时释放Client对象
	 */
	public void releaseConnectAndConfig() {
		// While the engine is connecting, nothing is released, the client included.
		if (mNetConnect != null
				&& !mNetConnect.getNetEngine().getEngineStatus()
						.isConnecting()) {
			disconnect();
			mClient = null;
		}
	}

	public void disconnect() {
		if (mNetConnect != null
				&& !mNetConnect.getNetEngine().getEngineStatus()
						.isConnecting()) {
			if (mNetConnect != null) {
				mNetConnect.destroy();
			}
			mNetConnect = null;
		}
	}

	public boolean isConnected() {
		// True only when a connection exists and its engine status is non-null and working.
		if (mNetConnect == null
				|| !(mNetConnect.getNetEngine().getEngineStatus() != null && mNetConnect
						.getNetEngine().getEngineStatus().isWorking())) {
			return false;
		}
		return true;
	}
}
