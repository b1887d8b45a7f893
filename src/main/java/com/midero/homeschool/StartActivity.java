/*
 * Splash screen that first sizes a footer image to the screen width. It then fetches config, then
 * checks for an app update, then polls every 500 ms until AccountCenter is ready. When ready, it
 * starts the notification service and opens MainActivity if an account is current, and otherwise
 * opens LoginActivity. A config network failure goes straight to login, while an update-check
 * failure shows a toast and still starts polling. A Timer posts messages to a main-thread Handler,
 * and onDestroy stops both so that nothing fires after the activity is gone.
 */
package com.midero.homeschool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.leaf.dialog.DialogUpdate;
import com.midero.homeschool.service.ServiceMessageNotify;
import com.midero.homeschool.user.LoginActivity;
import com.midero.network.common.CommonNetworkRetryStrategy;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends BaseActivity implements Handler.Callback {
    /**
     * The delay before each readiness check, in milliseconds.
     */
    private final long TIMER_INTERVAL = 500L;
    private final int MSG_CHECK_READY = 0X01;

    private Timer m_oTimer;
    private Handler m_oHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appstart);
        // Gets the AccountCenter singleton before the network chain starts; handleMessage later
        // polls its IsReady.
        AccountCenter.GetInstance();

        // Bound to the looper of the thread running onCreate, so handleMessage runs on the UI
        // thread, where starting activities and finishing are done.
        m_oHandler = new Handler(this);
        m_oTimer = new Timer();

        final DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.img_loading_footer);
            ImageView iv = (ImageView) findViewById(R.id.footer_iv);
            ViewGroup.LayoutParams lp = iv.getLayoutParams();
            lp.width = dm.widthPixels;
            // Keeps the bitmap's aspect ratio. For example, a 720-pixel-wide screen and a 360x90
            // bitmap give 720*90/360 = 180. Multiplying before dividing avoids losing precision in
            // integer arithmetic.
            lp.height = lp.width * bmp.getHeight() / bmp.getWidth();
            iv.setLayoutParams(lp);
            iv.setImageBitmap(bmp);
        }
        Async_GetConfig();
    }

    private class GetConfigCallBack implements GetConfigHelper.IGetConfigCallBack {
        @Override
        public void OnComplete() {
            // The update check starts only after the config fetch has completed.
            Async_GetUpdateInfo();
        }

        @Override
        public void OnNetWorkFail() {
            Toast.makeText(StartActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(StartActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void Async_GetConfig() {
        GetConfigHelper.GetInstance().Async_GetConfig(new GetConfigCallBack(),
                new CommonNetworkRetryStrategy());
    }

    private void Async_GetUpdateInfo() {
        String strVersion = new VersionManager(getApplicationContext()).getVersionName();
        AppUpdateHelper.GetInstance().Async_GetUpdateInfo(strVersion,
                new C_AppUpdateInfoCallBack(StartActivity.this), new CommonNetworkRetryStrategy());
    }

    private class C_AppUpdateInfoCallBack implements AppUpdateHelper.IAppUpdateInfoCallBack {


        /**
         * A weak reference, so a late callback does not keep the activity alive; it is checked
         * before a dialog is shown.
         */
        private WeakReference<Activity> mWeakReference = null;

        public C_AppUpdateInfoCallBack(Activity a) {
            mWeakReference = new WeakReference<Activity>(a);
        }
        
        @Override
        public void OnComplete(int oUpdateType, String strUpdatePkgUrl, String strUpdateTips) {
            DialogUpdate mDilaog;
            // only update type 4 shows the update dialog
            if (oUpdateType != 4) {
                TriggerCheckReady();
            } else {
                Activity a = mWeakReference.get();
                // A finished or collected activity gets no dialog.
                if (a != null && !a.isFinishing()) {
                    mDilaog = new DialogUpdate(StartActivity.this, oUpdateType, strUpdatePkgUrl,
                            strUpdateTips);
                    mDilaog.show();
                }
            }
        }

        @Override
        public void OnNetworkFail() {
            Toast.makeText(StartActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            // A failed update check does not block startup; polling continues as if no update were
            // available.
            TriggerCheckReady();
        }
    }

    /**
     * Schedules a single check after 500 ms; handleMessage schedules another while not ready,
     * which forms the polling loop. A null timer means onDestroy has run, and then nothing is
     * scheduled.
     */
    private void TriggerCheckReady() {
        if (m_oTimer == null) {
            return;
        }
        m_oTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's background thread, and sending the message
                // moves the check onto the handler's thread.
                Message message = new Message();
                message.what = MSG_CHECK_READY;
                m_oHandler.sendMessage(message);
            }
        }, TIMER_INTERVAL);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Keeps polling with no retry limit until the account center is ready or the activity is
        // destroyed.
        if (!AccountCenter.GetInstance().IsReady()) {
            TriggerCheckReady();
        } else {
            if (AccountCenter.GetInstance().GetCurAccount() != null) {
                startService(new Intent(this, ServiceMessageNotify.class));
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        if (m_oTimer != null) {
            m_oTimer.cancel();
            m_oTimer = null;
        }
        // Removes a message already posted by the timer, so handleMessage does not open another
        // screen after destruction.
        m_oHandler.removeMessages(MSG_CHECK_READY);
        super.onDestroy();
    }
}
