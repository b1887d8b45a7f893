/*
 * Sets the JPush alias for this device with up to five delayed retries, reports each outcome to a
 * listener, and sends push acknowledgements to the server. setJPushAlias stores the listener and
 * posts a message to mSetAliasHandler, whose handleMessage calls the SDK. The SDK answers through
 * mAliasCallback, which may post the same message again one minute later. The listener, the
 * handler and the retry counter are instance state shared by every call on one object.
 */
package com.midero.homeschool.msg.business;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.msg.bean.MessageGlobalObject;
import com.midero.homeschool.net.core.NetCore;
import com.midero.homeschool.net.core.NetTask;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.util.log.LogUtil;

import java.util.Set;

public class MessageBusiness {
	
	private IBaseRefreshViewListener mListener;
	
	// 消息ack
	private final static String ACK_MESSAGE = "http://api.homeschool-service.example:8080/app/push/ack";

	/**
	 * True only when an active network exists and reports itself connected; with no active network
	 * getActiveNetworkInfo gives null and this returns false.
	 */
	public boolean isConnected(Context context) {  
        ConnectivityManager conn = (ConnectivityManager)  
                context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo info = conn.getActiveNetworkInfo();
        return (info != null && info.isConnected());  
    }
	
	/**
	 * 设置推送
	 * @param alias 别名
	 */
	public void setJPushAlias(String alias,IBaseRefreshViewListener listener) {
		// Each call replaces the listener that later callbacks, including those from retries,
		// report to.
		mListener = listener;
		Message msg = new Message();
		msg.what = MSG_SET_ALIAS;
        msg.obj = alias;
        mSetAliasHandler.sendMessage(msg);
    }
	/**
	 * Created without a looper argument, so it runs on the looper of the thread that constructs
	 * this MessageBusiness.
	 */
	private Handler mSetAliasHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
              		JPushInterface.setAliasAndTags(HomeSchool.mAppContext, (String) msg.obj, null, mAliasCallback);
                    break;
                default:
            }
        }
    };
    
    private static final int MSG_SET_ALIAS = 100025;
    
    /**
     * Counts failures across all calls on this instance and is checked before it is incremented.
     * Failures one to five see 0 to 4 and schedule a retry; the sixth sees 5 and schedules none.
     */
    private int mCurReTryTimes = 0;
    
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            // Without a listener the result is dropped, and no retry is scheduled either.
            if(mListener == null){
            	return;
            }
            switch (code) {
            case 0:
                logs = "Set tag and alias success";
                mListener.onRefreshView(MessageGlobalObject.SET_ALIAS_SUCCESS, null);
                LogUtil.i(logs);
                break;
            case 6002:
                if (isConnected(HomeSchool.mAppContext) && mCurReTryTimes < 5) {
                    // Reposts the alias reported by the callback after 60,000 ms, but only while a
                    // network is connected.
                    mSetAliasHandler.sendMessageDelayed(mSetAliasHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                }
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                mListener.onRefreshView(MessageGlobalObject.SET_ALIAS_FAIL, logs);
                mCurReTryTimes ++;
            	LogUtil.i(logs);
                break;
            default:
                logs = "Failed with errorCode = " + code;
                if (isConnected(HomeSchool.mAppContext) && mCurReTryTimes < 5) {
                    mSetAliasHandler.sendMessageDelayed(mSetAliasHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                }
                mListener.onRefreshView(MessageGlobalObject.SET_ALIAS_FAIL, logs);
                mCurReTryTimes ++;
                LogUtil.i(logs);
                break;
            }
        }
    };
    
    /**
     * 消息确认接口
     * @param context
     * @param msgId
     */
    public static void sendPushAck(Context context,String msgId){
    	NetCore core=new NetCore(ACK_MESSAGE);
    	core.addParam("id", msgId);
		core.doPost(new NetTask(context) {
			
			@Override
			public void onError(Response response) {
				
			}
			
			@Override
			public void onCancelled() {
				
			}
			
			@Override
			public void doInUI(Response response, Integer transfer) {
				
			}
			
			@Override
			public void doInBackground(Response response) {
				   
			}
			
			@Override
			public void doStart() {

			}
		});
    }
}
