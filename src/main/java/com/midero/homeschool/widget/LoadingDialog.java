/*
 * A dialog that shows a loading layout inflated at construction. On creation it sets the content,
 * dims the background to 0.3, and sizes itself to 90% of the screen width, centred. The cancel
 * flag is only applied in onCreate, so setCanCancelable must be called before the dialog is first
 * shown to have any effect.
 */
package com.midero.homeschool.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;

public class LoadingDialog extends Dialog {
	protected BaseActivity activity;
	protected View rootView;

	/**
	 * Static factory, equivalent to calling the constructor directly.
	 */
	public static LoadingDialog build(BaseActivity activity) {
		 LoadingDialog window = new LoadingDialog(activity);
		return window;
	}
	public LoadingDialog(BaseActivity activity) {
		super(activity, R.style.Theme_dialog);
		this.activity = activity;
		// Inflated with no parent and not attached; it becomes the content view in onCreate.
		rootView = LayoutInflater.from(activity).inflate(R.layout.view_loading_layout, null, false);
	}

	private boolean canCancelable = true;
	public LoadingDialog setCanCancelable(boolean canCancelable) {
		this.canCancelable = canCancelable;
		return this;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(rootView);
		Window window = getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 0.3f;
		window.setAttributes(lp);

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		double width = dm.widthPixels;
		// For example, a 1080px-wide display gives a 972px-wide dialog, and the height wraps the
		// content.
		window.setLayout((int)(width * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		// Both outside touches and the back key follow the one flag.
		setCanceledOnTouchOutside(canCancelable);
		setCancelable(canCancelable);
	}

	@Override
	public void show() {
		super.show();
	}
}
