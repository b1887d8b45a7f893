/*
 * Receives the delete-client-database push message. handle only logs the bean at error level and
 * changes no stored data, and free has nothing to release.
 */
package com.midero.homeschool.ypush.service.task;

import android.content.Context;
import android.support.annotation.Keep;

import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;

@Keep
public class DeleteClientDbProcessTask extends TaskReceiveQueue.Task{
    public DeleteClientDbProcessTask(Context context, PushMessageBean pushMessageBean) {
        super(context, pushMessageBean);
    }

    @Override
    public void handle(long l) {
        LogUtil.e(getClass().getSimpleName(), super.pushMessageBean.toString());
    }

    @Override
    public void free() {

    }
}
