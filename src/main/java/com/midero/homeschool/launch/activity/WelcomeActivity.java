/*
 * Runs the launch splash. After handling storage permissions it picks a server, pulls the remote
 * config with retries, and checks for an app update. It then lets the start-ad presenter decide
 * whether to show an ad. The presenter drives this view through showStartADUI,
 * startCountDownTimer, cancelCountDownTimer and nextStep. Both the delayed runnable and nextStep
 * lead to nextStepDataMigration, which migrates data and then hands off to GuideBiz before
 * finishing. mHandler carries both the config retries and the delayed move on after the ad.
 */
package com.midero.homeschool.launch.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.PermissionsManager;
import com.midero.homeschool.R;
import com.midero.homeschool.ad.presenter.StartADPresenter;
import com.midero.homeschool.ad.presenter.StartADPresenterImpl;
import com.midero.homeschool.ad.view.StartADView;
import com.midero.homeschool.app.AppUpdateBusiness;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.launch.bean.ConfigBean;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.launch.biz.DataMigrationBiz;
import com.midero.homeschool.launch.biz.GuideBiz;
import com.midero.homeschool.launch.biz.ServerChooseBiz;
import com.midero.homeschool.system.SystemConst;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.widget.AdmireImageView;
import com.midero.homeschool.widget.CustomDialog2;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends BaseActivity implements StartADView {
    private MyCountDownTimer ADCountDownTimer;//广告计时器
    public static final int AD_SHOW_TIME = 3000;//广告显示时间
    @BindView(R.id.iv_ad)
    AdmireImageView ivAd;
    @BindView(R.id.iv_welcome)
    AdmireImageView ivWelcome;
    @BindView(R.id.ll_ad)
    LinearLayout llAd;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.tv_ad)
    TextView tvAd;
    @BindView(R.id.icon_view)
    ImageView iconView;
    @BindView(R.id.fl_progress)
    FrameLayout flProgress;
    private StartADPresenter startADPresenter;

    /** 服务端提示锁对象 */
    private static final Object _lock = new Object();
    /** 获取服务器配置失败计数 */
    private int mPullFailCount = 0;
    /** 是否显示获取服务器信息失败提示 */
    private boolean hasShowPrompt = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the task was already running, so
        // this instance closes without inflating a layout or starting the launch sequence.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        // The extra 50 ms makes the first tick read 3 rather than 2. About 3050 ms left divided by
        // 1000 gives 3, and the following ticks give 2 and 1.
        ADCountDownTimer = new MyCountDownTimer(AD_SHOW_TIME + 50, 1000);
        startADPresenter = new StartADPresenterImpl(this);
        startADPresenter.setView(this);
    }

    @Override
    public void onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete();
        // Below API 23, storage permissions are granted at install, so directories and server
        // setup start at once. Otherwise they wait for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < 23) {//6.0才用动态权限
            SystemConst.initDir(this);
            initServer();
        } else {
            PermissionsManager.requestNeedPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
        // Ad loading does not wait for the permission result and runs alongside server setup.
        startADPresenter.loadStartAD();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> map = new HashMap<>();
        map.put("abi", Build.CPU_ABI);
        // Reports the device CPU ABI to the analytics service on every resume, not only on first
        // launch.
        MobclickAgent.onEventValue(this, "cpu_abi", map, 1);
        ConfigBiz.updateLocalHotfixConfig(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionsManager.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) && PermissionsManager.checkPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            SystemConst.initDir(this);
        }
        // Server setup goes ahead whether or not the permissions were granted. Only directory
        // creation depends on both read and write being allowed.
        initServer();
    }

    /**
     * 初始化服务器相关的信息
     */
    private void initServer() {
        ServerChooseBiz.getInstance().init(WelcomeActivity.this, new SimpleSubscriber(this) {
            @Override
            public void onCompleted() {
                // Config loading and the data path request start together once server choice
                // completes. Only the config path leads on to the update check and the ad.
                getConfig();
                // 从服务器获取数据路径
                ConfigBiz.getInstance().getDataPathFromServer(WelcomeActivity.this);
            }
        });
    }

    /**
     * 获取服务器上面的初始化信息
     */
    private void getConfig() {
        ConfigBiz.getInstance().getConfig(this, new SimpleSubscriber<ConfigBean>(this) {
            @Override
            public void onNext(ConfigBean config) {
                // A null config is treated like an error and retried after a delay. A real config
                // goes through the update check, whose callback then triggers checkADShow.
                if (config == null) {
                    getConfigDelayed();
                } else {
                    AppUpdateBusiness.checkUpdate(WelcomeActivity.this, config, new SimpleSubscriber<ConfigBean>(WelcomeActivity.this) {
                        @Override
                        public void onNext(ConfigBean s) {
                            startADPresenter.checkADShow();
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                getConfigDelayed();
            }
        });
    }

    private void showPrompt() {
        // The flag, guarded by a static lock, keeps a second failure prompt from appearing while
        // one is up. Pressing OK clears the flag and calls getConfig again.
        synchronized (_lock) {
            if (hasShowPrompt) {
                return;
            }
            hasShowPrompt = true;
            DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    hasShowPrompt = false;
                    getConfig();
                }

            };
            CustomDialog2.showCommonYesDialog(WelcomeActivity.this, null, getString(R.string.get_config_error_str), getString(R.string.ok), l);
        }
    }

    /**
     * 获取服务器信息失败，延时继续获取
     */
    private void getConfigDelayed() {
        // Each failure waits 500 ms and is counted. Failures one and two retry silently, and the
        // third shows the prompt. The count is never reset, so every later failure goes straight
        // to the prompt, except that while canUpdateUi is false it keeps retrying.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ++mPullFailCount;
                if (mPullFailCount < 3 || !canUpdateUi) {
                    getConfig();
                } else {
                    showPrompt();
                }
            }
        }, 500);
    }

    /**
     * Posted by startCountDownTimer for AD_SHOW_TIME and removed by cancelCountDownTimer and
     * onDestroy, so it cannot fire after cancellation or after the activity is gone.
     */
    Runnable goMainRunnable = new Runnable() {
        @Override
        public void run() {
            nextStepDataMigration();
        }
    };

    /**
     * 进行数据迁移
     */
    private void nextStepDataMigration() {
        // A migration failure does not block startup, because onNext and onError both continue to
        // nextStepFunSwitch.
        DataMigrationBiz.getInstance().migration(this, new SimpleSubscriber<Void>(this) {

            @Override
            public void onNext(Void aVoid) {
                nextStepFunSwitch();
            }

            @Override
            public void onError(Throwable e) {
                nextStepFunSwitch();
            }
        });
    }

    private void nextStepFunSwitch() {
        GuideBiz.getInstance();
        // Hands navigation to GuideBiz.toWhere, then finishes the splash so it does not stay
        // behind the next screen.
        GuideBiz.toWhere(this);
        finish();
    }

    @Override
    public void showStartADUI() {
        tvSkip.setVisibility(View.VISIBLE);
        tvAd.setVisibility(View.VISIBLE);
        llAd.setVisibility(View.VISIBLE);
        ivWelcome.setVisibility(View.GONE);
    }

    @Override
    public void hideStartADUI() {
        tvSkip.setVisibility(View.GONE);
        tvAd.setVisibility(View.GONE);
        llAd.setVisibility(View.GONE);
        ivWelcome.setVisibility(View.VISIBLE);
    }

    @Override
    public void startCountDownTimer() {
        // The countdown only updates the label. Leaving is driven separately by goMainRunnable,
        // posted here, so cancelling has to stop both.
        tvSkip.setEnabled(true);
        flProgress.setVisibility(View.GONE);
        mHandler.postDelayed(goMainRunnable, AD_SHOW_TIME);
        ADCountDownTimer.start();
    }

    @Override
    public void cancelCountDownTimer() {
        if (ADCountDownTimer != null) {
            ADCountDownTimer.cancel();
        }
        mHandler.removeCallbacks(goMainRunnable);
    }

    @Override
    public void nextStep() {
        nextStepDataMigration();
    }

    @Override
    public AdmireImageView getADView() {
        return ivAd;
    }

    @Override
    public TextView getSkipView() {
        return tvSkip;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(goMainRunnable);
        if (ADCountDownTimer != null) {
            ADCountDownTimer.cancel();
        }
    }

    class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    倒数的时间
         * @param countDownInterval 间隔时间
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The null check keeps a late tick from touching tvSkip after that field has been
            // cleared.
            if (tvSkip != null) {
                tvSkip.setText("跳过 " + "0");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (tvSkip != null) {
                LogUtil.i("计时器->" + millisUntilFinished);
                // Whole seconds are truncated, so 2999 ms left shows 2.
                final int time = (int) (millisUntilFinished / 1000);
                tvSkip.setText("跳过 " + time);
            }
        }
    }
}
