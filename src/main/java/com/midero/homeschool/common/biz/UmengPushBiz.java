/*
 * Registers a user id as the exclusive Umeng push alias of one fixed type, retrying after failure.
 * setAlias starts at attempt 1. Each failed callback posts the next attempt on the activity's
 * handler, delayed by the attempt number times one second. getInstance keeps one weakly held
 * instance.
 */
package com.midero.homeschool.common.biz;

import android.text.TextUtils;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.util.log.LogUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.lang.ref.WeakReference;

public class UmengPushBiz {
    public static final String TAG = "UmengPush";
    private static final String ALIAS_TYPE = "yiqijiao";

    private static WeakReference<UmengPushBiz> _biz;
    private static final Object _lock = new Object();

    public static UmengPushBiz getInstance() {
        synchronized (_lock) {
            UmengPushBiz biz = _biz == null ? null : _biz.get();
            if (biz == null) {
                biz = new UmengPushBiz();
                _biz = new WeakReference<UmengPushBiz>(biz);
            }
            return biz;
        }
    }

    public void setAlias(BaseActivity activity, String userId) {
        addAlias(activity, userId, 1);
    }

    /**
     * 内部方法，添加umeng别名，失败时延迟重试
     */
    private void addAlias(final BaseActivity activity, final String userId, final int tryNum) {
        // With no registration id yet, nothing is sent and no retry is scheduled.
        if (!TextUtils.isEmpty(PushAgent.getInstance(activity).getRegistrationId())) {
            //tryNum大于1说明为重试
            PushAgent.getInstance(activity).addExclusiveAlias(userId, ALIAS_TYPE, new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String result) {
                    LogUtil.e("umeng===>addAlias umeng push alias :"+isSuccess+"  message:"+result);
                    // Failures on attempts 1, 2 and 3 retry after 1 s, 2 s and 3 s. A failure on
                    // attempt 4 stops, so at most four attempts are made in total.
                    if (!isSuccess && tryNum <= 3) {
                        int delay = tryNum * 1000;
                        activity.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                addAlias(activity, userId, tryNum + 1);
                            }
                        }, delay);
                    }
                }
            });
        }
    }
}
