/*
 * Keeps one process-wide binding to a push service reached over AIDL. connect() hands a new
 * ServiceConnection to YPushServer.start. When the binder arrives, an io-thread step opens the
 * service's websocket with a host from config and the logged-in user's id and session if it is not
 * already connected, then stores the proxy on the main thread. The query methods use that proxy
 * and return false or null when it is unset or a remote call fails. Static helpers gate start and
 * stop: tryConnect runs only for FoundationActivity contexts and only while the application's
 * isMsRunning flag is false, tryDisconnect stops only in the background, and MsNetChangeReceiver
 * starts or stops on connectivity changes. stop passes the connection created by the latest
 * connect(), so connect must come first.
 */
package com.midero.homeschool.ypush;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.launch.bean.ConfigBean;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.ApplicationUtil;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.ypush.service.AIDLPushService;
import com.midero.homeschool.ypush.service.YPushServer;
import com.midero.homeschool.ypush.service.bean.ResultInfo;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class MsgSysManager {
    private AIDLPushService aidlPushService;
    private ServiceConnection serviceConnection;
    private Context ctx;

    /**
     * Holds the application context, so no activity context is kept.
     */
    public static MsgSysManager mMsgSysManager;

    private MsgSysManager(Context context) {
        this.ctx = context;
    }

    /**
     * Only the first call creates the instance; later calls return it whatever context they pass.
     */
    public static MsgSysManager getInstance(Context context) {
        if (null != mMsgSysManager) {
            return mMsgSysManager;
        }
        mMsgSysManager = new MsgSysManager(context.getApplicationContext());
        return mMsgSysManager;
    }

    public void connect() {
        // Each call replaces the stored connection, so stop unbinds only the most recent one.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (null == service) {
                    return;
                }
                Observable.just(AIDLPushService.Stub.asInterface(service))
                        .map(new Func1<AIDLPushService, AIDLPushService>() {
                            @Override
                            public AIDLPushService call(AIDLPushService service) {
                                try {
                                    // An already connected websocket is kept as is, with no
                                    // reconnect.
                                    if (service.isWsConnected()) {
                                        return service;
                                    }
                                    String host = getRecommendHost(ctx);
                                    User loginUser = UserBiz.getInstance().getLoginUser(ctx);
                                    // Without a configured host or a logged-in user, the proxy is
                                    // still stored, just not connected.
                                    if (!StringUtil.isNullOrEmpty(host)
                                            && (loginUser != null)) {
                                        service.connect(host, loginUser.userId, loginUser.sessionId);
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                // Returned even after a RemoteException, so the proxy is stored
                                // either way.
                                return service;
                            }
                        })
                        .filter(new Func1<AIDLPushService, Boolean>() {
                            @Override
                            public Boolean call(AIDLPushService service) {
                                return service != null;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber<AIDLPushService>(ctx) {
                            @Override
                            public void onNext(AIDLPushService service) {
                                aidlPushService = service;
                            }
                        });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing the proxy makes isConnected false and the queries return null.
                aidlPushService = null;
            }
        };
        YPushServer.start(ctx, serviceConnection);

    }

    public boolean isConnected() {
        try {
            // A RemoteException counts as not connected.
            if (null != aidlPushService && aidlPushService.isWsConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * null means either no bound service or a failed remote call.
     */
    public ResultInfo isLoginAtAnother() {
        if (null != aidlPushService) {
            try {
                return aidlPushService.isLoginAtAnother();
            } catch (RemoteException e) {
                return null;
            }
        }
        return null;
    }

    public AIDLPushService getService() {
        return aidlPushService;
    }

    public ServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    /**
     * 拉取本地执行的一些事件日志
     */
    public List<String> getLocalReceiveEventLog() {
        // null means unbound or failed, which callers can tell apart from an empty log list.
        if (null == getService()) {
            return null;
        }
        try {
            return getService().takeLocalReceiveEventLog();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Drops both references; connect() must run again before stop has a connection to pass.
     */
    public void reset() {
        aidlPushService = null;
        serviceConnection = null;
    }

    public static final void stop(Context ctx) {
        YPushServer.stop(ctx, MsgSysManager.getInstance(ctx).getServiceConnection());
    }

    public static final void stopAndReset(Context ctx) {
        MsgSysManager instance = MsgSysManager.getInstance(ctx);
        // Recorded data is cleared on the service only while its websocket is connected, and the
        // service is stopped either way.
        if (instance.isConnected()) {
            try {
                instance.getService().cleanRecordData();
            } catch (RemoteException ignored) {
                //do nothing
            }
        }
        stop(ctx);
    }

    private String getRecommendHost(Context ctx) {
        ConfigBean config = ConfigBiz.getInstance().getConfig(ctx, null);
        // Returns an empty string when config, its common section or the address is missing, which
        // makes connect skip the websocket.
        if ((config == null) || (config.common == null) || TextUtils.isEmpty(config.common.getMsAddr())) {
            return "";
        }
        return config.common.getMsAddr();
    }

    /**
     * 是否允许开启推送服务
     */
    public static boolean canOpenMs(Object act) {
        // Only FoundationActivity instances qualify, so an application or service context returns
        // false.
        return (act instanceof FoundationActivity);
    }

    public static void tryConnect(Context ctx) {
        HomeSchool app = (HomeSchool) ctx.getApplicationContext();
        // Once the application flag is set, later calls skip connect until something else clears
        // it.
        if (!app.isMsRunning && canOpenMs(ctx)) {
            app.isMsRunning = true;
            MsgSysManager.getInstance(ctx).connect();
        }
    }

    /**
     * 尝试断开连接：如果是后台并且可以关闭推送,关掉推送服务
     */
    public static void tryDisconnect(Context ctx) {
        // The service keeps running while the app is in the foreground.
        if (ApplicationUtil.isRunningForeground(ctx.getApplicationContext())) {
            return;
        }
        if (!canOpenMs(ctx)) {
            return;
        }
        MsgSysManager.stop(ctx);
    }

    /**
     * 注册监听网络变化
     */
    public static MsNetChangeReceiver registNetStateListener(Context ctx) {
        // Returns null for contexts that may not run the service; removeNetStateListener accepts
        // that null.
        if(!canOpenMs(ctx)){
            return null;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        MsNetChangeReceiver netStateReceiver = new MsNetChangeReceiver();
        // Must be unregistered on the same context through removeNetStateListener.
        ctx.registerReceiver(netStateReceiver, filter);
        return netStateReceiver;
    }

    public static void removeNetStateListener(Context ctx, MsNetChangeReceiver netStateReceiver) {
        if (netStateReceiver != null) {
            ctx.unregisterReceiver(netStateReceiver);
        }
    }

    /**
     * 监听网络变化
     */
    public static class MsNetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // CONNECTIVITY_ACTION is sticky, so a freshly registered receiver gets the current
            // state right away and handle runs at registration.
            handle(context);
        }

        private boolean isConnected(Context context) {
            if (context == null) {
                return false;
            }
            // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return false;
            }
            // 获取当前网络状态
            NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
            // No active network counts as disconnected.
            boolean isConnect = (activeNetInfo != null && activeNetInfo.isConnected());
            return isConnect;
        }

        /**
         * Synchronized on the receiver instance, so broadcasts to the same receiver are handled
         * one at a time.
         */
        private synchronized void handle(Context context) {
            if (isConnected(context)) {
                MsgSysManager.tryConnect(context);
                LogUtil.e("YQJNET", "MsNetChangeReceiver-->OPEN ms server");
            } else {
                // On loss the service is stopped directly, with no foreground check.
                MsgSysManager.stop(context);
                LogUtil.e("YQJNET", "MsNetChangeReceiver-->STOP ms server");
            }
        }
    }
}
