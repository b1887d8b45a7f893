/*
 * Keeps a lazily created, soft-referenced single instance that opens the session-overdue screen
 * when the account logs in on another device.
 */
package com.midero.homeschool.ypush.receiver;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.main.activity.SeesionOverdueAct;

import java.lang.ref.SoftReference;

public class SingleLoginManager {

	private static SoftReference<SingleLoginManager> _contactManager;
	private static final Object _lock = new Object();

	private SingleLoginManager() {
	}

	/**
	 * getInstance
	 * 返回 SingleLoginManager 实例
	 * 
	 * @return SingleLoginManager
	 */
	public final static SingleLoginManager getInstance() {
		synchronized (_lock) {
			// The instance may be reclaimed under memory pressure; it holds no state, so
			// recreating it here changes nothing for callers.
			SingleLoginManager mgr = _contactManager == null ? null : _contactManager.get();
			if (mgr == null) {
				mgr = new SingleLoginManager();
				_contactManager = new SoftReference<SingleLoginManager>(mgr);
			}
			return mgr;
		}
	}
	
	/**
	 * 如果用户在另一台设备上登陆，打开会话过期页面提示用户
	 */
	public void showAnotherPlaceLoginDialog(BaseActivity activity, String anotherPlaceLoginInfo) {
		synchronized (_lock) {
			// A missing or finishing activity cannot start a new screen, so the notice is dropped.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			SeesionOverdueAct.launch(activity,activity.getString(R.string.offline_noti_str), anotherPlaceLoginInfo);
		}
	}

}
