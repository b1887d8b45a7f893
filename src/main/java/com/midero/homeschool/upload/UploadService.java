/*
 * Started-only service (onBind returns null) that hands each start intent's classMsg and position
 * extras to a new MessagePublishHandler. A missing position becomes -1. A null intent skips
 * publishing and goes straight to the default handling.
 */
package com.midero.homeschool.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.business.MessagePublishHandler;

public class UploadService extends Service{
	public static final String TAG="UploadService";
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "serviceStart");
		if(intent==null){
			return super.onStartCommand(intent, flags, startId);
		}
		
		MessagePublishHandler publishHandler=new MessagePublishHandler(this);
		ClassMsg classMsg=(ClassMsg)intent.getSerializableExtra("classMsg");
		int position=intent.getIntExtra("position", -1);
		publishHandler.publish(classMsg,position);
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
