/*
 * Hands a push message to EagleboyOptBiz. handle logs the bean, then passes the application
 * context and the message's time to handMsTask; no other field of the message is used.
 */
package com.midero.homeschool.ypush.service.task;

import android.content.Context;
import android.support.annotation.Keep;

import com.midero.homeschool.eagleboy.biz.EagleboyOptBiz;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;

@Keep
public class EagleboyMessageTask extends TaskReceiveQueue.Task {
    public EagleboyMessageTask(Context context, PushMessageBean pushMessageBean) {
        super(context, pushMessageBean);
    }

    @Override
    public void handle(long l) {
        LogUtil.e(getClass().getSimpleName(), super.pushMessageBean.toString());
        EagleboyOptBiz.getInstance().handMsTask(super.context.getApplicationContext(),super.pushMessageBean.time);
    }

    @Override
    public void free() {

    }
}
