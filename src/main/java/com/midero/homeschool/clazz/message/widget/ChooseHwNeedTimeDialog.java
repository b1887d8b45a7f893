/*
 * Lets the user pick a homework duration from a fixed list of values in a PickerView. The picker's
 * select callback writes each choice into mCurChooseTime. The caller's button listener can then
 * read the latest choice through getCurChooseTime, because the dialog itself does nothing on the
 * button but forward the click.
 */
package com.midero.homeschool.clazz.message.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midero.homeschool.R;
import com.midero.homeschool.homework.view.PickerView;

import java.util.ArrayList;
import java.util.List;

public class ChooseHwNeedTimeDialog extends Dialog{

	private Context mContext;
	private PickerView mPicker;
	private View.OnClickListener mBtnListener;
	private int mCurChooseTime = 45;
	
	public ChooseHwNeedTimeDialog(Context context, int curChooseTime, View.OnClickListener listener) {
		super(context, R.style.Theme_dialog);
		mContext = context;
		mBtnListener = listener;
		mCurChooseTime = curChooseTime;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_choose_hw_need_time_dialog, null);
		// The offered choices, from 5 up to 120, kept as strings because the picker works on text.
		List<String> hours = new ArrayList<String>();
		hours.add("5");
		hours.add("10");
		hours.add("15");
		hours.add("30");
		hours.add("45");
		hours.add("60");
		hours.add("90");
		hours.add("120");
		mPicker = (PickerView) contentView.findViewById(R.id.view_picker);
		mPicker.setData(hours);
		// The starting value is matched as text, so it should be one of the listed values; for
		// example, 45 selects "45".
		mPicker.setSelected(String.valueOf(mCurChooseTime));
		mPicker.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// Every listed entry is a plain integer string, so parsing a picked entry cannot
				// fail.
				mCurChooseTime = Integer.parseInt(text);
			}
		});
		contentView.findViewById(R.id.dialog_btn).setOnClickListener(mBtnListener);
		this.setContentView(contentView);
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Returns the constructor's value until the user moves the picker.
	 */
	public int getCurChooseTime(){
		return mCurChooseTime;
	}
}
