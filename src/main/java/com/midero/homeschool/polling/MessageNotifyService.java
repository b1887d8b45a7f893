/*
 * A started service run by the polling alarm. Each start first checks the poll-over preference:
 * when it is set, the service returns without scheduling another alarm, which ends the chain.
 * Otherwise it schedules the next alarm, then, if a user is logged in, polls class messages and
 * comments for a teacher's classes or a parent's children, and finally fetches system notices.
 */
package com.midero.homeschool.polling;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.message.business.ClassMessageBusiness;
import com.midero.homeschool.message.business.CommentBusiness;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ChildInfoDataBaseHelper;
import com.midero.homeschool.provider.data.ClassInfoDataBaseHelper;
import com.midero.homeschool.system_notices.business.SystemNoticeBusiness;
import com.midero.homeschool.util.data.PreferenceUtil;

public class MessageNotifyService extends Service implements Handler.Callback {
	/**
	 * These three are created once in onCreate and reused for every start command.
	 */
	private ClassMessageBusiness mClassMessageBusiness;
	private CommentBusiness mCommentBusiness;
	private SystemNoticeBusiness mSystemNoticeBusiness;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Loads the user once per service instance, before any start command reads the login
		// state.
		LoginBusiness.getInstance().loadUser();
		mClassMessageBusiness = new ClassMessageBusiness(this);
		mCommentBusiness = new CommentBusiness(this);
		mSystemNoticeBusiness = new SystemNoticeBusiness(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (isPollOver()) {
			return super.onStartCommand(intent, START_STICKY, startId);
		}

		// Rescheduling comes before the login check, so polling keeps running while nobody is
		// logged in.
		ClassMessagePollingUtil.startPollingService(this);
		if (LoginBusiness.getInstance().isLogin()) {
			// role type 75: teacher (1 from H2's sign-in and main screen)
			int role = LoginBusiness.getInstance().getLoginUser().currentRoleType;
			// Every role other than 75 and 1 takes the parent path.
			if (role == 75 || role == 1) {
				ClassInfoDataBaseHelper classDao = (ClassInfoDataBaseHelper) DataBaseHelper
						.getInstance().getDAO(ClassInfoDataBaseHelper.class);
				// The same class group feeds both the message poll and the comment poll.
				final Group<ClassItem> teacherclasss = classDao
						.findTeacherClazzs();
				mClassMessageBusiness
						.pollingTeacherClassMessages(teacherclasss);
				mCommentBusiness.pollingTeacherMyComments(teacherclasss);
			} else {
				ChildInfoDataBaseHelper childDao = (ChildInfoDataBaseHelper) DataBaseHelper.getInstance()
						.getDAO(ChildInfoDataBaseHelper.class);
				final Group<Child> children = childDao
						.findAllChildWithClazzs();
				mClassMessageBusiness.pollingParentClassMessages(children);
				mCommentBusiness.pollingParentMyComments(children);
			}
			// Fetched for both roles, but only when logged in.
			mSystemNoticeBusiness.getSystemNotices();
		}
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	private boolean isPollOver() {
		// An unset preference reads as false, so polling continues by default.
		boolean isOver = PreferenceUtil.getBoolean(this,
				"is_class_msg_poll_over", false);
		return isOver;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

}
