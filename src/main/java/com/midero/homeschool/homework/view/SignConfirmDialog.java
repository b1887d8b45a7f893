/*
 * A dialog for confirming a child's homework signature. The caller's listener handles the sign
 * button, and the left button only dismisses. show(...) fills in the child's name, the unknown
 * count, a parent line and a formatted check time. The TextViews are looked up in onCreate, which
 * Dialog runs on the first show(), so every text setter comes after that call.
 */
package com.midero.homeschool.homework.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.login.business.LoginBusiness;

public class SignConfirmDialog extends Dialog{

	private Context mContext;
	private View.OnClickListener mClickListener;
	
	private TextView mTvChildName;
	private TextView mTvUnKnowCount;
	private TextView mTvParentName;
	private TextView mTvCheckTime;
	
	public SignConfirmDialog(Context context,View.OnClickListener listener) {
		super(context, R.style.Theme_dialog);
		mContext = context;
		this.mClickListener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.layout_sign_confirm_dialog, null);
		
		// The constructor's listener is attached as is, and this dialog does not dismiss itself on
		// that click.
		v.findViewById(R.id.dialog_btn_sign).setOnClickListener(mClickListener);
		
		v.findViewById(R.id.dialog_btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		mTvChildName = (TextView)v.findViewById(R.id.tv_child_name);
		mTvUnKnowCount = (TextView)v.findViewById(R.id.tv_unknow_count);
		mTvParentName = (TextView)v.findViewById(R.id.tv_parent_name);
		mTvCheckTime = (TextView)v.findViewById(R.id.tv_check_time);
		
		setContentView(v);
		
		// Set after setContentView so the window spans the full width while its height follows the
		// content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void show(int unknowCount,int learningTimeCost,Child childInfo)
	{
		getWindow().setWindowAnimations(R.style.DialogAnim);
		// The first show() runs onCreate, which assigns the TextViews, so setting text before this
		// line would hit null fields.
		show();
		
		mTvChildName.setText(childInfo.name+"的本次作业");
		mTvUnKnowCount.setText(String.valueOf(unknowCount));
		// Builds the child's name, then identity, then a dot, then the logged-in user's name, or
		// "mm" when nobody is logged in.
		mTvParentName.setText(childInfo.name+childInfo.identity+"·"+(LoginBusiness.getInstance().isLogin()?LoginBusiness.getInstance().getLoginUser().userName:"mm"));
		
		String strCheckTime = "";
		// Seconds fall into three bands. From 61 to 3599 they show as minutes and seconds (125 →
		// 2分5秒). At 3600 and up they show as hours and minutes with the seconds dropped (3725 →
		// 1小时2分). Anything else, including exactly 60, stays in seconds (60 → 60秒).
		if(learningTimeCost>60 && learningTimeCost<3600)
		{
			strCheckTime = learningTimeCost/60+"分"+learningTimeCost%60+"秒";
		}
		else if(learningTimeCost>=3600)
		{
			strCheckTime = learningTimeCost/3600+"小时"+ (learningTimeCost%3600/60)+"分";
		}
		else
		{
			strCheckTime = learningTimeCost+"秒";
		}
		mTvCheckTime.setText("检查用时"+strCheckTime);
	}




}
