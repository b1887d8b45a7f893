/*
 * Shows the installed version name with a label saying whether a newer release exists and, when
 * one does, a progress button that drives the app update download and install. setView builds the
 * screen from AppUpdateBusiness. onClick hands a button tap to AppUpdateManager with this activity
 * as the download listener, and the four download callbacks move tastState and repaint the button.
 * tastState is shared by the click handler, the callbacks and setView, which reads it to choose
 * the button label. A download-success event on the event bus re-runs setView; that listener is
 * registered in initData and removed in release.
 */
package com.midero.homeschool.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrizo.download.result.Result;
import com.ralrizo.download.task.IDownTaskListener;
import com.midero.homeschool.R;
import com.midero.homeschool.app.AppUpdateBusiness;
import com.midero.homeschool.app.AppUpdateInfo;
import com.midero.homeschool.app.updatemanager.AppUpdateManager;
import com.midero.homeschool.data.SystemVal;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.widget.ProgressButton;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends AHeadCommonBaseActivity implements View.OnClickListener, IDownTaskListener, EventBusListener {

    private final String TAG = this.getClass().getSimpleName();

    private TextView mVersionInfo;

    private LinearLayout mAppUpdateView;
    private ProgressButton mProgressBtn;
    private AppUpdateInfo mAppBean = null;
    /**
     * Only the download callbacks below change this value; onClick and setView both branch on it,
     * so a new state value needs a case in each of them.
     */
    private int tastState = -2;//-2:start -1:error 1:doing 2:done

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h2_about);
        setTitle(getString(R.string.about_app));
        initView();
        initData();
        setView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 初始化视图
     */
    public void initView() {
        mAppUpdateView = (LinearLayout) findViewById(R.id.app_update_view);
        mProgressBtn = (ProgressButton) findViewById(R.id.app_update_button);
        // Hidden by default; setView shows it only when AppUpdateBusiness reports an update.
        mAppUpdateView.setVisibility(View.GONE);
        mVersionInfo = (TextView) findViewById(R.id.tv_version_name);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Registered here and removed in release, so the event bus drops its reference to this
        // activity once release runs.
        addListener();
        if (null == AppUpdateBusiness.getLastVersionData()) {
        }
    }

    /**
     * 设置视图内容
     */
    public void setView() {
        StringBuilder versionInfoBuffer = new StringBuilder();
        // With an update, the latest version data is kept in mAppBean for the later updateApp call
        // and the line reads as the installed version title followed by the old-version label in
        // angle brackets. Without one, the new-version label is used and mAppBean stays null.
        if (AppUpdateBusiness.hasAppUpdate()) {
            mAppBean = AppUpdateBusiness.getLastVersionData();
            mAppUpdateView.setVisibility(View.VISIBLE);
            versionInfoBuffer.append(getResources().getString(R.string.version_info_title, SystemVal.versionName));
            versionInfoBuffer.append(" <");
            versionInfoBuffer.append(getResources().getString(R.string.version_old));
            versionInfoBuffer.append(">");
            mVersionInfo.setText(versionInfoBuffer.toString());
        } else {
            versionInfoBuffer.append(getResources().getString(R.string.version_info_title, SystemVal.versionName));
            versionInfoBuffer.append(" <");
            versionInfoBuffer.append(getResources().getString(R.string.version_new));
            versionInfoBuffer.append(">");
            mVersionInfo.setText(versionInfoBuffer.toString());
        }

        versionInfoBuffer.delete(0, versionInfoBuffer.length());
        mProgressBtn.setOnClickListener(this);
        // Only the start and done states set the label here. In the error or downloading state the
        // button keeps the text the callbacks last gave it, so re-running setView from onEvent
        // does not overwrite shown progress.
        switch (tastState) {
            case -2:
                mProgressBtn.setText(R.string.app_version_update);
                mProgressBtn.setTextColor(getResources().getColor(R.color.text_blue_color));
                break;
            case 2:
                mProgressBtn.setText(R.string.app_install);
                mProgressBtn.setTextColor(getResources().getColor(R.color.white));
                break;
        }

        findViewById(R.id.tv_official_url).setOnClickListener(this);
        findViewById(R.id.tv_weixin_num).setOnClickListener(this);
    }

    @Override
    public void release() {
        removeListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_update_button:
                // The start, done and error states all call updateApp, so a tap after an error
                // retries. While downloading (state 1) taps are ignored, so a second download is
                // not started from here.
                switch (tastState) {
                    case -2:
                        AppUpdateManager.getInstance().updateApp(this, this, mAppBean);
                        break;
                    case 1:
                        break;
                    case 2:
                        AppUpdateManager.getInstance().updateApp(this, this, mAppBean);
                        break;
                    case -1:
                        AppUpdateManager.getInstance().updateApp(this, this, mAppBean);
                        break;
                }
                break;
            case R.id.tv_official_url:
                Uri uri1 = Uri.parse(getString(R.string.official_url));
                Intent it1 = new Intent(Intent.ACTION_VIEW, uri1);
                startActivity(it1);
                break;
            case R.id.tv_weixin_num:
                Uri uri2 = Uri.parse(getString(R.string.official_url));
                Intent it2 = new Intent(Intent.ACTION_VIEW, uri2);
                startActivity(it2);
                break;
        }
    }

    @Override
    public void onStart(Result startResult) {
        // Each callback acts only when the result code equals the matching tastState value, for
        // example code 0 for start here and code 1 in onDownloading; any other code leaves the
        // button unchanged.
        if (startResult.getCode() == 0) {
            mProgressBtn.setText(R.string.app_down_task_start);
        }
    }

    @Override
    public void onDownloading(Result progressResult) {
        if (progressResult.getCode() == 1) {
            tastState = 1;
            // The progress content is cast to Integer, so the listener must deliver a boxed int
            // here or the cast throws ClassCastException.
            mProgressBtn.setProgress((Integer) progressResult.getContent());
            mProgressBtn.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onError(Result errorResult) {
        if (errorResult.getCode() == -1) {
            tastState = -1;
            mProgressBtn.setText(R.string.app_down_task_error);
        }
    }

    @Override
    public void onDownloaded(Result completeResult) {
        if (completeResult.getCode() == 2) {
            // State 2 makes the next tap call updateApp again and makes setView show the install
            // label.
            tastState = 2;
            mProgressBtn.setProgress((Integer) completeResult.getContent());
            mProgressBtn.setText(R.string.app_install);
            mProgressBtn.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void addListener() {
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_APP_DOWNLOAD_SUCCESS, this);
    }

    private void removeListener() {
        EventBusManager.removeListener(EventBusConst.EVENT_TYPE_APP_DOWNLOAD_SUCCESS, this);
    }

    @Override
    public void onEvent(EventBusConst type,
                        Bundle data) {
        // addListener registers only the download-success type, so any other type falls through to
        // default.
        switch (type) {
            case EVENT_TYPE_APP_DOWNLOAD_SUCCESS:
                setView();
                break;
            default:
                break;
        }

    }

}
