/*
 * Runs queued image uploads one at a time in the background. Each start command asks executeNext
 * for work; the running flag keeps a second upload from starting while one is in flight. A task
 * reports back through the Callback methods: success posts an UploadImageResultMessage and moves
 * on to the next task, and failure posts one and stops the chain. The service stops itself once
 * the application's queue yields no task.
 */
package com.midero.homeschool.homework.online.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.eventbus.uploadimage.UploadImageResultMessage;
import com.midero.homeschool.homework.online.util.ImageUploadTask;
import com.midero.homeschool.util.log.LogUtil;

public class ImageUploadTaskService extends Service implements ImageUploadTask.Callback {
    public static final int RETRY_TIMES = 3;
    /**
     * True from the moment a task is handed to execute until its onSuccess or onFailure clears it.
     */
    private boolean running;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i("Service starting!");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Extra start requests while an upload is running fall through the running check and do
        // nothing.
        executeNext();
        // START_STICKY asks the system to recreate the service if it is killed while still
        // started.
        return START_STICKY;
    }

    private void executeNext() {
        // Guards against overlapping uploads when several start commands arrive before the current
        // task reports back.
        if (running){
            return;
        }

        //拿取第一个任务出来，如果不为空，启动线程执行任务
        HomeSchool app = (HomeSchool) getApplication();
        ImageUploadTask task = app.queue.peek();
        if (task != null) {
            running = true;
            task.execute(this);
        } else {
            //执行完毕，队列为空，关掉自己
            LogUtil.i("Service starting!");
            // With nothing left to take from the queue, the service ends itself.
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onSuccess(ImageUploadTask task) {
        LogUtil.i("===================>"+task.getFileKey());
        //执行下一个任务
        EventBusHelper.post(new UploadImageResultMessage(task.getFileKey(), 2));
        // running must be cleared before executeNext, or that call would return at once and the
        // chain would stall.
        running = false;
        executeNext();
    }

    @Override
    public void onFailure(ImageUploadTask task) {
        LogUtil.i("Failure:"+task.getFileKey());
        // On failure the flag is cleared but no next task is started; processing resumes only on a
        // later onStartCommand.
        running = false;
        EventBusHelper.post(new UploadImageResultMessage(task.getFileKey(), 3));
    }
}
