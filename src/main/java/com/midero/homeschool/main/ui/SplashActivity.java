/*
 * Splash screen that stays up for at least two seconds and then sends the user on to a guide,
 * welcome, role choice, login or main screen. On start it subscribes to version-check and download
 * events, asks for the latest app version, silently logs in again with stored credentials, and
 * reads an invite deep link if the app was opened through one. The version result schedules a
 * normal entry message, while an invite lookup schedules an invite entry message carrying the
 * resolved user. Both go through mHandler, which routes the first message that arrives and then
 * finishes the activity.
 */
package com.midero.homeschool.main.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.ABaseActivity;
import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.app.AppBean;
import com.midero.homeschool.app.AppUpdateBusiness;
import com.midero.homeschool.clazz.bean.TempJoinClassBean;
import com.midero.homeschool.common.CommonBusiness;
import com.midero.homeschool.data.SystemVal;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.register.activity.ChooseRoleActivity;
import com.midero.homeschool.register.activity.GuideActivity;
import com.midero.homeschool.register.activity.LoginActivity;
import com.midero.homeschool.register.activity.WelcomeActivity;
import com.midero.homeschool.login.bean.User;
import com.midero.homeschool.register.business.RegisterBusiness;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SplashActivity  extends ABaseActivity implements IBaseRefreshViewListener, EventBusListener {
    private final String TAG = getClass().getSimpleName();
    public static final int NORMAL_KEY = 1;
    public static final String SCHEME_KEY = "yiqijiao";
    public static final String INVITE_ID = "invite";
    public static final int INVITE_KEY = 2;
    public static final String SESSION_ID = "sessionId";
    public static final String CLASS_ID = "classId";
    /**
     * Minimum splash time in milliseconds; each scheduling site waits only for whatever part of it
     * has not yet passed.
     */
    private final int SHOW_SPLASH_TIME = 2000;
    public static final int GET_USER_BY_SESSION = 16;
    /**
     * Set to the open timestamp in onCreate; each scheduling site replaces it with the elapsed
     * time before computing its delay.
     */
    long mOpenTime;

    /**
     * Routes by msg.what. NORMAL_KEY picks the role chooser, main screen or welcome screen from
     * the login state. INVITE_KEY compares the user in the message bundle with the logged-in user
     * and opens either the main screen with the invited class or the login screen. Any other what
     * value, or an invite message without data, starts nothing.
     */
    public static void choseEntry(Activity context, Message msg, String classId) {
        switch (msg.what) {
            case NORMAL_KEY:// normal open
                if (LoginBusiness.getInstance().isLogin()) {
                    // A role type of -1 means the logged-in user has no current role yet, so the
                    // role must be chosen before the main screen.
                    if (LoginBusiness.getInstance().getLoginUser().currentRoleType == -1) {
                        ActivityUtil.next(context, ChooseRoleActivity.class, R.anim.fade_in, R.anim.fade_out);
                    } else {
                        // Clears the existing activity stack before the main screen opens.
                        ActivityUtil.exit(false);
                        ActivityUtil.next(context, MainActivity.class, R.anim.fade_in, R.anim.fade_out);
                    }
                } else {
                    ActivityUtil.next(context, WelcomeActivity.class, R.anim.fade_in, R.anim.fade_out);
                }
                break;
            case INVITE_KEY:
                Bundle data = msg.getData();
                if (data != null) {
                    // The bundle needs the app's class loader, or the serialized User cannot be
                    // unmarshalled.
                    data.setClassLoader(User.class.getClassLoader());
                    User user = (User) data.getSerializable("user");
                    // The invite is honoured directly only when the same account with the same
                    // role is already logged in.
                    if (LoginBusiness.getInstance().isLogin()
                            && LoginBusiness.getInstance().getLoginUser().account.equals(user.account)
                            && LoginBusiness.getInstance().getLoginUser().currentRoleType == user.currentRoleType) {
                        ActivityUtil.exit(false);
                        Bundle bd = new Bundle();
                        // MainActivity receives the invited class as a one-element "classIdList"
                        // of TempJoinClassBean, filled from the classId taken from the deep link.
                        ArrayList<TempJoinClassBean> list = new ArrayList<TempJoinClassBean>();
                        TempJoinClassBean bean = new TempJoinClassBean();
                        bean.setClassId(classId);
                        list.add(bean);
                        bd.putSerializable("classIdList", list);
                        ActivityUtil.next(context, MainActivity.class, bd, 0, R.anim.fade_in, R.anim.fade_out);
                    } else {
                        // A different account or role, or no login at all, means the invited user
                        // has to sign in first.
                        ActivityUtil.next(context, LoginActivity.class, R.anim.fade_in, R.anim.fade_out);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_splash);
        // The splash timer starts here, before any request is sent, so slow responses eat into the
        // two-second minimum.
        mOpenTime = System.currentTimeMillis();
        initView();
        initData();
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // Listeners are registered before the version request so the result event has a
        // subscriber.
        addListener();
        getLastVersionInfo();

        // A stored session is refreshed in the background with the saved account and password,
        // with this activity as refresh listener.
        if (LoginBusiness.getInstance().isLogin()) {
            new RegisterBusiness(getContext()).login(LoginBusiness.getInstance().getLoginUser().account,
                    LoginBusiness.getInstance().getLoginUser().password, this);
        }
        Intent intent = getIntent();
        LogUtil.d(TAG, "intent = " + intent);
        // Only VIEW intents can carry the invite link; a launcher start skips this branch.
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            getInvestData(intent);
        }
    }

    @Override
    public void setView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void getInvestData(Intent intent) {
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        if (SCHEME_KEY.equals(scheme)) {
            // Every slash is stripped from the path, so "/invite/" and "/invite" both become
            // "invite".
            String tempPath = uri.getPath().replaceAll("/", "");
            LogUtil.i(TAG, "tempPath = " + tempPath);
            if (INVITE_ID.equals(tempPath)) {
                String sessionId = uri.getQueryParameter(SESSION_ID);
                // classId is kept in the field even if the session id turns out to be missing, and
                // is later handed to the routing code.
                classId = uri.getQueryParameter(CLASS_ID);
                if (!StringUtil.isNullOrEmpty(sessionId)) {
                    LogUtil.i(TAG, "getInvestData()::getUserBySessionId...");
                    // The user behind the invite session is looked up with this activity as
                    // listener; an empty session id means no lookup and no invite entry.
                    LoginBusiness.getUserBySesionId(sessionId, this, this);
                }
            }
        }
    }

    /**
     * 释放内存
     */
    @Override
    public void release() {
        // Undoes addListener so the event bus no longer holds this activity.
        removeListener();
    }

    /**
     * Receives the delayed entry messages on the main thread, picks the target screen, and
     * finishes the splash after the first one it acts on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the first entry routes, and an invite still waiting goes before the normal one.
            if (isFinishing() || msg.what == NORMAL_KEY && hasMessages(INVITE_KEY)) {
                return;
            }
            // If the guide still has to be shown for this version, the guide screen receives the
            // message and classId so it can route later; otherwise routing happens now.
            if (GuideActivity.checkGuideVersion(SplashActivity.this)) {
                GuideActivity.launch(getContext(), msg, classId);
            } else {
                choseEntry(getContext(), msg, classId);
            }
            // Finishing makes isFinishing() true, so any entry message that arrives later returns
            // early.
            finish();
        }
    };

    /**
     * Class id from the invite link, or null when the app was not opened through one.
     */
    private String classId = null;

    @Override
    public void onRefreshView(int type, Object object) {
        switch (type) {
            case 300:// 通过邀请邀请的请求返回成功
                LogUtil.d(TAG, "onRefreshView()::INVITE_GET_USER_SUCCESS");
                if (object != null) {
                    // The resolved user is packed into the bundle under "user", the key choseEntry
                    // reads back.
                    Message msg = new Message();
                    msg.what = INVITE_KEY;
                    Bundle data = new Bundle();
                    data.putSerializable("user", (User) object);
                    msg.setData(data);
                    mOpenTime = System.currentTimeMillis() - mOpenTime;
                    // Example: a response 500 ms after opening waits 1500 ms more; one after 2500
                    // ms is sent at once.
                    mHandler.sendMessageDelayed(msg, mOpenTime > SHOW_SPLASH_TIME ? 0 : SHOW_SPLASH_TIME - mOpenTime);
                }
                stopLoading();
                break;
            // Failure only hides the loading indicator, so no invite entry is scheduled.
            case 301:
                stopLoading();
                break;
            // Shows the loading indicator while a request is in flight.
            case 302:
                showLoading();
                break;
        }
    }

    // ///////////// start of version update
    // /////////////////////////////////////////////////////////////
    private String mNewVersionName = null;
    private String mVersionName = null;
    private int mVersionCode = 0;
    private boolean isShowVersionDialog = false;
    private AlertDialog verionUpdateDialog = null;
    private AppBean mAppBean = null;

    @Override
    public void onEvent(EventBusConst type, Bundle data) {
        switch (type) {
            case EVENT_TYPE_GAIN_LAST_VERSION_SUCCESS:
                if (data != null) {
                    mAppBean = (AppBean) data.getSerializable("last_version_data");
                    if (mAppBean != null) {
                        mNewVersionName = mAppBean.getCurrentVersion();
                        // A forced-style update (method 1) for a newer version shows the update
                        // dialog, and no entry message is posted in that branch.
                        if (StringUtil.isExistNewVersion(mNewVersionName, mVersionName) // 是否存在新版本
                                && mAppBean.getUpdateMethod() == 1) {
                            AppUpdateBusiness.showAppUpdateDialog(this);
                        } else {
                            // No newer version, or an update that is not method 1, lets the splash
                            // continue to the normal entry once the minimum time has passed.
                            mOpenTime = System.currentTimeMillis() - mOpenTime;
                            Message msg = new Message();
                            msg.what = NORMAL_KEY;
                            mHandler.sendMessageDelayed(msg, mOpenTime > SHOW_SPLASH_TIME ? 0 : SHOW_SPLASH_TIME
                                    - mOpenTime);
                        }
                    }
                }
                break;
            // A failed version check still continues to the normal entry, using the same
            // minimum-time delay.
            case EVENT_TYPE_GAIN_LAST_VERSION_FAIL:
                mOpenTime = System.currentTimeMillis() - mOpenTime;
                Message msg = new Message();
                msg.what = NORMAL_KEY;
                mHandler.sendMessageDelayed(msg, mOpenTime > SHOW_SPLASH_TIME ? 0 : SHOW_SPLASH_TIME - mOpenTime);
                break;
            case EVENT_TYPE_APP_DOWNLOAD_SUCCESS:
                // Only for update methods other than 1 is the dialog dismissed after a successful
                // download.
                if (1 != mAppBean.getUpdateMethod()) {
                    try {
                        // Sets the private mShowing flag on the dialog's superclass to true
                        // through reflection, so the isShowing() check below passes and dismiss()
                        // is reached; any reflection error is only printed.
                        Field field = verionUpdateDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(verionUpdateDialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (verionUpdateDialog != null && verionUpdateDialog.isShowing()) {
                        verionUpdateDialog.dismiss();
                    }
                }
                break;
            case EVENT_TYPE_APP_DOWNLOAD_FAIL:
                // Same forced dismissal as after a successful download, but here regardless of the
                // update method.
                try {
                    Field field = verionUpdateDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(verionUpdateDialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (verionUpdateDialog != null && verionUpdateDialog.isShowing()) {
                    verionUpdateDialog.dismiss();
                }
                break;
        }
    }

    private void getLastVersionInfo() {
        mVersionName = SystemVal.versionName;
        mVersionCode = SystemVal.versionCode;
        // The request is only sent when both the version name and code are known; otherwise no
        // version event arrives from this call.
        if (!StringUtil.isNullOrEmpty(mVersionName) && mVersionCode != 0) {
            CommonBusiness.getLastVersion(this, mVersionName);
        }
    }

    /**
     * Subscribes to the four events onEvent handles; release removes the same four.
     */
    private void addListener() {
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_GAIN_LAST_VERSION_SUCCESS, this);
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_GAIN_LAST_VERSION_FAIL, this);
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_APP_DOWNLOAD_SUCCESS, this);
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_APP_DOWNLOAD_FAIL, this);
    }

    private void removeListener() {
        EventBusManager.removeListener(EventBusConst.EVENT_TYPE_GAIN_LAST_VERSION_SUCCESS, this);
        EventBusManager.removeListener(EventBusConst.EVENT_TYPE_GAIN_LAST_VERSION_FAIL, this);
        EventBusManager.removeListener(EventBusConst.EVENT_TYPE_APP_DOWNLOAD_SUCCESS, this);
        EventBusManager.removeListener(EventBusConst.EVENT_TYPE_APP_DOWNLOAD_FAIL, this);
    }

    // /////////// end of version update //////////////////////////////
    // ///////////////////////////////////////////////////////////////
}
