/*
 * Receives the delete-feedback push message. handle only logs the bean at error level without
 * touching stored data, and free has nothing to release.
 */
package com.midero.homeschool.ypush.service.task;

import android.content.Context;
import android.support.annotation.Keep;

import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;

@Keep
public class DeleteFeedbackProcessTask extends TaskReceiveQueue.Task{
    public DeleteFeedbackProcessTask(Context context, PushMessageBean pushMessageBean) {
        super(context, pushMessageBean);
    }

    @Override
    public void handle(long l) {
        //处理删除通知
        LogUtil.e(getClass().getSimpleName(), super.pushMessageBean.toString());
    }

    @Override
    public void free() {

    }
}
