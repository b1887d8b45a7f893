/*
 * Builds a push client from a user id and a token, saves it with MsgClientManager, and then starts
 * YPushServer. init returns this, so calls can chain.
 */
package com.midero.homeschool;

import android.content.Context;

import com.d.ws.protocol.YQJUri;
import com.midero.ypush.MsgClientManager;
import com.midero.ypush.service.YPushServer;

public class MsgSysManager {
	private YQJUri mClient;
	private Context ctx;

	private MsgSysManager(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Not a singleton: each call makes a new manager.
	 */
	public static MsgSysManager getInstance(Context ctx) {
		return new MsgSysManager(ctx);
	}

	public MsgSysManager init(String userId, String token) {
		mClient = new YQJUri();
		mClient.mMethod = String.format("/app/%s", token);
		mClient.mFromId = userId;
		MsgClientManager.getInstance(ctx).saveClient(mClient);
		return this;
	}

	public void connect() {
		YPushServer.start(ctx);
	}

}
