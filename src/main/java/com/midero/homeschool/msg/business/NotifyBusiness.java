/*
 * Loads the logged-in user's untreated push messages from the database and publishes them as an
 * EVENT_TYPE_GET_UNTREAT_NOTIFY event, with the list stored under UNTREAT_NOTIFY_DATA in a Bundle.
 * getAllUntreatMsg runs the query on the caller's thread and hands the list to mHandler, which
 * fires the event.
 */
package com.midero.homeschool.msg.business;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.msg.bean.PushMessage;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.MessageInfoData;

import java.util.ArrayList;
import java.util.List;

public class NotifyBusiness {

	private static NotifyBusiness instance = null;

	private final String TAG = getClass().getSimpleName();

	public static String UNTREAT_NOTIFY_DATA = "untreat_notify_data";

	private final int UNTREAT_DATA = 1;

	/**
	 * Creates the instance on the first call; mHandler is then bound to the looper of that calling
	 * thread.
	 */
	public static NotifyBusiness getInstance() {
		if (instance == null) {
			instance = new NotifyBusiness();
		}
		return instance;
	}

	private NotifyBusiness() {
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg){
			switch (msg.what) {
			case UNTREAT_DATA:
				Object data = msg.obj;
				// A null list, as when no user is logged in, fires no event.
				if(data!=null){
					Bundle bd = new Bundle();
					bd.putSerializable(UNTREAT_NOTIFY_DATA, (ArrayList<PushMessage>)data);
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_GET_UNTREAT_NOTIFY, bd);
				}
				break;
			}
		};
	};
	
	public void getAllUntreatMsg(){
		final MessageInfoData data = (MessageInfoData)DataBaseHelper.getInstance().getDAO(MessageInfoData.class);
		List<PushMessage> pushList = null;
		if(LoginBusiness.getInstance().isLogin()){
			pushList = data.findAllUntreatedData(LoginBusiness.getInstance().getLoginUser().userId);
		}
		Message msg = new Message();
		msg.what = UNTREAT_DATA;
		msg.obj = pushList;
		mHandler.sendMessage(msg);
	}
}
