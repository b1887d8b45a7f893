/*
 * Shows a splash screen while the latest app version is requested, then sends the user onward once
 * at least SHOW_SPLASH_TIME has passed since onCreate. initData registers for four event-bus
 * events, starts the version request, keeps the launching Intent and refreshes the session of a
 * logged-in user. onEvent either shows a forced-update dialog or posts a NORMAL_KEY or INVITE_KEY
 * message to mHandler, delayed by whatever is left of the minimum display time. The handler opens
 * the guide screen or calls choseEntry, then finishes this activity. release undoes addListener,
 * so the two must stay paired.
 */
package com.midero.homeschool.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.midero.homeschool.R;
import com.midero.homeschool.app.AppUpdateBusiness;
import com.midero.homeschool.app.AppUpdateInfo;
import com.midero.homeschool.common.CommonBusiness;
import com.midero.homeschool.data.SystemVal;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.activity.ChooseRoleActivity;
import com.midero.homeschool.login.activity.LoginActivity;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.register.activity.GuideActivity;
import com.midero.homeschool.register.activity.WelcomeActivity;
import com.midero.homeschool.ui_base.ABaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

/**
 * splash activity
 */
public class SplashActivity extends ABaseActivity implements EventBusListener,
		IBaseRefreshViewListener {
	public static final String CLASS_ID = "classId";
	private final String TAG = getClass().getSimpleName();
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setContentView(R.layout.activity_splash);
		// Start timestamp; onEvent and getInvestData later overwrite it with the elapsed time, so
		// that subtraction must run only once per launch.
		mOpenTime = System.currentTimeMillis();
		this.initView();
		this.initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		// Listeners are registered before the version request is started, so its success or
		// failure event can reach onEvent.
		addListener();
		getLastVersionInfo();
		// Kept so onEvent can tell a deep-link launch (ACTION_VIEW) from a normal start.
		mInviteIntent = getIntent();
		if (LoginBusiness.getInstance().isLogin()) {
			LoginBusiness.getInstance().freshSession(this);
		}
	}

	@Override
	public void setView() {
		
	}

	@Override
	public void release() {
		removeListener();
		AppUpdateBusiness.closeDialog();
	}

	@Override
	public void onRefreshView(int viewId, Object obj) {

	}

	@Override
	public void onEvent(EventBusConst evenType, Bundle data) {
		switch (evenType) {
		case EVENT_TYPE_GAIN_LAST_VERSION_SUCCESS:
			if (data != null) {
				mAppBean = (AppUpdateInfo) data.getSerializable(
						"last_version_data");
				if (mAppBean != null) {
					mNewVersionName = mAppBean.getCurrentVersion();
					// Only a newer version whose update method is 1 stops navigation: the break
					// leaves the user on the update dialog and no message is posted. Any other
					// case falls through to the same routing as the failure event.
					if (StringUtil.isExistNewVersion(mNewVersionName,
							mVersionName)) {
						// 强制更新
						if (mAppBean.getUpdateMethod() == 1) {
							AppUpdateBusiness.showAppUpdateDialog(this);
							break;
						}
					}
					if (mInviteIntent != null
							&& Intent.ACTION_VIEW.equals(mInviteIntent.getAction())) {
						getInvestData(mInviteIntent);
					} else {
						// Example: if the reply came after 500 ms, the message is delayed 1500 ms;
						// after 2500 ms the delay is 0.
						mOpenTime = System.currentTimeMillis() - mOpenTime;
						Message msg = new Message();
						msg.what = NORMAL_KEY;
						mHandler.sendMessageDelayed(msg, mOpenTime > SHOW_SPLASH_TIME ? 0 : SHOW_SPLASH_TIME - mOpenTime);
					}
				}
			}
			break;
		// A failed version check routes the user exactly like a successful one without a forced
		// update.
		case EVENT_TYPE_GAIN_LAST_VERSION_FAIL:
			if (mInviteIntent != null
					&& Intent.ACTION_VIEW.equals(mInviteIntent.getAction())) {
				getInvestData(mInviteIntent);
			} else {
				mOpenTime = System.currentTimeMillis() - mOpenTime;
				Message msg = new Message();
				msg.what = NORMAL_KEY;
				mHandler.sendMessageDelayed(msg, mOpenTime > SHOW_SPLASH_TIME ? 0 : SHOW_SPLASH_TIME - mOpenTime);
			}
			break;
		
		case EVENT_TYPE_APP_DOWNLOAD_SUCCESS:
			// A finished download closes the update dialog only when the update is not forced,
			// that is, when the method is not 1.
			if(1!=mAppBean.getUpdateMethod()){
				try {
					Field field = verionUpdateDialog.getClass().getSuperclass().getDeclaredField(
							"mShowing");
					field.setAccessible(true);
					field.set(verionUpdateDialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(verionUpdateDialog!=null&&verionUpdateDialog.isShowing()){
					verionUpdateDialog.dismiss();
				}
			}
			break;
		// A failed download closes the dialog whatever the update method.
		case EVENT_TYPE_APP_DOWNLOAD_FAIL:
			try {
				Field field = verionUpdateDialog.getClass().getSuperclass().getDeclaredField(
						"mShowing");
				field.setAccessible(true);
				field.set(verionUpdateDialog, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(verionUpdateDialog!=null&&verionUpdateDialog.isShowing()){
				verionUpdateDialog.dismiss();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Each registration here has a matching removal in removeListener, called from release.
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

	
	/**
	 * The config request is sent only when both the version name and code are known; otherwise no
	 * request is made here.
	 */
	private void getLastVersionInfo() {		
		mVersionName = SystemVal.versionName;
		mVersionCode = SystemVal.versionCode;
		if (!StringUtil.isNullOrEmpty(mVersionName) && mVersionCode != 0) {
			CommonBusiness.getAppConfig(this,mVersionName);
		}
	}

	/**
	 * 跳转首页
	 *
	 * @param context
	 */
	public static void choseEntry(final Activity context, Message msg, String classId) {
		// NORMAL_KEY sends a logged-in user to role choice or MainActivity, and anyone else to
		// WelcomeActivity. INVITE_KEY sends a logged-in user to MainActivity and anyone else to
		// LoginActivity, both with FLAG_ACTIVITY_CLEAR_TOP. Any other msg.what does nothing.
		switch (msg.what) {
		case NORMAL_KEY:
			if (LoginBusiness.getInstance().isLogin()) {
				/** session没过期，直接登录 */
				if (LoginBusiness.getInstance().getLoginUser().currentRoleType == 0) {
					// A role type of 0 sends the user to role selection instead of the main
					// screen.
					ActivityUtil.next(context, ChooseRoleActivity.class, R.anim.fade_in,R.anim.fade_out);
				} else {
					ActivityUtil.exit(false);
					ActivityUtil.next(context, MainActivity.class, R.anim.fade_in,R.anim.fade_out);
				}
			} else {
				ActivityUtil.next(context, WelcomeActivity.class, R.anim.fade_in,R.anim.fade_out);
			}
			break;
		case INVITE_KEY:
			if (LoginBusiness.getInstance().isLogin()) {
				ActivityUtil.exit(false);
				Class<MainActivity> intentClazz = MainActivity.class;
				Bundle bd = new Bundle();
				ActivityUtil.next(context, intentClazz, bd,
						0,
						Intent.FLAG_ACTIVITY_CLEAR_TOP, R.anim.fade_in,
						R.anim.fade_out, true);
			} else {
				ActivityUtil.exit(false);
				ActivityUtil.next(context, LoginActivity.class, null, 0,
						Intent.FLAG_ACTIVITY_CLEAR_TOP, R.anim.fade_in,
						R.anim.fade_out, true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives both NORMAL_KEY and INVITE_KEY messages. The guide check comes first, so a pending
	 * guide screen takes the message in place of choseEntry.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (GuideActivity.checkGuideVersion(SplashActivity.this)) {
				GuideActivity.launch(getContext(), msg, classId);
			} else {
				choseEntry(getContext(), msg, classId);
			}
			// Runs after either branch, so the splash never stays on the back stack.
			finish();
		}
	};

	long mOpenTime;
	/**
	 * Minimum time in milliseconds that the splash stays visible.
	 */
	private final int SHOW_SPLASH_TIME = 2000;
	public static final int NORMAL_KEY = 1;
	public static final int INVITE_KEY = 2;
	/**
	 * 获取用户信息
	 */
	public static final int GET_USER_BY_SESSION = 0x10;
	public static final String INVITE_ID = "invite";
	private String classId = null;//邀请的班级id
	private Intent mInviteIntent;// 启动邀请Intent
	public static final String SCHEME_KEY = "yiqijiao";
	public static final String SESSION_ID = "sessionId";
	private String mNewVersionName = null;// 新版本
	private String mVersionName = null;// 当前版本
	private int mVersionCode = 0;
	private boolean isShowVersionDialog = false;
	private AlertDialog verionUpdateDialog=null;
	private AppUpdateInfo mAppBean=null;

	/**
	 * Acts only when the Intent scheme equals SCHEME_KEY; otherwise nothing is posted. Slashes are
	 * stripped from the path, so "/invite/" becomes "invite" and matches INVITE_ID, and its phone
	 * query parameter is saved under "invite_phone". Any path under that scheme still posts
	 * INVITE_KEY.
	 */
	private void getInvestData(Intent intent) {
		String scheme = intent.getScheme();
		Uri uri = intent.getData();

		if (SCHEME_KEY.equals(scheme)) {
			String tempPath = uri.getPath().replaceAll("/", "");
			LogUtil.i(TAG, "tempPath = " + tempPath);
			if (INVITE_ID.equals(tempPath)) {
				// 保存邀请链接中的手机号
				PreferenceUtil.putString(getContext(), "invite_phone", uri.getQueryParameter("phone"));
			}
			Message msg = new Message();
			msg.what = INVITE_KEY;
			// Same delay arithmetic as the normal path: the elapsed time is subtracted from
			// SHOW_SPLASH_TIME, with a floor of zero.
			mOpenTime = System.currentTimeMillis() - mOpenTime;
			mHandler.sendMessageDelayed(msg, mOpenTime > SHOW_SPLASH_TIME ? 0 : SHOW_SPLASH_TIME - mOpenTime);
		}
	}
}
