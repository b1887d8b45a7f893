/*
 * Points the app's API calls at the official server. init stores the official server id in
 * preferences before initServer rebuilds the request URLs with ApiConst.initUrls. Completion is
 * then signalled on the calling thread, with no background work.
 */
package com.midero.homeschool.launch.biz;

import android.app.Activity;

import com.midero.homeschool.launch.widget.ChooseWebEnvDialog;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import java.lang.ref.SoftReference;

public class ServerChooseBiz {
	/**
	 * The soft reference lets the instance be recreated after collection, and the private
	 * constructor leaves getInstance as the only way to create it.
	 */
	private static SoftReference<ServerChooseBiz> _biz;
	private static final Object _lock=new Object();
	public static ServerChooseBiz getInstance() {
		synchronized (_lock) {
			ServerChooseBiz biz=_biz==null?null:_biz.get();
			if(biz==null){
				biz=new ServerChooseBiz();
				_biz=new SoftReference<ServerChooseBiz>(biz);
			}
			return biz;
		}
	}
	private ServerChooseBiz(){}
	
	private ChooseWebEnvDialog mChooseWebEnvDialog=null;
	
	public void init(final Activity activity,final SimpleSubscriber subscriber){
		PreferenceUtil.putInteger(activity,"server_id", ApiConst.Server.OFFICIAL.id());
		initServer(activity, subscriber);
	}
	
	private void initServer(Activity activity,SimpleSubscriber subscriber){
		ApiConst.initUrls(activity);
		// The subscriber may be null; it only ever gets onCompleted, never onNext.
		if(subscriber!=null){
			subscriber.onCompleted();
		}
	}
}
