/*
 * Fallback callback the Application implements, used when no handler is registered.
 */
package com.midero.ypush;

import com.d.ws.protocol.YQJPackage;

public interface IPushMessageCallback {

	public void onPushMessageCome(int message_status,YQJPackage pack, String description);
	
}
