/*
 * Registers a JPush alias and retries on failure. setJPushAlias stores the listener and posts a
 * message to mSetAliasHandler, whose handler calls JPushInterface.setAliasAndTags. The result
 * arrives in mAliasCallback, which reports success or failure to the listener and, on failure
 * while connected, posts the same message again after 60 seconds. mCurReTryTimes is shared by all
 * attempts on one instance and is only ever incremented, so it limits the total number of retries.
 */
package com.midero.homeschool.push.business;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.push.bean.PushGlobalObject;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;

import java.util.Set;

public class PushBusiness {
    /**
     * Number of failed attempts so far; a retry is scheduled only while this is below 5.
     */
    private int mCurReTryTimes = 0;
    private IBaseRefreshViewListener mListener;
    /**
     * 向 JPush 设置别名（首次及失败后的重试）
     */
    private Handler mSetAliasHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100025:
                    JPushInterface.setAliasAndTags(HomeSchool.mAppContext,
                            (String) msg.obj, null, mAliasCallback);
                    break;
                default:
            }
        }
    };


    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // With no listener, the result is dropped and no retry is scheduled.
            if (mListener == null) {
                return;
            }
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    if (mListener != null) {
                        mListener.onRefreshView(PushGlobalObject.SET_ALIAS_SUCCESS, null);
                    }
                    Log.i("JPush", logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    // The check comes before the increment, so failures seen at counts 0 to 4 each
                    // schedule a retry, giving five retries at most; a sixth failure only reports.
                    // The retry reuses the alias passed to this callback.
                    if (isConnected(HomeSchool.mAppContext) && mCurReTryTimes < 5) {
                        mSetAliasHandler.sendMessageDelayed(
                                mSetAliasHandler.obtainMessage(
                                        100025, alias), 1000 * 60);
                    }
                    if (mListener != null) {
                        mListener.onRefreshView(PushGlobalObject.SET_ALIAS_FAIL, logs);
                    }
                    mCurReTryTimes++;
                    Log.i("JPush", logs);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    // Any other nonzero code follows the same retry and counting rule as 6002,
                    // with the code put into the message.
                    if (isConnected(HomeSchool.mAppContext) && mCurReTryTimes < 5) {
                        mSetAliasHandler.sendMessageDelayed(
                                mSetAliasHandler.obtainMessage(
                                        100025, alias), 1000 * 60);
                    }
                    if (mListener != null) {
                        mListener.onRefreshView(PushGlobalObject.SET_ALIAS_FAIL, logs);
                    }
                    mCurReTryTimes++;
                    Log.i("JPush", logs);
                    break;
            }
        }
    };

    /**
     * Returns false when there is no active network, and otherwise returns whether that network is
     * connected.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        if (info != null) {
            return info.isConnected();
        } else {
            return false;
        }
    }

    /**
     * Replaces any previous listener, so the result of a retry still pending for an earlier alias
     * goes to the new listener.
     */
    public void setJPushAlias(String alias, IBaseRefreshViewListener listener) {
        mListener = listener;
        Message msg = new Message();
        msg.what = 100025;
        msg.obj = alias;
        mSetAliasHandler.sendMessage(msg);
    }
}
