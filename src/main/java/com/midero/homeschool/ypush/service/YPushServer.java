/*
 * Runs an Android service that owns the push connection and connects it on a dedicated worker
 * thread. Callers start it, optionally binding, through start, and tear it down through stop;
 * bound clients drive it through the AIDL binder. The binder's connect builds a YQJUri and
 * initialises the shared ConnectManager singleton. Only if that init succeeded does it hand a
 * signal through a SynchronousQueue to the Connecter thread, which calls ConnectManager.connect
 * once per signal. onCreate creates the queue and starts that thread, so it must run before any
 * binder call; onDestroy stops the thread and releases the connection.
 */
package com.midero.homeschool.ypush.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.d.ws.BaseService;
import com.d.ws.protocol.YQJUri;
import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.ypush.service.bean.ResultInfo;

import java.util.List;
import java.util.concurrent.SynchronousQueue;

public class YPushServer extends BaseService {
    public static final String INTENT_FILTER_PUSH_MESSAGE = "com.d.intent.filter.YPushServer.Message";
    public static final String INTENT_FILTER_PUSH_ANOTHERPLACELOGIN = "com.d.intent.filter.YPushServer.AnotherPlaceLogin";
    public static final String INTENT_FILTER_PUSH_BROKEN = "com.d.intent.filter.YPushServer.intent_filter_push_broken";
    public static final String KEY_CONNECT_URI = "KEY_CONNECT_URI";
    public static final String KEY_MESSAGE_STATUS = "KEY_MESSAGE_STATUS";
    public static final String KEY_MESSAGE_DESCRIPTION = "KEY_MESSAGE_DESCRIPTION";
    public static final String KEY_MESSAGE_DATA = "KEY_MESSAGE_DATA";
    public static final String KEY_SEND_DATA = "KEY_SEND_DATA";

    /**
     * Uses the application context for both the start and the binding. The service is started
     * before it is bound, so it keeps running after the connection is unbound. Always returns true
     * without checking either call's result.
     */
    public static boolean start(Context context, ServiceConnection conn) {
        Context appCon = context.getApplicationContext();
        Intent intent = new Intent(appCon, YPushServer.class);
        appCon.startService(intent);
        if (conn != null) {
            appCon.bindService(intent, conn, BIND_AUTO_CREATE);
        }
        return true;
    }

    public static void stop(Context context, ServiceConnection conn) {
        Context appCon = context.getApplicationContext();
        if (conn != null) {
            // unbindService throws IllegalArgumentException for a connection that is not bound.
            // That and any other exception are ignored so that stopService below still runs.
            try {
                appCon.unbindService(conn);
            } catch (Exception e) {
            }
        }
        appCon.stopService(new Intent(appCon, YPushServer.class));
    }

    private SynchronousQueue<Integer> mQueue;
    private Connecter mConnecter;
    public static final String SP_NAME = "SP_MS_RECORD";
    private SharedPreferences mPreferences;
    /**
     * Binder returned to bound clients by onBind. Its methods run on binder threads, so connect
     * only initialises and signals, while the Connecter thread does the actual connecting.
     */
    public AIDLPushService.Stub mBinder = new AIDLPushService.Stub() {
        @Override
        public ResultInfo isLoginAtAnother() throws RemoteException {
            return new ResultInfo();
        }

        @Override
        public void cleanRecordData() throws RemoteException {
            // Releases the ConnectManager's connection and configuration, the same call onDestroy
            // makes.
            ConnectManager.getInstance(YPushServer.this).releaseConnectAndConfig();
        }


        @Override
        public boolean isWsConnected() throws RemoteException {
            return ConnectManager.getInstance(YPushServer.this).isConnected();
        }

        @Override
        public boolean connect(String host, String userId, String fromId)
                throws RemoteException {
            YQJUri yqjUri = new YQJUri();
            // fromId becomes the request path; for example, fromId "abc" gives "/app/abc". The
            // userId argument is stored in mFromId.
            yqjUri.mMethod = String
                    .format("/app/%s", fromId);

            yqjUri.mFromId = userId;
            yqjUri.mHost = host;

            ConnectManager.getInstance(YPushServer.this).init(yqjUri);
            // If init left ConnectManager uninitialised, no signal is sent and the call reports
            // false.
            if (ConnectManager.getInstance(YPushServer.this).hasInit()) {
                sendConnectSignal();
                return true;
            }
            return false;
        }

        @Override
        public List<String> takeLocalReceiveEventLog() throws RemoteException {
            return null;
        }
    };

    private void sendConnectSignal() {
        // put on a SynchronousQueue waits until Connecter is blocked in take(), so a signal sent
        // during a running connect is handed over once that connect ends.
        try {
            mQueue.put(1);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the calling binder thread can still see it; the
            // signal is dropped in that case.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        // The preferences are handed to the shared ConnectManager before the worker starts, so
        // they are in place for any connect it runs.
        mPreferences = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        ConnectManager.getInstance(this).setPreferences(mPreferences);
        mQueue = new SynchronousQueue<>();
        mConnecter = new Connecter(mQueue);
        mConnecter.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release ends the worker loop before the connection is released below.
        if (mConnecter != null) {
            mConnecter.release();
        }
        mConnecter = null;
        // After the connection and configuration are released, the application's isMsRunning flag
        // is cleared.
        ConnectManager.getInstance(this).releaseConnectAndConfig();
        ((HomeSchool) getApplicationContext()).isMsRunning = false;
    }

    /**
     * Worker thread that blocks on the queue and runs one ConnectManager.connect for each value
     * taken; the value itself is ignored.
     */
    class Connecter extends Thread {
        SynchronousQueue<Integer> queue;
        boolean live;

        public Connecter(SynchronousQueue<Integer> queue) {
            this.queue = queue;
            live = true;
        }

        @Override
        public void run() {
            while (live) {
                try {
                    queue.take();
                    ConnectManager.getInstance(YPushServer.this).connect();
                } catch (InterruptedException e) {
                    // release interrupts a blocked take(), which lands here; the loop then
                    // re-checks live and exits.
                    e.printStackTrace();
                }
            }
        }

        public void release() {
            this.live = false;
            // The interrupt is needed because a thread blocked in take() would otherwise never see
            // live turn false.
            this.interrupt();
        }
    }
}
