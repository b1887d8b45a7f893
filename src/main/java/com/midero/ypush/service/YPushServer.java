/*
 * Runs the push connection as an Android service and hands received packages to the app. onCreate
 * starts a background loop that loads the client and server address, then posts message 0 to
 * mConnectHandler, which connects a new NetConnect on the main thread or asks an existing one to
 * reconnect. Callbacks on mNetHandler feed dispatchMessage, which broadcasts and logs each package
 * that carries data. A successful open schedules an offline-message request 30 seconds later.
 */
package com.midero.ypush.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.coolerfall.daemon.Daemon;
import com.d.ws.BaseService;
import com.d.ws.NetConnect;
import com.d.ws.engine.NetEngine;
import com.d.ws.engine.NetEngineStatus;
import com.d.ws.model.NetHandler;
import com.d.ws.model.thrift.SysPkgTypeRelay;
import com.d.ws.model.thrift.YQJ_MS_Pkg_Data_Types;
import com.d.ws.model.thrift.YQJ_MS_Pkg_Meta_Types;
import com.d.ws.protocol.YQJHead;
import com.d.ws.protocol.YQJMetaType;
import com.d.ws.protocol.YQJPackage;
import com.d.ws.protocol.YQJPkgType;
import com.d.ws.protocol.YQJUri;
import com.midero.ypush.MsgAddressManager;
import com.midero.ypush.MsgClientManager;
import com.midero.ypush.PushMessageReceiver;
import com.midero.ypush.log.LocalLogManager;

import java.util.List;

public class YPushServer extends BaseService {

    public static final String INTENT_FILTER_PUSH_MESSAGE = "com.d.intent.filter.YPushServer.Message";
    public static final String KEY_MESSAGE_STATUS = "KEY_MESSAGE_STATUS";
    public static final String KEY_MESSAGE_DESCRIPTION = "KEY_MESSAGE_DESCRIPTION";
    public static final String KEY_MESSAGE_DATA = "KEY_MESSAGE_DATA";
    public static final String KEY_SEND_DATA = "KEY_SEND_DATA";
    public static final String KEY_CONNECT_URI = "KEY_CONNECT_URI";

    /**
     * Set by the readConfig thread; while it is null connectServer does nothing, and its mFromId
     * is the sender id in every outgoing header and log entry.
     */
    YQJUri mClient = null;
    NetConnect mNetConnect = null;
    /**
     * Volatile because the readConfig thread polls it to stop retrying once onDestroy sets it on
     * the main thread.
     */
    private volatile boolean mDestroyed = false;

