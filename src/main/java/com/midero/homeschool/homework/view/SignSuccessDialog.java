/*
 * A full-screen success dialog with two choices. Cancel dismisses it and then calls
 * ActivityUtil.goBack on the hosting activity, while go-on only dismisses it. showDialog sets the
 * window animation before showing.
 */
package com.midero.homeschool.homework.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.ActivityUtil;

public class SignSuccessDialog extends Dialog{

	private Context mContext;
	
	public SignSuccessDialog(Context context) {
		super(context, R.style.Theme_dialog);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.layout_sign_success_dialog, null);
		
		v.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// The cast needs the constructor's Context to be an Activity.
				ActivityUtil.goBack((Activity)mContext);
			}
		});
		
		v.findViewById(R.id.dialog_btn_go_on).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		setContentView(v);
		
		// Both dimensions match the parent, unlike the confirm dialog, so the window covers the
		// whole screen.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void showDialog()
	{
		// The animation is set on the window before show() so it already applies to this showing.
		getWindow().setWindowAnimations(R.style.DialogAnim);
		show();
	}
}
