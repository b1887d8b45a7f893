/*
 * Base fragment offering a loading dialog tied to onStart and onStop, a toast helper, the attached
 * activity and a view field subclasses assign; the three abstract setup methods are not called by
 * this class.
 */
package com.midero.homeschool.fragment.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.midero.homeschool.widget.ProgressDialog;

@SuppressLint("NewApi")
public abstract class BaseFragment extends Fragment {
	private ProgressDialog mProgressDialog;

	protected View mViewParent;

	/**
	 * Skips the toast while detached, when getActivity() returns null.
	 */
	protected void showToastMsg(String msg) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	protected abstract void initData();

	protected abstract void setView();

	protected abstract void initView();

	protected Activity mActivity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProgressDialog = new ProgressDialog(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStop nulls the dialog, so a restarted fragment needs a new one here.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		stopLoading();
		// After dismissal the dialog is dropped; showLoading and stopLoading do nothing until the
		// next onStart.
		mProgressDialog = null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	protected void showLoading() {
		if (mProgressDialog != null) {
			mProgressDialog.showLoading();
		}
	}

	protected void stopLoading() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	public View getParentView() {
		return mViewParent;
	}
}
