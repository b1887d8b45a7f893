/*
 * Receives Share's outcomes. All but a direct authorizeComplete from authorize come through
 * Share's handler.
 */
package com.midero.homeschool.invite.share;

import cn.sharesdk.framework.Platform;

public interface ShareListener {

	public void shareComplete();

	public void shareCancel();

	public void shareErro(String msg);

	public void authorizeComplete(Platform mPlatform);

	public void authorizeCancel();

	public void authorizeErro();

}
