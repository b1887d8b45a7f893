/*
 * Application object that sets up app-wide services at startup and holds state shared across the
 * process. onCreate points HttpRequester at a server whose base URL and headers come from ApiConst
 * and ReqHeader, creates the image upload queue, then initialises the other SDKs.
 * cacheImageUploadData and loadCacheImageUploadData therefore depend on onCreate having run.
 * attachBaseContext installs MultiDex before any of this. Pending uploads can be saved as JSON in
 * preferences and read back as a list of ImageUploadTask.
 */
package com.midero.homeschool;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.midero.homeschool.homework.online.util.ImageUploadTask;
import com.midero.homeschool.homework.online.util.ImageUploadTaskQueue;
import com.midero.homeschool.paycenter.payment.AbstractPayManager;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.system.ReqHeader;
import com.midero.homeschool.system.SystemVal;
import com.midero.homeschool.thirdparty.fresco.FrescoUtil;
import com.midero.homeschool.thirdparty.qiyucs.QiyuCS;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeSchool extends HomeSchoolApplication {
    /**
     * Static application context, null until onCreate assigns it.
     */
    public static Context mAppContext;

    /** H2's picture lists and message cards show their images with these options. */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    /** H2: set while a class message screen is in the background, so that its polling pauses. */
    public static boolean IS_STOP_POLLING = false;

    /** H2's main screen leaves the app: every open screen is finished. */
    public static void exitApp(Activity activity) {
        ActivityUtil.exit(false);
        activity.finish();
    }

    /**
     * Created in onCreate; cacheImageUploadData reads its task list.
     */
    public ImageUploadTaskQueue queue;
    public boolean isMsRunning = false;
    public boolean hasMusicPlay = false;

    /**
     * The public fields below are not read here. They sit on the application object for the whole
     * process, so other components can share them.
     */
    public PlaybackStateCompat currentMusicState;
    public MediaMetadataCompat currentMusic;
    public MediaSessionCompat.Token sessionToken;
    public float floating_x = -1;
    public float floating_y = -1;
    public AbstractPayManager QQWalletPayManager;


    public Uri outsideOpenUri = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = getApplicationContext();
        // The anonymous J5Server resolves the base URL and the common headers from whatever
        // context HttpRequester passes in.
        HttpRequester.setJ5Server(new HttpRequester.J5Server() {
            @Override
            public String baseUrl(Context ctx) {
                return ApiConst.getServerUrl(ctx);
            }

            @Override
            public HashMap<String, String> headers(Context ctx) {
                return ReqHeader.getComHeaders(ctx);
            }
        });
        queue = ImageUploadTaskQueue.create(mAppContext);
        // Two distinct SystemVal classes, one in the system package and one in the data package,
        // are each initialised with this application.
        SystemVal.init(HomeSchool.this);
        com.midero.homeschool.data.SystemVal.init(HomeSchool.this);
        FrescoUtil.initialize(HomeSchool.this);
        QiyuCS.init(HomeSchool.this);
        // Umeng page statistics use the legacy manual mode.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        initUmengPush();
    }

    /**
     * Saves pending image upload tasks as JSON under GLOBAL_SETTING / image_upload_cache_data. An
     * empty queue clears the saved value.
     */
    public void cacheImageUploadData() {
        if (queue.getTask_list().size() == 0) {
            PreferenceUtil.putString(this, "GLOBAL_SETTING", "image_upload_cache_data", "");
            return;
        }
        PreferenceUtil.putString(this, "GLOBAL_SETTING", "image_upload_cache_data",
                GsonHelper.toJsonString(queue.getTask_list()));
    }

    public ArrayList<ImageUploadTask> loadCacheImageUploadData() {
        // An empty string is the default when nothing has been saved yet.
        final String jsonData = PreferenceUtil.getString(this, "GLOBAL_SETTING",
                "image_upload_cache_data", "");
        // 从string中恢复data
        return GsonHelper.objectArrayFromData(jsonData,
                new TypeToken<ArrayList<ImageUploadTask>>() {
                });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes kept in secondary dex files
        // can be loaded.
        MultiDex.install(this);
    }


    private void initUmengPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Push debug output follows BuildConfig.DEBUG.
        mPushAgent.setDebugMode(BuildConfig.DEBUG);
        // No push notification is shown while the app is in the foreground, and at most 9 are kept
        // in the notification bar.
        mPushAgent.setNotificaitonOnForeground(false);
        mPushAgent.setDisplayNotificationNumber(9);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }
}
