/*
 * Base screen that every activity here extends. It hides the title bar, registers the screen with
 * ActivityUtil, and owns a progress dialog and a list of NetCore requests. onStop dismisses and
 * drops the dialog, and onStart builds a new one. onDestroy removes the screen from ActivityUtil,
 * cancels every request added through addNetCore, and then calls the subclass's release.
 * Subclasses decide when to call initView, initData and setView.
 */
package com.midero.homeschool.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

import com.midero.homeschool.net.core.NetCore;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class ABaseActivity extends FragmentActivity {
    private ProgressDialog mProgressDialog;
    private List<NetCore> mNets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content view is set. Subclasses call
        // setContentView only after super.onCreate returns, so this call comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog = new ProgressDialog(this);
        ActivityUtil.pushActivity(this);
        mNets = new ArrayList<NetCore>();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop sets the dialog to null, so a restart after a stop builds a fresh dialog here. On
        // the first start the dialog made in onCreate is kept.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.stopLoading();
        // With no dialog, showLoading does nothing while the screen is stopped.
        mProgressDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.popActivity(this);
        // Every tracked request is cancelled with cancel(true) and the list is cleared before the
        // subclass's release runs.
        this.cancelAllNetCore();
        release();
    }

    /**
     * The dialog is shown only when it exists and is not already showing, so repeated calls never
     * open a second one.
     */
    protected void showLoading() {
        if (mProgressDialog != null) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.showLoading();
            }
        }
    }

    protected void stopLoading() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * mNets is created in onCreate, so call this only after onCreate has run.
     */
    public void addNetCore(NetCore net) {
        mNets.add(net);
    }

    private void cancelAllNetCore() {
        for (NetCore net : mNets) {
            net.cancel(true);
        }
        mNets.clear();
    }

    /**
     * 显示Toast消息
     *
     * @param msg
     */
    protected void showToastMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected Activity getContext() {
        return this;
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void setView();

    public abstract void release();
}
