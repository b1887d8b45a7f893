package com.midero.homeschool.leaf.dialog;

import android.app.Dialog;
import android.content.Context;

import com.midero.homeschool.R;

/**
 * The one waiting dialog of the leaf screens: show(context, layout, cancelable) replaces any shown
 * one, dismiss() closes it.
 */
public class c_progress_dialog {
	private static c_progress_dialog instance;
	private Dialog mDialog;

	public static synchronized c_progress_dialog getProgressDialog() {
		if (instance == null) {
			instance = new c_progress_dialog();
		}
		return instance;
	}

	public void show(Context context, int layoutId, boolean cancelable) {
		dismiss();
		mDialog = new Dialog(context, R.style.DialogStyle);
		mDialog.setContentView(layoutId);
		mDialog.setCancelable(cancelable);
		mDialog.show();
	}

	public void show(Context context, int layoutId, boolean cancelable, boolean cancelOnTouchOutside) {
		show(context, layoutId, cancelable);
		mDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	public void dismiss() {
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// its window is already gone
			}
			mDialog = null;
		}
	}
}
