package com.midero.homeschool.msg.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.midero.homeschool.clazz.message.business.ClassMessageBusiness;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.util.data.PreferenceUtil;

/**
 * Started by PollingUtil's alarm: queues the next alarm (until polling is stopped) and fetches the
 * newest class messages of the signed-in teacher's classes or parent's children's classes.
 */
public class CommentsService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (PreferenceUtil.getBoolean(this, "is_poll_over", false)) {
			return super.onStartCommand(intent, flags, startId);
		}
		PollingUtil.startPollingService(this);
		LoginBusiness.getInstance().loadUser();
		if (LoginBusiness.getInstance().isLogin()) {
			ClassMessageBusiness business = new ClassMessageBusiness(this);
			// role 1: teacher, 2: parent
			if (LoginBusiness.getInstance().getLoginUser().currentRoleType == 1) {
				business.teacherPollingClassMsg();
			} else if (LoginBusiness.getInstance().getLoginUser().currentRoleType == 2) {
				business.parentPollingClassMsg();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
