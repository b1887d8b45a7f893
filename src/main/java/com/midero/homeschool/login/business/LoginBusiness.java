/*
 * Keeps the logged-in user for the whole app in one lazily created instance, and runs the session
 * requests that create, change or end that user. The current user lives both in mUser and in the
 * user database. getLoginUser and loadUser fill mUser from the database when it is empty. The
 * processors in login, getAccountInfo and activiteUser write the user that UserParser built from
 * the response. The isLogin flag is kept beside mUser: saving, loading and those processors set
 * it, and logout clears it. login, getAccountInfo and activiteUser report start, failure and
 * success to their listener with codes from LoginGlobalObject.
 */
package com.midero.homeschool.login.business;

import android.content.Context;
import android.content.Intent;

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.login.bean.LoginGlobalObject;
import com.midero.homeschool.login.bean.User;
import com.midero.homeschool.login.parser.UserParser;
import com.midero.homeschool.net.core.NetCore;
import com.midero.homeschool.net.core.NetTask;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.polling.ClassMessagePollingUtil;
import com.midero.homeschool.polling.MessageNotifyService;
import com.midero.homeschool.processor.DataProcessor;
import com.midero.homeschool.processor.DataProcessorManager;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassInfoDataBaseHelper;
import com.midero.homeschool.provider.data.SysNoticeDataBaseHelper;
import com.midero.homeschool.provider.data.UserInfoDataBaseHelper;
import com.midero.homeschool.push.business.PushBusiness;
import com.midero.homeschool.register.bean.VerifyCode;
import com.midero.homeschool.ui_base.ABaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.code.AESUtil;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.ypush.YPushSys;

public class LoginBusiness {

	/**
	 * The JVM initializes the holder class only on the first getInstance call, so the single
	 * instance is built lazily without explicit locking.
	 */
	private static class LoginBusinessHold {
		private static LoginBusiness instance = new LoginBusiness();
	}
	
	/**
	 * The DAO is fetched once, when the instance is built, and every read and write of the current
	 * user goes through it.
	 */
	private UserInfoDataBaseHelper mDataBaseHelper = (UserInfoDataBaseHelper) DataBaseHelper.getInstance().getDAO(UserInfoDataBaseHelper.class);
	/**
	 * A null value means the user is not loaded yet or has been logged out; getLoginUser then
	 * reloads it from the database.
	 */
	private User mUser = null;
	
	/**
	 * The flag alone is not trusted: isLogin() also requires a cached user with a non-empty
	 * userId.
	 */
	private boolean isLogin = false;
	
	private LoginBusiness(){
		
	}
	
	public static LoginBusiness getInstance(){
		return LoginBusinessHold.instance;
	}
	
	/**
	 * The user is cached and added to the database. Only a non-null user sets the flag; passing
	 * null leaves the flag as it was.
	 */
	public void saveLoginUser(User user){
		this.mUser = user;
		mDataBaseHelper.addData(user);
		
		//是否登陆的标记
		if(user != null){
			isLogin = true;
		}
	}
	
	/**
	 * May return null when the database holds no current user, so callers that read fields must
	 * expect that.
	 */
	public User getLoginUser(){
		if(mUser == null){
			loadUser();
		}
		return mUser;
	}
	
	/**
	 * 用户是否已输入用户名
	 * @return
	 */
	public boolean hasInputUserName(){
		// This is false only for a logged-in user whose name still equals the account and whose
		// role is 75. UserParser copies the phone into an empty name, so a fresh user with role 75
		// gives false until activiteUser stores a different name.
		return !isLogin ||  !getLoginUser().userName.equals(getLoginUser().account) || getLoginUser().currentRoleType != 75;
	}
	
	public void setLoginTag(boolean tag){
		isLogin = tag;
	}
	
	/**
	 * 是否登录
	 * @return
	 */
	public boolean isLogin(){
		// Reads mUser directly rather than through getLoginUser, so it never triggers a database
		// load and reports false before anything has loaded the user.
		return isLogin && mUser != null && !StringUtil.isNullOrEmpty(mUser.userId);
	}
	
	/**
	 * 读取用户，如果是登陆状态更改登陆标记
	 */
	public void loadUser() {
		// A cached user is never replaced by the database copy. The flag follows whether the
		// database returned a current user.
		if(mUser == null){
			mUser = mDataBaseHelper.getCurUser();
			if(mUser != null){
				setLoginTag(true);
			}else{
				setLoginTag(false);
			}
		}
	}
	
	/**
	 * 获取当前角色，未登录时返回默认角色
	 * @return
	 */
	public int getCurRole(){
		// 1 is returned whenever isLogin() is false.
		return isLogin() ? getLoginUser().currentRoleType : 1;
	}
	
