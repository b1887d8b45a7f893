package com.midero.homeschool.ypush.service.task;

import android.content.Context;

import com.d.ws.util.FireQueue;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;

/**
 * Handles pushed messages one at a time, in arrival order, on its own thread: each message goes
 * to the task of its push type (TaskConfig).
 */
public final class TaskReceiveQueue {
    private static TaskReceiveQueue sInstance;
    private final FireQueue mQueue = new FireQueue();

    /** One pushed message and what to do with it. */
    public abstract static class Task extends FireQueue.FireTask {
        protected Context context;
        protected PushMessageBean pushMessageBean;

        public Task(Context context, PushMessageBean pushMessageBean) {
            this.context = context;
            this.pushMessageBean = pushMessageBean;
        }
    }

    private TaskReceiveQueue() {
    }

    public static synchronized TaskReceiveQueue getInstance() {
        if (sInstance == null) {
            sInstance = new TaskReceiveQueue();
        }
        return sInstance;
    }

    public void putMessage(Context context, PushMessageBean bean) {
        if (bean == null) {
            return;
        }
        try {
            Task task = TaskConfig.taskOf(bean.pushType)
                    .getConstructor(Context.class, PushMessageBean.class)
                    .newInstance(context.getApplicationContext(), bean);
            mQueue.sendTask(task);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
