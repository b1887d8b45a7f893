/*
 * Opens the session-overdue screen on the given activity when the another-place-login broadcast
 * arrives, using the text the package carries.
 */
package com.midero.homeschool.ypush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.d.ws.protocol.YQJPackage;
import com.midero.homeschool.base.BaseActivity;

public class AnotherLoginReceiver extends BroadcastReceiver{
	Handler mHandler;
	BaseActivity mActivity;
	
	public AnotherLoginReceiver(BaseActivity activity, Handler handler){
		mHandler = handler;
		mActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if ("com.d.intent.filter.YPushServer.AnotherPlaceLogin".equalsIgnoreCase(action)){
			final YQJPackage pkg = (YQJPackage)intent.getParcelableExtra("KEY_MESSAGE_DATA");
			// Posting to the handler runs the screen launch on the handler's thread; the package
			// bytes are decoded with the platform default charset.
			mHandler.post(new Runnable(){

				@Override
				public void run() {
					SingleLoginManager.getInstance().showAnotherPlaceLoginDialog(mActivity,
							new String(pkg.data));
				}
				
			});
		}
		
	}

}