	/**
	 * 登出
	 */
	public void logout(){
		// getLoginUser may load the user from the database first, so logout also works right after
		// a restart. Nothing happens when no user exists.
		if (this.getLoginUser() != null) {
			// Runs before mUser is cleared because it needs the userId; the user stays in the
			// database but is no longer marked current, with 0 passed as the login time.
			mDataBaseHelper.changeCurUser(mUser.userId, false, 0L);
			mUser = null;
			
			//解除极光推送绑定
			PushBusiness pushBusiness = new PushBusiness();
			pushBusiness.setJPushAlias("", null);
			
			// 删除班级列表数据
			ClassInfoDataBaseHelper classInfoDataBaseHelper = (ClassInfoDataBaseHelper) DataBaseHelper
					.getInstance().getDAO(ClassInfoDataBaseHelper.class);
			
			classInfoDataBaseHelper.deleteAllParentClass();
			classInfoDataBaseHelper.deleteAllTeacherClass();
			SysNoticeDataBaseHelper sysNoticeDataBaseHelper = (SysNoticeDataBaseHelper) DataBaseHelper
					.getInstance().getDAO(SysNoticeDataBaseHelper.class);
			
			//清除系统消息
			sysNoticeDataBaseHelper.deleteAllNotice();
			
			// 停止轮询服务
			ClassMessagePollingUtil.stopPollingService(HomeSchool.mAppContext);
			HomeSchool.mAppContext.stopService(new Intent(HomeSchool.mAppContext, MessageNotifyService.class));
			
			setLoginTag(false);
			
			YPushSys.stopAndReset(HomeSchool.mAppContext);
			
		}
	}
	
	/**
	 * 切换角色
	 *@param role  角色类型
	 */
	public void switchRole(int role, Context context){
		// mUser is read directly, so a user must already be cached. The new role is saved locally
		// right after chooseRole starts its request, and no server result is awaited.
		if (mUser.currentRoleType != role) {
			mUser.currentRoleType = role;
			chooseRole(context, mUser.currentRoleType);
			mDataBaseHelper.updateUser(mUser);
		}
	}
	
