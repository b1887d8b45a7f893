/*
 * A themed dialog that lists the classes of one child through ClassListAdapter and passes taps on
 * a row straight to the caller's listener. The view is built in onCreate, so the list exists only
 * after the dialog is first shown. The window is stretched to full width with its height wrapped
 * to the content.
 */
package com.midero.homeschool.message.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.adapter.ClassListAdapter;
import com.midero.homeschool.clazz.bean.Child;

public class ChooseClassDialog extends Dialog {
	private Context mContext;
	private Child mChildInfo;
	private ClassListAdapter mAdapter;
	private ListView mLvClass;
	private AdapterView.OnItemClickListener mListener;

	public ChooseClassDialog(Context context, Child mChildInfo,
			AdapterView.OnItemClickListener listener) {
		// Applies the app's dialog theme; the context, child and listener are only stored here and
		// used in onCreate.
		super(context, R.style.Theme_dialog);
		mContext = context;
		this.mChildInfo = mChildInfo;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View contentView = ((LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_choose_class_dialog, null);
		mLvClass = (ListView) contentView.findViewById(R.id.class_list);
		mAdapter = new ClassListAdapter(mContext, mChildInfo);
		mLvClass.setAdapter(mAdapter);
		// Taps are not handled here; the caller's listener receives the row position and must
		// dismiss the dialog if it should close.
		mLvClass.setOnItemClickListener(mListener);

		setContentView(contentView);
		// The size is set after setContentView so that it applies to the window holding the
		// inflated content.
		Window dialogWindow = getWindow();
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}
}
