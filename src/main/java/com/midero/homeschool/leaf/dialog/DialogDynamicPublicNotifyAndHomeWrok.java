/*
 * Small undimmed popup offering two publishing actions, homework and notice. onCreateDialog builds
 * the window and positions it near the top-right corner. onActivityCreated then finds the two rows
 * and gives each a click handler. Each handler opens its publishing activity through
 * c_helper.c_window.show_activity and then dismisses the popup.
 */
package com.midero.homeschool.leaf.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.midero.homeschool.R;
import com.midero.homeschool.leaf.activity.dynamic.ActivityPublishHomeWork;
import com.midero.homeschool.leaf.activity.dynamic.ActivityPublishNotify;
import com.midero.homeschool.leaf.util.c_helper;

public class DialogDynamicPublicNotifyAndHomeWrok extends DialogFragment{
	private Dialog mDialog;
	private RelativeLayout mLyout_public_homework,mLayout_public_notify;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init_view();
		init_event();
	}
	
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mDialog = new Dialog(getActivity(), R.style.DialogTheme_fadein_fadeout_no_dim);
		mDialog.setContentView(R.layout.dialog_dynamic_public_notify);
		mDialog.getWindow().setGravity(Gravity.RIGHT| Gravity.TOP);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) mDialog.getWindow().getAttributes();
		// The dp values are converted to pixels for the current screen density before they are
		// used as window offsets.
		int px = c_helper.c_fun.screen_dp_2_px(getActivity(), 5);
		int py = c_helper.c_fun.screen_dp_2_px(getActivity(), 48);
		// With RIGHT|TOP gravity, x and y are offsets from the right and top edges, so the popup
		// sits 5 dp in from the right and 48 dp down.
		lp.x =px;
		lp.y =py;
		mDialog.getWindow().setAttributes(lp);
		return mDialog;
	}
	private void init_view()
	{
		mLyout_public_homework = (RelativeLayout)mDialog.findViewById(R.id.layout_public_homework);
		mLayout_public_notify = (RelativeLayout)mDialog.findViewById(R.id.layout_public_notify);
	}
	private void init_event()
	{
		mLyout_public_homework.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c_helper.c_window.show_activity(getActivity(), false, ActivityPublishHomeWork.class);
				DialogDynamicPublicNotifyAndHomeWrok.this.dismiss();
			}
		});
		mLayout_public_notify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c_helper.c_window.show_activity(getActivity(), false, ActivityPublishNotify.class);
				DialogDynamicPublicNotifyAndHomeWrok.this.dismiss();
			}
		});
	}
}