	/**
	 * 用户登录
	 */
	public void login(Context context, final String account, final String password, final IBaseRefreshViewListener listener){
		// context is cast to ABaseActivity before the request is added, so it must be one. Only
		// the encrypted password is sent.
		String url = "https://napi.server.example/api/v2/sessions";
		NetCore mCore = new NetCore(url);
		mCore.addParam("account",account);
		mCore.addParam("password", AESUtil.server_encrypt(password));
		mCore.setMethod("POST");
		((ABaseActivity)context).addNetCore(mCore);
		// A user unknown locally is stored with the account and the password passed in, not the
		// encrypted one sent. A known user is only marked current with the server's login time,
		// and its stored row is not rewritten.
		mCore.execuse(new UserParser(), new DataProcessorManager().addProcessor(new DataProcessor() {

			@Override
			protected BaseType process(BaseType data) {
				User user = (User) data;
				User dataBaseUser = mDataBaseHelper.existUser(user.userId);
				if (dataBaseUser == null) {
					user.account = account;
					user.password = password;
					saveLoginUser(user);
				} else {
					mDataBaseHelper.changeCurUser(user.userId, true, user.lastLoginTime);
					mUser = user;
				}
				// Set in both branches, because the else branch does not go through saveLoginUser.
				setLoginTag(true);
				return data;
			}
		}), new NetTask(context) {

			@Override
			public void onError(Response response) {
				listener.onRefreshView(LoginGlobalObject.LOGIN_FAIL, response);
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void doInUI(BaseType data, Integer transfer) {
				listener.onRefreshView(LoginGlobalObject.LOGIN_SUCCESS, data);
			}

			@Override
			public void doStart() {
				listener.onRefreshView(LoginGlobalObject.LOGIN_START, null);
			}
		});
	}
	
	/**
	 * 选择角色
	 * @param roleType
	 */
	public void chooseRole(Context context,int roleType){
		// No parser, no processor and empty callbacks are used, so the server's answer is neither
		// checked nor reported.
		String url = "https://napi.server.example/api/v2/users/set_type";
		NetCore core = new NetCore(url);
		core.addParam("user_type", roleType);
		core.setMethod("PUT");
		core.execuse(null, null, new NetTask(context) {
			
			@Override
			public void onError(Response response) {
				
			}
			
			@Override
			public void onCancelled() {
				
			}
			
			@Override
			public void doInUI(BaseType data, Integer transfer) {
				
			}
			
			@Override
			public void doStart() {
				
			}
		});
	}
	
	
	
	/**
	 * 通过验证码获取用户
	 * @param code 验证码信息
	 */
	/**
	 * Fetches the user that an invite link's session id belongs to. The listener hears 302 when the
	 * request starts, 300 with the User when it succeeds and 301 when it fails.
	 */
	public static void getUserBySesionId(String sessionId, Context context,
			final com.midero.homeschool.activity.base.IBaseRefreshViewListener listener){
		String url = "https://napi.server.example/api/v2/sessions/{session_id}";
		NetCore core = new NetCore(url);
		core.addPath("session_id", sessionId);
		core.setMethod("GET");
		// The DataProcessorManager has no processors, so the parsed user is handed on without
		// being stored or changing the login state.
		core.execuse(new UserParser(), new DataProcessorManager(), new NetTask(context) {

			@Override
			public void onError(Response response) {
				// Unlike login, the listener gets response.getError() rather than the Response
				// itself.
				listener.onRefreshView(301, response.getError());
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(BaseType data, Integer transfer) {
				listener.onRefreshView(300, data);
			}

			@Override
			public void doStart() {
				listener.onRefreshView(302, null);
			}
		});
	}

	/**
	 * The phone goes into the URL path and the verify code fields go in as parameters.
	 */
	public void getAccountInfo(final Context context, VerifyCode code, final IBaseRefreshViewListener listener){
		String url = "https://napi.server.example/api/v2/sessions/{phone}";
		NetCore core = new NetCore(url);
		core.addParam("rand_chars",code.rand_chars);
		core.addParam("value", code.value);
		core.addParam("encryption", code.encryption);
		core.addPath("phone", code.phone);
		core.setMethod("POST");
		// Same store-or-mark-current logic as login, but account and password are not set here;
		// the account comes from the parsed phone.
		core.execuse(new UserParser(), new DataProcessorManager().addProcessor(new DataProcessor() {

			@Override
			protected BaseType process(BaseType data) {
				User user = (User) data;
				User dataBaseUser = mDataBaseHelper.existUser(user.userId);
				if (dataBaseUser == null) {// 本地不存在，直接保存
					saveLoginUser(user);
				} else {
					mDataBaseHelper.changeCurUser(user.userId, true,user.lastLoginTime);
					mUser = user;
				}
				setLoginTag(true);
				
				// The preference is written only while it is unset (read as 0), so the earliest
				// login time is kept. A first login at time T1 stores T1, and a later login at T2
				// leaves T1.
				long startTime = PreferenceUtil.getLong(context, "polling_class_messages_begin_time", 0L);
				if (startTime == 0) {
					PreferenceUtil.putLong(context, "polling_class_messages_begin_time", user.lastLoginTime);
				}
				return data;
			}
		}), new NetTask(context) {
			
			@Override
			public void onError(Response response) {
				// A response with status 200 that still reaches onError sends no callback, so the
				// listener hears nothing.
				if (response.getStatus() != 200) {
					listener.onRefreshView(LoginGlobalObject.LOGIN_GET_USER_FAIL,
							response.getError());
				}
			}
			
			@Override
			public void onCancelled() {
				
			}
			
			@Override
			public void doInUI(BaseType data, Integer transfer) {
				listener.onRefreshView(LoginGlobalObject.LOGIN_GET_USER_SUCCESS,
						data);
			}
			
			@Override
			public void doStart() {
				listener.onRefreshView(LoginGlobalObject.LOGIN_GET_UESR_START, null);
			}
		});
	}
	
	/**
	 * 激活账号：
	 * @param username 用户名
	 */
	public void activiteUser(Context context,final String username,final IBaseRefreshViewListener listener){
		// getLoginUser must return a user here, so this is for a logged-in account.
		String url = "https://napi.server.example/api/v2/sessions";
		NetCore core = new NetCore(url);
		core.addParam("name", username);
		core.setMethod("PUT");
		core.execuse(new UserParser(), new DataProcessorManager().addProcessor(new DataProcessor() {
			
			@Override
			protected BaseType process(BaseType data) {
				// Once the name is stored and differs from the account, hasInputUserName turns
				// true.
				getLoginUser().userName = username;
				mDataBaseHelper.updateUser(getLoginUser());
				return data;
			}
		}), new NetTask(context) {
			
			@Override
			public void onError(Response response) {
				// As in getAccountInfo, a 200 status reaching onError produces no callback.
				if (response.getStatus() != 200) {
					listener.onRefreshView(LoginGlobalObject.LOGIN_ACTIVATE_USER_FAIL,
							response.getError());
				}
			}
			
			@Override
			public void onCancelled() {
				
			}
			
			@Override
			public void doInUI(BaseType data, Integer transfer) {
				listener.onRefreshView(LoginGlobalObject.LOGIN_ACTIVATE_USER_SUCCESS,
						data);
			}
			
			@Override
			public void doStart() {
				listener.onRefreshView(LoginGlobalObject.LOGIN_ACTIVATE_USER_START, null);
			}
		});
	}
	
	/**
	 * 登录后刷新session
	 */
	public void freshSession(Context context){
		// Needs a logged-in user for its sessionId. The result is not handled.
		String url = "https://napi.server.example/api/v2/sessions/{session_id}";
		NetCore core = new NetCore(url);
		core.addPath("session_id", LoginBusiness.getInstance().getLoginUser().sessionId);
		core.setMethod("PUT");
		core.execuse(null, null, new NetTask(context) {
			
			@Override
			public void onError(Response response) {
				
			}
			
			@Override
			public void onCancelled() {
				
			}
			
			@Override
			public void doInUI(BaseType data, Integer transfer) {
				
			}
			
			@Override
			public void doStart() {
				
			}
		});
	}
}
