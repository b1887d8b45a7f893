/*
 * Stops the push service and erases the saved client record, so getClient returns null afterwards.
 */
package com.midero.ypush;

import android.content.Context;

import com.midero.ypush.service.YPushServer;

public class YPushSys {

	
	public static final void stopAndReset(Context ctx){
		YPushServer.stop(ctx);
		MsgClientManager.getInstance(ctx).clearClient();
	}
}
