/*
 * Runs a background service that polls the current account for new class messages and posts one
 * system notification per round. Start-up either uses an already logged-in account or logs in with
 * stored credentials. A login retries every 20 seconds on failure, and a 500 ms timer waits until
 * the account is ready. A heart thread then requests homework every two minutes. The homework,
 * notify and reply callbacks chain one request after another into four shared lists. A CheckThread
 * waits until both the system-notify and reply results have arrived, then builds the notification
 * and clears the lists for the next round.
 */
package com.midero.homeschool.service;

import android.Manifest;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.IMsgObserver;
import com.midero.homeschool.AccountCenter.IReplyToMeMsgObserver;
import com.midero.homeschool.AccountCenter.ISysNotifyMsgObserver;
import com.midero.homeschool.AccountCenter.MsgInfoData;
import com.midero.homeschool.AccountCenter.ReplyToMeInfoData;
import com.midero.homeschool.AccountCenter.SysNotifyMsgInfo;
import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.MainActivity;
import com.midero.homeschool.R;
import com.midero.homeschool.leaf.activity.ActivityMessageNotify;
import com.midero.homeschool.leaf.activity.dynamic.ActivityPublisher;
import com.midero.homeschool.leaf.util.ServiceHelper;
import com.midero.homeschool.leaf.util.c_helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runnable is the heart thread's body, and Handler.Callback receives the account-ready checks
 * posted by TriggerCheckReady.
 */
