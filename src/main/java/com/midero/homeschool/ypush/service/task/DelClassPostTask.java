/*
 * Handles a deleted class post. It reads the post and class ids from the message data, posts a
 * PostDelMessage, then removes the post from the current user's class-post cache. Exceptions are
 * printed and swallowed.
 */
package com.midero.homeschool.ypush.service.task;

import android.content.Context;
import android.support.annotation.Keep;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.db.UserCacheDbProvider;
import com.midero.db.storer.cache.ClassPostCacheImpl;
import com.midero.homeschool.eventbus.post.PostDelMessage;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;

/**
 * 删除班级区通知消息
 */
@Keep
public class DelClassPostTask extends TaskReceiveQueue.Task{
    public DelClassPostTask(Context context, PushMessageBean pushMessageBean) {
        super(context, pushMessageBean);
    }

    @Override
    public void handle(long l) {
        try {
            String postId = "";
            String classId = "";
            // Both ids stay empty unless data has message_id, and the event is still posted with
            // those empty ids.
            if (super.pushMessageBean != null && super.pushMessageBean.data != null && super.pushMessageBean.data.has("message_id")) {
                postId = super.pushMessageBean.data.get("message_id").getAsString();
                classId = super.pushMessageBean.data.get("clazz_id").getAsString();
            }

            // 发送事件入总线
            EventBusHelper.post(new PostDelMessage(postId, classId));

            // Sets optStatus to 1 on the in-memory bean only; nothing here stores the bean.
            super.pushMessageBean.optStatus = 1;
            ClassPostCacheImpl storer = (ClassPostCacheImpl) UserCacheDbProvider.getInstance(UserBiz.getInstance().getUserId(super.context)).getClassPostCacheStorer(super.context);
            // When the storer is null, only the event has been sent.
            if (null != storer) {
                // 删除缓存（如果存在）
                storer.delete(postId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void free() {

    }
}
