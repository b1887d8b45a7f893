/*
 * Runs app package downloads as SingleTask jobs on one shared executor named "AppUpdate". The
 * executor belongs to a singleton created when getInstance first loads its holder class. Each
 * entry point checks for an SD card, makes SystemConst.BASIC_APP_PATH if it is missing and queues
 * a task; without a card it only shows a toast. updateAppWithProgress reports to a ProgressBar.
 * updateApp reports to a listener and also posts the downloading notification. The AppUpdateInfo
 * form copies version, URL and log into a ConfigBean and then takes the ConfigBean path.
 */
package com.midero.homeschool.app.updatemanager;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralrizo.download.task.IDownTaskListener;
import com.ralrizo.download.task.SingleTask;
import com.ralrizo.download.threadpool.base.BaseThreadExecutor;
import com.midero.homeschool.R;
import com.midero.homeschool.app.AppUpdateInfo;
import com.midero.homeschool.launch.bean.ConfigBean;
import com.midero.homeschool.notificaton.AppDownloadingNotification;
import com.midero.homeschool.system.SystemConst;
import com.midero.homeschool.util.telephone.TelephoneUtil;

import java.io.File;

public class AppUpdateManager {
    private BaseThreadExecutor mAppUpdateExecutor = null;
    private AppUpdateManager(){
        mAppUpdateExecutor = new BaseThreadExecutor("AppUpdate", 1, 4);
    }
    public static AppUpdateManager getInstance(){
        return AppUpdateManagerHolder.instance;
    }

    public void updateAppWithProgress(Context context, String url, ProgressBar progressBar){
        if(TelephoneUtil.isSdcardExist()){
            File appFile = new File(SystemConst.BASIC_APP_PATH);
            if (!appFile.exists()) {
                appFile.mkdirs();
            }
            // This form is built from a bare URL and reports through the ProgressBar; no
            // notification is posted.
            SingleTask task = new SingleTask(context, url, SystemConst.BASIC_APP_PATH);
            task.setProgressBar(progressBar);
            mAppUpdateExecutor.addTask(task);
        }else{
            Toast.makeText(context,context.getResources().getString(R.string.notice_no_sdcard),Toast.LENGTH_SHORT).show();
        }
    }

    public void updateApp(Context context, IDownTaskListener listener, ConfigBean configBean){
        if(TelephoneUtil.isSdcardExist()){
            File appFile = new File(SystemConst.BASIC_APP_PATH);
            if (!appFile.exists()) {
                appFile.mkdirs();
            }
            SingleTask task = new SingleTask(context, configBean, SystemConst.BASIC_APP_PATH);
            task.setDownTaskListener(listener);
            mAppUpdateExecutor.addTask(task);
            // The notification is sent once, right after queuing; progress after that reaches the
            // listener through the task.
            AppDownloadingNotification.getInstance().sendNotify(context);
        }else{
            Toast.makeText(context,context.getResources().getString(R.string.notice_no_sdcard),Toast.LENGTH_SHORT).show();
        }
    }

    /** H2's form: the version the config reported, downloaded like the J5 config's release (into J5's folders, which H2's start doesn't make). */
    public void updateApp(Context context, IDownTaskListener listener, AppUpdateInfo info){
        SystemConst.initDir(context);
        // Only version, download URL and update log are filled; every other ConfigBean field keeps
        // its default.
        ConfigBean configBean = new ConfigBean();
        configBean.android = new ConfigBean.PlatformBean();
        configBean.android.currentVersion = info.getCurrentVersion();
        configBean.android.dlUrl = info.getDlUrl();
        configBean.android.updateLog = info.getUpdateLog();
        updateApp(context, listener, configBean);
    }

    public BaseThreadExecutor getExecutor(){
        return mAppUpdateExecutor;
    }

    /**
     * The JVM initialises this class on first use and only once, so the singleton is created
     * lazily and without extra locking.
     */
    private static class AppUpdateManagerHolder{
        private static AppUpdateManager instance = new AppUpdateManager();
    }
}
