/*
 * Fragment base that keeps the host activity from onAttach and exposes its root view through
 * mViewParent. Its progress dialog follows the same lifecycle as the activity base: built in
 * onCreate, dismissed and dropped in onStop, rebuilt in onStart. Subclasses supply initView,
 * setView and initData.
 */
package com.midero.homeschool.ui_base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.midero.homeschool.widget.ProgressDialog;

@SuppressLint("NewApi")
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity = null;
    private ProgressDialog mProgressDialog;
    protected  View mViewParent;
    protected abstract void initView();
    protected abstract void setView();
    protected abstract void initData();
    /**
     * 弹出toast消息
     *
     * @param msg
     */
    protected void showToastMsg(String msg) {
        // getActivity returns null while the fragment is detached, and the toast is skipped then.
        if(this.getActivity()!=null){
            Toast.makeText(this.getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialog = new ProgressDialog(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
        }


    }
    @Override
    public void onStop() {
        super.onStop();
        stopLoading();
        mProgressDialog = null;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * 显示进度条
     */
    protected void showLoading() {
        // Unlike the activity base, there is no isShowing check; the call is skipped only between
        // onStop and the next onStart.
        if(mProgressDialog!=null){
            mProgressDialog.showLoading();
        }
    }

    /**
     * 停止显示进度条
     */
    protected void stopLoading() {
        if(mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
    }
    public View getParentView(){
        return this.mViewParent;
    }
}
