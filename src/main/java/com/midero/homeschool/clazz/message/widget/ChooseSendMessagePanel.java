/*
 * Adds a menu of send actions to the base panel: publish homework, picture or notice, and reuse
 * the most recent homework. initUI must run before setRecentHomework. It inflates the layout into
 * this view and caches the recent-homework row, its label and its divider. setRecentHomework then
 * shows or hides that row and divider together.
 */
package com.midero.homeschool.clazz.message.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;

public class ChooseSendMessagePanel extends com.midero.homeschool.message.view.ChooseSendMessagePanel {

	private LinearLayout mLayoutRecentHw;
	private TextView mTvHwName;
	private View mLine;
	
	public ChooseSendMessagePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ChooseSendMessagePanel(Context context) {
		super(context);
	}
	
	/**
	 * Each row gets its own listener. The same OnClickListener may be passed for all four and tell
	 * the rows apart by view id.
	 */
	public void initUI(Context context, View.OnClickListener OnRecentHwClick, View.OnClickListener OnSendHwClick, View.OnClickListener OnSendPicClick, View.OnClickListener OnSendNotifyClick){
		LayoutInflater.from(context).inflate(R.layout.layout_choose_send_msg_panel, this, true);
		this.findViewById(R.id.layout_publish_homework).setOnClickListener(OnSendHwClick);
		this.findViewById(R.id.layout_publish_picture).setOnClickListener(OnSendPicClick);
		this.findViewById(R.id.layout_publish_notify).setOnClickListener(OnSendNotifyClick);
		mLayoutRecentHw = (LinearLayout) this.findViewById(R.id.layout_recent_homework);
		mLayoutRecentHw.setOnClickListener(OnRecentHwClick);
		mTvHwName = (TextView) this.findViewById(R.id.tv_recent_homework_name);
		mLine = this.findViewById(R.id.view_line);
	}
	
	/**
	 * Null or empty text hides both the row and its divider. Any other text shows both and puts
	 * the text in the label.
	 */
	public void setRecentHomework(String homework){
		if(TextUtils.isEmpty(homework)){
			mLayoutRecentHw.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
		}else{
			mLayoutRecentHw.setVisibility(View.VISIBLE);
			mLine.setVisibility(View.VISIBLE);
			mTvHwName.setText(homework);
		}
	}
}
