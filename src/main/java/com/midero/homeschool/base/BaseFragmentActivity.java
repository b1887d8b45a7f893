/*
 * Base activity that keeps each instance on the ActivityUtil stack from onCreate to onDestroy and
 * reports resume and pause to Umeng analytics. It also switches the message-notify service: the
 * service is stopped whenever an activity resumes. On stop, the service is started again only if
 * an account is logged in and ServiceMessageNotify.isInApp reports false.
 */
package com.midero.homeschool.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.leaf.util.ServiceHelper;
import com.midero.homeschool.service.ServiceMessageNotify;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment基类，用于友盟统计各个Activity
 * 
 */
public  abstract class BaseFragmentActivity extends FragmentActivity {
	@Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.popActivity(this);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.pushActivity(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		ServiceHelper.StopServiceMessageNotufy(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// With no current account the service is not started at all, whatever isInApp would say.
		if(AccountCenter.GetInstance().GetCurAccount()!=null){
			if(!ServiceMessageNotify.isInApp(this, getPackageName()))
				ServiceHelper.StartServiceMessageNotufy(this);
		}
	}
}