public class ServiceMessageNotify extends Service  implements Runnable,Handler.Callback{
	/**
	 * Acts as a watchdog, since ACTION_TIME_TICK is delivered once a minute while the receiver is
	 * registered.
	 */
	class HeartBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 每分钟检查一次心跳线程，不在运行时重新启动
			if (Intent.ACTION_TIME_TICK.equals(action)) {
				// A new Thread is created rather than restarted, because a finished Java thread
				// cannot be started again.
				if (heartThread == null || stop || !heartThread.isAlive()) {
					heartThread = new Thread(ServiceMessageNotify.this);
					heartThread.start();
				}
			}
		}
	}

	class CheckThread extends Thread{
		public void run(){
			// Polls every 500 ms until both the system-notify and reply observers have set their
			// flags, so the notification sees one complete round of results.
			while(!isGetNotify || !isGetReply){
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			showNotificationByData();
			// Clears the lists and flags again after showNotificationByData, which clears them
			// only when it reaches its end.
			reInitArr();
		}
	}

	/**
	 * The type strings below choose the notification text and target activity, and are also passed
	 * to that activity under INTENT_TYPE.
	 */
	public static final String INTENT_TYPE = "intent_type";
	public static final String HOMEWORK = "Homework";
	public static final String NOTIFY = "Notify";
	public static final String SYSNOTIFY = "SysNotify";
	public static final String REPLY = "Reply";
	private static final String LOG_TAG = ServiceMessageNotify.class
			.getSimpleName();
	private Account m_oAccount;
	private int m_oClassId;
	private String m_oPhone;
	private String m_oPwd;
	private int m_nMemberId;
	private Handler m_oHandler;
	private Timer m_oTimer;
	private SharedPreferences mSharedPreferences;
	/**
	 * Reset to false on each onCreate; while it stays false, onDestroy starts the service again.
	 */
	public static boolean STOP_SERVICE = false;
	/**
	 * Static, so the flag is shared by every instance of the service, including one restarted by
	 * onDestroy.
	 */
	private static boolean isRegistObs = false;
	/**
	 * The four lists fill up during one polling round; every access to them is synchronized on the
	 * service instance.
	 */
	private ArrayList<MsgInfoData> oArrMsgHomework=new ArrayList<MsgInfoData>();
	private ArrayList<MsgInfoData> oArrMsgNotify=new ArrayList<MsgInfoData>();
	private ArrayList<SysNotifyMsgInfo> oArrSysNotify=new ArrayList<SysNotifyMsgInfo>();
	private ArrayList<ReplyToMeInfoData> oArrReply=new ArrayList<ReplyToMeInfoData>();
	/**
	 * Volatile because the observers set these flags while CheckThread reads them from its own
	 * thread.
	 */
	private volatile boolean isGetNotify=false,isGetReply=false;
	private HeartBroadCastReceiver receiver;
	private Thread heartThread;
	/**
	 * The short interval is the delay before a failed login is retried, and the long one is the
	 * gap between homework requests.
	 */
	private final long SHORT_HEARTBET_INTERVAL = 20 * 1000;
	private final long LONG_HEARTBET_INTERVAL = 2*60 * 1000;
	private boolean stop = false;
	CheckThread mCheckThread;
	private final long TIMER_INTERVAL = 500;// 计时器触发间隔
	private final int MSG_CHECK_READY = 1;// 检查账号就绪的消息
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		STOP_SERVICE = false;
		// With no current account, m_oHandler and m_oTimer are created only on this branch,
		// through initData.
		m_oAccount = AccountCenter.GetInstance().GetCurAccount();
		if(m_oAccount==null){
			initData();
			AccountCenter.GetInstance().Async_Login(m_oPhone, m_oPwd, new LoginHandler());
		}else{
			m_oPhone=m_oAccount.AccountInfo().AccountPhone();
			startLoop();
		}
	}
	
	private void startLoop(){
		// Without a current role, the ids come from the "classId" preferences, where a missing key
		// yields 0.
		if (m_oAccount != null && m_oAccount.GetCurRole() != null) {
			m_oClassId = m_oAccount.GetCurRole().ClassId();
			m_nMemberId = m_oAccount.GetCurRole().MemberId();
		}else{
			getClassIdAndMemberId();
		}
		// Registered on every startLoop call; the same receiver object is reused.
		registerReceiver();
		stop = false;
		heartThread = new Thread(this);
		heartThread.start();
	}
	private void initData() {
		m_oHandler = new Handler(this);
		m_oTimer = new Timer();
		getAccountInfo();
		getClassIdAndMemberId();
	}
	
	private void getClassIdAndMemberId() {
		mSharedPreferences = getSharedPreferences("classId", Context.MODE_PRIVATE);
		m_oClassId = mSharedPreferences.getInt("classId", 0);
		m_nMemberId = mSharedPreferences.getInt("memberId", 0);
	}
	
	private void getAccountInfo() {
		mSharedPreferences = getSharedPreferences("login_info", Context.MODE_PRIVATE);
		m_oPhone = mSharedPreferences.getString("phone", "");
		m_oPwd = mSharedPreferences.getString("pwd", "");
	}

	/**
	 * Needs m_oTimer and m_oHandler, so it is only reached through the login path that created
	 * them in initData. The timer task posts to the handler after TIMER_INTERVAL, so handleMessage
	 * runs on the Looper the Handler was bound to.
	 */
	private void TriggerCheckReady() {
		m_oTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = MSG_CHECK_READY;
				m_oHandler.sendMessage(message);
			}
		}, TIMER_INTERVAL);
	}
	@Override
	public boolean handleMessage(Message msg) {
		m_oAccount = AccountCenter.GetInstance().GetCurAccount();
		assert (m_oAccount != null);
		// Re-arms the 500 ms timer until the account reports ready; for example, an account that
		// becomes ready after 1.2 s is checked three times.
		if (!m_oAccount.IsReady()) {
			TriggerCheckReady();
		}else{
			startLoop();
		}
		return true;
	}
	
	
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if its process is killed.
		return START_STICKY;
	}

	private void registerReceiver() {
		if (receiver == null) {
			receiver = new HeartBroadCastReceiver();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		registerReceiver(receiver, intentFilter);
	}

	private void unRegisterHeartReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private void stopService() {
		// Set before interrupting, so the heart loop sees stop once its sleep is interrupted and
		// then exits.
		stop = true;
		if (heartThread != null) {
			heartThread.interrupt();
		}
		unRegisterHeartReceiver();
		remove_msg_obs();
		mCheckThread=null;
		// A login retry still waiting on the timer is dropped with the service.
		if (m_oTimer != null) {
			m_oTimer.cancel();
		}
	}

	public void onDestroy() {
		super.onDestroy();
		stopService();
		// Unless STOP_SERVICE was set first, destroying the service starts it again right away.
		if (!STOP_SERVICE) {
			Intent intent = new Intent(this, ServiceMessageNotify.class);
			this.startService(intent);
		}
	}
	public static boolean checkPermissions(Context mContext, String permission) {
		    PackageManager packageManager = mContext.getPackageManager();
		    return packageManager.checkPermission(permission,
		            mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		}
    /**
     * Returns true only when the screen is lit and the top task belongs to mPackageName. Without
     * the GET_TASKS permission it returns false, so notifications are still shown.
     */
    public static boolean isInApp(Context mContext, String mPackageName) {
	    boolean canGetTasks = checkPermissions(mContext,
	            Manifest.permission.GET_TASKS);
	    boolean isRunning = false;
	    if (canGetTasks) {
	        ActivityManager mActivityManager = (ActivityManager) mContext
	                .getSystemService(ACTIVITY_SERVICE);
	        List<ActivityManager.RunningTaskInfo> rti = mActivityManager
	                .getRunningTasks(1);
	        // getRunningTasks(1) returns at most the single top task, read here as index 0.
	        String packageName = rti.get(0).topActivity.getPackageName();
	        if (mPackageName.equals(packageName))
	            isRunning = true;
	    }
	    return c_helper.c_fun.isScreenLight(mContext) && isRunning;
	}
    /**
     * Replaces the lists instead of clearing them, and resets both arrival flags, so CheckThread
     * waits again on the next round.
     */
    private synchronized void reInitArr(){
    	oArrMsgHomework=new ArrayList<MsgInfoData>();
    	oArrMsgNotify=new ArrayList<MsgInfoData>();
    	oArrSysNotify=new ArrayList<SysNotifyMsgInfo>();
    	oArrReply=new ArrayList<ReplyToMeInfoData>();
    	isGetNotify=false;isGetReply=false;
    }
    private class LoginHandler implements AccountCenter.ILoginCallBack{

		@Override
		public void OnLoginResult(int nReqId,
				enumErr oLoginResult,
				int nLoginTime) {
			// Credentials are read from preferences again on each failure, so a change made while
			// retrying is used by the next attempt.
			if (oLoginResult != AccountCenter.ILoginCallBack.enumErr.Err_Suc) {
				mSharedPreferences = getSharedPreferences("login_info", Context.MODE_PRIVATE);
				m_oPhone = mSharedPreferences.getString("phone", "");
				m_oPwd = mSharedPreferences.getString("pwd", "");
				// On failure, login is retried after SHORT_HEARTBET_INTERVAL with the stored
				// credentials; if either is empty the service stops itself.
				if(!m_oPhone.isEmpty()&& !m_oPwd.isEmpty()){
					m_oTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							AccountCenter.GetInstance().Async_Login(m_oPhone, m_oPwd, new LoginHandler());
						}
					}, SHORT_HEARTBET_INTERVAL);
				}else{
					//停止后台服务
					ServiceHelper.StopServiceMessageNotufy(getApplicationContext());
				}
			}else{
				TriggerCheckReady();
			}
		}
    	
    }
    /**
     * HOMEWORK opens MainActivity and NOTIFY opens ActivityPublisher. SYSNOTIFY and REPLY both
     * open ActivityMessageNotify, and only SYSNOTIFY adds isNotify="true".
     */
    private PendingIntent  getNotifyIntent(String msgType)
    {
    	Intent in=null;
    	if(msgType.equals(HOMEWORK))
    		in=new Intent(getApplicationContext(),MainActivity.class);
    	else if(msgType.equals(NOTIFY))
    		in = new Intent(this, ActivityPublisher.class);
    	else if(msgType.equals(SYSNOTIFY)){
    		in = new Intent(this, ActivityMessageNotify.class);
    		in.putExtra("isNotify","true");
    	}
    	else if(msgType.equals(REPLY))
    		in = new Intent(this, ActivityMessageNotify.class);
    	in.putExtra(INTENT_TYPE, msgType);
    	// Request code 0 with FLAG_CANCEL_CURRENT means every new notification cancels the
    	// PendingIntent built for the one before it.
    	PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0, in
				, PendingIntent.FLAG_CANCEL_CURRENT);
    	return intent;
    }
	// 消息接收回调
	IMsgObserver mIMsgObserver = new  IMsgObserver() {
		@Override
		public void OnRecvClassMsg(int nm_oClassId, enumClassMsgType oMsgType,
				ArrayList<MsgInfoData> oArrMsg) {
			// Each step requests the next one. Homework results lead to a class-notify request,
			// and notify results lead to a reply request.
			if (oMsgType == IMsgObserver.enumClassMsgType.Msg_HomeWork) {
				// Only the first message's time is tested, and the whole batch is kept or dropped
				// on that basis.
				if(oArrMsg!=null && !oArrMsg.isEmpty())
					 if(isShowByTime(oArrMsg.get(0).MsgTime()))
						 synchronized (ServiceMessageNotify.this) { oArrMsgHomework.addAll(oArrMsg); }
				//调用获取公告消息接口获取最新接数据
				m_oAccount.Async_GetClassNotifyMsg(m_oClassId,m_nMemberId);
			}else if (oMsgType == IMsgObserver.enumClassMsgType.Msg_Notify) {
				if(oArrMsg!=null && !oArrMsg.isEmpty())
		        	if(isShowByTime(oArrMsg.get(0).MsgTime()))
		        		synchronized (ServiceMessageNotify.this) { oArrMsgNotify.addAll(oArrMsg); }
				//调用获取回复消息接口获取最新数据
				m_oAccount.Async_GetMyReplyMsg(m_oClassId);
			}
		}

		@Override
		public void OnRecvCommonDiscussMsg(ArrayList<MsgInfoData> oArrMsg) {
		}
	};
    //系统通知接收回调
    ISysNotifyMsgObserver mSysNotifyoObserver=new ISysNotifyMsgObserver() {
		@Override
		public void OnGetSysNotifyMsgs(int nm_oClassId, ArrayList<SysNotifyMsgInfo> oArrMsg) {
			if(oArrMsg!=null && !oArrMsg.isEmpty())
	        	if(isShowByTime(oArrMsg.get(0).MsgTime()))
	        		synchronized (ServiceMessageNotify.this) { oArrSysNotify.addAll(oArrMsg); }
        	// Setting the flag and starting the check thread happen on every callback, even when
        	// the batch was empty or filtered out.
        	isGetNotify=true;
			startCheckThread();
		}
    };
    IReplyToMeMsgObserver mReplyToMeObserver =new IReplyToMeMsgObserver() {
		@Override
		public void OnGetReplyToMeMsgs(int nm_oClassId, ArrayList<ReplyToMeInfoData> oArrMsg) {
			if(oArrMsg!=null && !oArrMsg.isEmpty())
	        	if(isShowByTime(oArrMsg.get(0).ReplyTime()))
	        		synchronized (ServiceMessageNotify.this) { oArrReply.addAll(oArrMsg); }
        	isGetReply=true;
			startCheckThread();
		}
	
	};
    private void regist_msg_obs() {
    	// The static flag stops the same observers from being added twice, even across heart
    	// thread restarts.
    	if (m_oAccount != null && !isRegistObs) {
    		m_oAccount.AddMsgObserver(mIMsgObserver);
    		m_oAccount.AddSysNotifyMsgObserver(mSysNotifyoObserver);
    		m_oAccount.AddReplyToMeMsgObserver(mReplyToMeObserver);
    		isRegistObs = true;
    	}
    }
    
    private void remove_msg_obs() {
    	if (m_oAccount != null && isRegistObs) {
    		m_oAccount.RemoveMsgObserver(mIMsgObserver);
    		m_oAccount.RemoveSysNotifyMsgObserver(mSysNotifyoObserver);
    		m_oAccount.RemoveReplyToMeMsgObserver(mReplyToMeObserver);
    		isRegistObs = false;
    	}
    }
    private synchronized void startCheckThread(){
    	// A check thread that is still waiting is left alone, so both observers can call this
    	// without starting a second one.
    	if(mCheckThread==null || !mCheckThread.isAlive()){
    		mCheckThread=new CheckThread();
    		mCheckThread.start();
    	}
    }
    private int getFirstLoginTime()
    {
    	SharedPreferences mSharedPreferences=getSharedPreferences("firstLoginTime", Context.MODE_PRIVATE);
    	int firstLoginTime=0;
    	if(m_oPhone!=null && !m_oPhone.isEmpty())
    	{
    		// Stored per phone number; 0 when no phone is known or no value is stored.
    		firstLoginTime=(int) mSharedPreferences.getInt(m_oPhone,0);
    	}
    	return firstLoginTime;
    }
    private boolean isShowByTime(int msgEndTime){
    	  System.out.println("isShowByTime "+msgEndTime+" "+getFirstLoginTime());
    	  // With a stored first-login time of 1000, a message time of 1000 passes and 999 is
    	  // filtered out.
    	  return  msgEndTime>=getFirstLoginTime();
    }
    private synchronized void showNotificationByData() {
		String msgType=HOMEWORK;
    	// Nothing happens, not even a reset, when all four lists are empty.
    	if(!oArrMsgHomework.isEmpty() || !oArrMsgNotify.isEmpty() || !oArrSysNotify.isEmpty() || !oArrReply.isEmpty()){
    		 String content;
    		 // Exactly one non-empty list gives type-specific text; any mix gives the generic
    		 // dynamic text and keeps msgType HOMEWORK.
    		 if(!oArrMsgHomework.isEmpty() && oArrMsgNotify.isEmpty() && oArrSysNotify.isEmpty() && oArrReply.isEmpty()){
    			 // Returns early, skipping the reset below, when the account itself wrote the
    			 // first homework message. CheckThread still clears the lists afterwards.
    			 if(oArrMsgHomework.get(0).AuthorId()==m_oAccount.AccountId()) return;
    			 if(!isShowByTime(oArrMsgHomework.get(0).MsgTime())) return;
				 content=getString(R.string.new_homework);
				 msgType=HOMEWORK;
    		 }else if(oArrMsgHomework.isEmpty() && !oArrMsgNotify.isEmpty() && oArrSysNotify.isEmpty() && oArrReply.isEmpty()){
    			 if(oArrMsgNotify.get(0).AuthorId()==m_oAccount.AccountId())return;
    			 if(!isShowByTime(oArrMsgNotify.get(0).MsgTime()))  return;
    			 content=getString(R.string.new_notify);
    			 msgType=NOTIFY;
    		}else if(oArrMsgHomework.isEmpty() && oArrMsgNotify.isEmpty() && !oArrSysNotify.isEmpty() && oArrReply.isEmpty()){
    			if(!isShowByTime(oArrSysNotify.get(0).MsgTime()))  return;
   	    		content=getString(R.string.new_msg);
   	    		msgType=SYSNOTIFY;
    		}else if(oArrMsgHomework.isEmpty() && oArrMsgNotify.isEmpty() && oArrSysNotify.isEmpty() && !oArrReply.isEmpty()){
    			if(!isShowByTime(oArrReply.get(0).ReplyTime())) return;
   	    		content=getString(R.string.new_msg);
    			msgType=REPLY;
    		}else{
    			content=getString(R.string.new_dynamic);
    		}
    		 // A notification is posted only when the app is not in the foreground and the user
    		 // has enabled new-message notifications; the lists are cleared in either case.
    		 if(!isInApp(this, getPackageName()) && IsReciveNewMsgNotify())
    			 showNotification(content,msgType);
    		reInitArr();
    	}
	}
	/**
	 * 创建通知
	 */
	private void showNotification(String content,String msgType) {
		// The sound and vibration settings are read from the application at the moment each
		// notification is posted.
		c_helper.c_window.Notification_show(getApplicationContext(), R.drawable.ic_launcher_notify, R.drawable.ic_launcher_small_notify, content,
				getString(R.string.app_name), content,getNotifyIntent(msgType),IsNewMsgNotitySound(),IsNewMsgNotityVibray());
	}
	private boolean IsReciveNewMsgNotify()
	{
		return HomeSchoolApplication.getInstance().IsreciveNewMessageNotifyFlag();
	}
	private boolean IsNewMsgNotitySound()
	{
		return HomeSchoolApplication.getInstance().IsNewMsgNotitySound();
	}
	private boolean IsNewMsgNotityVibray()
	{
		return HomeSchoolApplication.getInstance().IsNewMsgNotityVibray();
	}
	public void run() {
		// Looper.prepare may run only once per thread, which holds because every restart creates a
		// new Thread.
		Looper.prepare();
		regist_msg_obs();
		while (!stop) {
			try {
				// 2分钟同步一次
				if(m_oAccount!=null)
					m_oAccount.Async_GetClassHomeWorkMsg(m_oClassId,m_nMemberId);
				long interval = LONG_HEARTBET_INTERVAL;
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				// Restores the interrupt flag; the loop then ends because stopService set stop
				// before interrupting.
				Thread.currentThread().interrupt();
			}
		}
	}
}