    public static boolean start(Context context) {
        Intent intent = new Intent(context, YPushServer.class);
        context.startService(intent);
        // Every start schedules the guard alarm one minute from now through ServerGuardReceiver,
        // whose onReceive calls start again.
        ServerGuardReceiver.refreshAlarmTask(context);
        return true;
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, YPushServer.class);
        context.stopService(intent);
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
        // For every running process whose name contains the push process name, asks the system to
        // kill background processes of each package that process hosts.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            if(appProcess.processName.contains("com.midero.homeschool:push")){
                for (String pkg : appProcess.pkgList) {
                    mActivityManager.killBackgroundProcesses(pkg);
                }
            }
        }
        // Cancels the alarm that start set, using the same TYPE and ID, so the guard receiver no
        // longer calls start.
        ServerGuardReceiver.clearAlarmTask(context);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //用于接收推送消息类
    private PushMessageReceiver mPushMessageReceiver;

    @Override
    public void onCreate() {
        // Only on API level 20 and below is this service handed to Daemon.run, with an interval
        // argument of 60.
        if (Build.VERSION.SDK_INT <= 20) {
            Daemon.run(this, YPushServer.class, 60);
        }
        readConfig();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(INTENT_FILTER_PUSH_MESSAGE);
        LocalBroadcastManager.getInstance(this).registerReceiver(mPushMessageReceiver = new PushMessageReceiver(), intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command, including those from the guard alarm or the daemon service, posts
        // message 0: before readConfig loads the client nothing connects, afterwards it either
        // connects or checks the existing engine.
        mConnectHandler.sendEmptyMessage(0);
        flags = 1;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        if (mNetConnect != null)
            mNetConnect.destroy();
        mNetConnect = null;
        mClient = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPushMessageReceiver);
    }

    /**
     * Built during service construction on the main thread with that thread's looper, so messages
     * posted from the readConfig thread run connectServer and reconnect on the main thread.
     */
    protected Handler mConnectHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 0) {
                if (mNetConnect == null){
                    connectServer();
                } else {
                    NetEngine engine = mNetConnect.getNetEngine();
                    if(engine != null && engine.getEngineStatus() != null){
                        // Any engine status other than 4096 leads to reconnect; a missing engine
                        // or status leaves the connection alone.
                        if(4096 != (engine.getEngineStatus().status)){
                            mNetConnect.reconnect();
                        }
                    }
                }
            }
        }
    };

    private Handler mExeHandler = new Handler();

    private void connectServer(){
        if (mClient != null && !mDestroyed) {
            mNetConnect = NetConnect.create(YPushServer.this, mClient, mNetHandler);
            mNetConnect.connect();
        }
    }

    /**
     * 发送消息
     * @param message
     */
    protected void sendMessage(byte[] message){
        // Without a connection the message is dropped; with one, the header marks a single-part
        // package (count 1, index 1) whose id is the current time in milliseconds, with fixed
        // 24-character group and target ids and the Compressed, ToAPP and FromAndroid flags.
        if(mNetConnect != null){
            //发送请求
            YQJHead head = new YQJHead();
            head.setPkgId(System.currentTimeMillis());
            head.setPkgCount(1);
            head.setPkgIndex(1);
            head.setFromId(mClient.mFromId);
            head.setGroupId("000000000000000000000000");
            head.setToId("000000000000000000000000");
            YQJMetaType metaType = YQJMetaType.build()
                    .addMeta(YQJ_MS_Pkg_Meta_Types.Compressed)
                    .addMeta(YQJ_MS_Pkg_Meta_Types.ToAPP)
                    .addMeta(YQJ_MS_Pkg_Meta_Types.FromAndroid);
            YQJPkgType pkgType = YQJPkgType.create().init()
                    .setMainType((byte) 6)
                    .setBusinessType((byte) 0)
                    .setSubType((byte) 0)
                    .setDataType((byte) 1)
                    .setMetaType(metaType);
            head.setPkgType(pkgType);
            head.setStatus((byte) 0);
            sendMessage(head, message);
        }
    }

    /**
     * 发送消息
     * @param head
     * @param message
     */
    protected void sendMessage(YQJHead head, byte[] message){
        if (head != null) {
            // Each header gets a fresh 16-byte zero-filled reserved field, replacing any the
            // caller set; a null header or missing connection drops the message.
            byte[] buf = new byte[16];
            head.setPkgRsv(buf);
            if(mNetConnect != null){
                mNetConnect.send(head, message);
            }
        }
    }

    /**
     * 从服务器获取离线消息
     */
    private void requestOfflineMsg(){
        if(mNetConnect != null){
            //发送请求
            YQJHead head = new YQJHead();
            head.setPkgId(System.currentTimeMillis());
            head.setPkgCount(1);
            head.setPkgIndex(1);
            head.setFromId(mClient.mFromId);
            head.setGroupId("000000000000000000000000");
            head.setToId("000000000000000000000000");
            YQJMetaType metaType = YQJMetaType.build()
                    .addMeta(YQJ_MS_Pkg_Meta_Types.ToAPP)
                    .addMeta(YQJ_MS_Pkg_Meta_Types.FromAndroid);
            // Unlike sendMessage, this request has no Compressed flag, takes its type from
            // CSRequestOfflinePkg with data type None, and is sent with a null body.
            YQJPkgType pkgType = YQJPkgType.create().init()
                    .setMBSType(SysPkgTypeRelay.CSRequestOfflinePkg)
                    .setDataType((byte)YQJ_MS_Pkg_Data_Types.None.getValue())
                    .setMetaType(metaType);
            head.setPkgType(pkgType);
            head.setStatus((byte) 0);
            sendMessage(head, null);
        }
    }

    NetHandler mNetHandler = new NetHandler() {

        @Override
        public void onOpen(NetEngineStatus status) {
            // dispatchMessage ignores calls without a package, so this open notice and the close
            // notice below produce no broadcast.
            dispatchMessage(status.status, null, "！！！连接服务器成功！！！");
            // The request waits 30000 ms after the open; if onDestroy has cleared the connection
            // by then, requestOfflineMsg does nothing.
            mExeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestOfflineMsg();
                }
            },30000);
        }

        @Override
        public void onClose(int code, String reason) {
            dispatchMessage(code,null,"---断开连接--"+code+"--"+reason);
        }

        @Override
        public void onBinaryMessage(NetEngineStatus status, YQJPackage pkg) {
            dispatchMessage(8192,pkg,"");
        }
    };

    public void dispatchMessage(int status,YQJPackage pkg,String description){
        // Only packages carrying data are delivered: the intent goes to local receivers, including
        // the one registered in onCreate, then a copy limited to this app's package goes out as a
        // system broadcast, and the data decoded with the default charset is logged under the
        // package id and client id.
        if (pkg != null && pkg.data != null) {
            String data = new String(pkg.data);
            Intent intent = new Intent();
            intent.setAction(INTENT_FILTER_PUSH_MESSAGE);
            intent.putExtra(KEY_MESSAGE_DATA,pkg);
            intent.putExtra(KEY_MESSAGE_DESCRIPTION, description);
            intent.putExtra(KEY_MESSAGE_STATUS, status);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            Intent packageIntent = new Intent(intent);
            packageIntent.setPackage(getPackageName());
            sendBroadcast(packageIntent);
            LocalLogManager.getInstance(this).addLog(pkg.pkgId, data, mClient.mFromId);
        }
    }

    // Retries every 5 seconds until the client and its address are loaded or the service is
    // destroyed, then connects
    private void readConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                do {
                    int status = 0;
                    try {
                        if (mClient == null) {
                            mClient = MsgClientManager.getInstance(YPushServer.this).getClient();
                        }
                        if (mClient == null) {
                            status ++;
                        }
                        // While mClient is still null this line throws, and the catch counts a
                        // second failure for the same pass; either way the pass sleeps 5 seconds.
                        mClient.mHost = MsgAddressManager.getInstance(YPushServer.this).getAddress();
                    } catch (NullPointerException e) {
                        status ++;
                    } finally {
                        if (status > 0) {
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            break;
                        }
                    }
                } while (!mDestroyed);
                // Reached once both the client and its address have been loaded, or after destroy;
                // connectServer does nothing once the service is destroyed.
                mConnectHandler.sendEmptyMessage(0);
            }
        }).start();
    }
}
