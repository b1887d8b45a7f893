/*
 * Handler registered with MessageHandlerManager to receive each push broadcast's status, package
 * and description.
 */
package com.midero.ypush;

import com.d.ws.protocol.YQJPackage;

public interface PushMessagerHandler {

	public void onRecevieMessage(int message_status,YQJPackage pack, String description);
}
