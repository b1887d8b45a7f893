/*
 * Picks the first screen after launch from the login state. It opens the login screen when nobody
 * is logged in, the profile completion screen when the logged-in user's userType is 0, and the
 * main screen for any other userType.
 */
package com.midero.homeschool.launch.biz;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.launch.activity.LoginActivity;
import com.midero.homeschool.launch.activity.PersonInfoPerfectionActivity;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;

import java.lang.ref.WeakReference;

public class GuideBiz {
	private static WeakReference<GuideBiz> _biz;
	private static final Object _lock=new Object();
	public static GuideBiz getInstance() {
		synchronized (_lock) {
			GuideBiz biz=_biz==null?null:_biz.get();
			if(biz==null){
				biz=new GuideBiz();
				_biz=new WeakReference<GuideBiz>(biz);
			}
			return biz;
		}
	}
	
	/**
	 * Static, so callers need no instance; getLoginUser is only called after isLogin has returned
	 * true.
	 */
	public static void toWhere(BaseActivity activity){
		if(UserBiz.getInstance().isLogin(activity)){
			User user=UserBiz.getInstance().getLoginUser(activity);
			if(user.userType==0){//跳转到完善个人信息
				PersonInfoPerfectionActivity.launch(activity);
			}else{
				MainActivity.launch(activity);
			}
		}else{
			LoginActivity.launch(activity);
		}
	}
}
