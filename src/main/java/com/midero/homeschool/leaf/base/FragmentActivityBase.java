package com.midero.homeschool.leaf.base;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.midero.homeschool.R;
import com.midero.homeschool.leaf.dialog.c_progress_dialog;
import com.midero.homeschool.leaf.util.c_helper;

/**
 * Base of the leaf screens: the waiting dialog, and exit() that closes the screen with the app's
 * slide-out animation (also on the back key).
 */
public class FragmentActivityBase extends FragmentActivity {

	protected void show_progress_dialog() {
		c_progress_dialog.getProgressDialog().show(this, R.layout.comm_progress_dialog, true);
	}

	protected void hide_progress_dialog() {
		c_progress_dialog.getProgressDialog().dismiss();
	}

	protected void exit() {
		c_helper.c_window.finish(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
