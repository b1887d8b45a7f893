/*
 * Base activity that hides the title bar and registers itself with ActivityUtil on create. It
 * unregisters itself on destroy. It also owns a progress dialog and a list of NetCore requests.
 * The dialog is built in onCreate, dismissed and dropped in onStop, and rebuilt in onStart, so
 * showLoading and stopLoading do nothing while the activity is stopped. Requests passed to
 * addNetCore are cancelled in onDestroy before the subclass's release hook runs.
 */
package com.midero.homeschool.ui_base;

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

    public abstract void initView();

    public abstract void setView();

    public abstract void initData();

    public abstract void release();

    private List<NetCore> mNets;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before any content view is set, so this comes
        // straight after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog = new ProgressDialog(this);
        ActivityUtil.pushActivity(this);
        mNets=new ArrayList<NetCore>();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopLoading();
        mProgressDialog = null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.popActivity(this);
        // Each registered request gets cancel(true), then the list is emptied.
        cancelAllNetCore();
        release();
    }

    /**
     * 显示进度条
     */
    protected void showLoading() {
        // The isShowing check keeps a dialog that is already up from being shown a second time.
        if (mProgressDialog != null && mProgressDialog.isShowing() == false) {
            mProgressDialog.showLoading();
        }
    }

    /**
     * 停止显示进度条
     */
    protected void stopLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing() == true) {
            mProgressDialog.dismiss();
        }
    }
    public void addNetCore(NetCore netCore){
        mNets.add(netCore);
    }
    private void cancelAllNetCore(){
        for(NetCore nc:mNets){
            nc.cancel(true);
        }
        mNets.clear();
    }

    public void showToastMsg(String msg){
        Toast.makeText(this, msg,Toast.LENGTH_SHORT).show();
    }
    protected ABaseActivity getContext(){
        return ABaseActivity.this;
    }
}
