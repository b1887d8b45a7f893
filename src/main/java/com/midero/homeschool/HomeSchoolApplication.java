/*
 * Application subclass that sets up process-wide state at start-up: its static instance, the image
 * loader, the parameter helper, default notification preferences and the crash handler. The
 * notification settings are three booleans in the "reciveNewMessageNotifyFlag" preferences, plus
 * an isSetFlag marker that records whether the user has saved a choice. getFirstLoginTime reads a
 * per-phone integer through the static mContext.
 */
package com.midero.homeschool;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.midero.homeschool.AccountCenter.AccountInfo;
import com.midero.homeschool.leaf.core.ParametersUtil;
import com.midero.homeschool.leaf.core.impl.ParametersProxyImpl;
import com.midero.homeschool.leaf.crash.CrashHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class HomeSchoolApplication extends Application {
	/**
	 * Null until onCreate runs; singletons such as GetConfigHelper read preferences through it.
	 */
	private static HomeSchoolApplication instance;
	/**
	 * Assigned only after the three init calls, so none of them, and nothing they trigger, can use
	 * it yet.
	 */
	public static Context mContext;

	public static HomeSchoolApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so the init steps below can already call getInstance.
		instance = this;
		app_init_image_loader();
		init_ParametersUtil();
		initNewMsgNotityConfig();
		mContext = getApplicationContext();
		// 注册异常处理类
		CrashHandler.getInstance().init(getApplicationContext());
	}

	/**
	 * 加载图片载入辅助开源类
	 */
	private void app_init_image_loader() {
		// Memory and disk cache are capped at 480x800. LIFO makes
		// the most recently requested image load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				// 内存缓存策略
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 文件名
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// 线程池内加载的顺序
				.writeDebugLogs()
				// Remove for release app
				.memoryCacheExtraOptions(480, 800)
				// default = device screen dimensions
				.discCacheExtraOptions(480, 800, null)
				.build();

		ImageLoader imageLoader = ImageLoader.getInstance();
		// ImageLoader must be initialised before any other code loads images through it.
		imageLoader.init(config);
	}

	/**
	 * 初始化参数加载类
	 */
	private void init_ParametersUtil() {
		ParametersUtil.set(ParametersProxyImpl.class);
	}

	/**
	 * Each of these getters returns true when the key has never been written.
	 */
	public boolean IsNewMsgNotitySound() {
		return getSharedPreferences("reciveNewMessageNotifyFlag",
				Context.MODE_PRIVATE).getBoolean("voiceFlag", true);
	}

	public boolean IsNewMsgNotityVibray() {
		return getSharedPreferences("reciveNewMessageNotifyFlag",
				Context.MODE_PRIVATE).getBoolean("shockFlag", true);
	}

	public boolean IsreciveNewMessageNotifyFlag() {
		return getSharedPreferences("reciveNewMessageNotifyFlag",
				Context.MODE_PRIVATE).getBoolean("reciveNewMessageNotifyFlag",
				true);
	}

	/**
	 * Also writes isSetFlag, so initNewMsgNotityConfig will not overwrite the user's choice on
	 * later starts.
	 */
	public void setNewMsgNotityConfig(boolean reciveNewMessageNotifyFlag,
			boolean voiceFlag, boolean shockFlag) {
		SharedPreferences sp = getSharedPreferences("reciveNewMessageNotifyFlag", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isSetFlag", true);
		editor.putBoolean("reciveNewMessageNotifyFlag", reciveNewMessageNotifyFlag);
		editor.putBoolean("voiceFlag", voiceFlag);
		editor.putBoolean("shockFlag", shockFlag);
		editor.commit();
	}
	
	/**
	 * Runs on every start until the user saves settings. It writes all three flags as true, but it
	 * never sets isSetFlag itself.
	 */
	private void initNewMsgNotityConfig(){
		 SharedPreferences sp = getSharedPreferences("reciveNewMessageNotifyFlag", Context.MODE_PRIVATE);
		 boolean isSetFlag = sp.getBoolean("isSetFlag", false);
		 if(!isSetFlag){
			 SharedPreferences.Editor editor = sp.edit();
			 editor.putBoolean("reciveNewMessageNotifyFlag", true);
			 editor.putBoolean("voiceFlag", true);
			 editor.putBoolean("shockFlag", true);
			 editor.commit();
		 }
	}
	/*判断用户是否第一次登陆*/
	public static int getFirstLoginTime(AccountInfo accountInfo) {
		// Looks up the value stored under the account's phone number. It returns 0 when the phone
		// is null or empty, or when nothing is stored for it.
		SharedPreferences sp = mContext.getSharedPreferences("firstLoginTime",
				Context.MODE_PRIVATE);
		int firstLoginTime = 0;
		String m_oPhone = accountInfo.AccountPhone();
		if (null != m_oPhone && !m_oPhone.isEmpty()) {
			firstLoginTime = sp.getInt(m_oPhone, 0);
		}
		return firstLoginTime;
	}

}
