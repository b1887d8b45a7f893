/*
 * Shows a full-width dialog listing a child's classes. The constructor only stores the context,
 * class data and click listener. onCreate inflates the layout, builds a ClassListAdapter from the
 * stored class data, and passes item clicks straight to the caller's listener, so the caller
 * decides what a choice does.
 */
package com.midero.homeschool.clazz.message.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ChildClassInfo;
import com.midero.homeschool.clazz.message.adater.ClassListAdapter;

public class ChooseClassDialog extends Dialog{

	private Context mContext;
	private ListView mLvClass;
	private ClassListAdapter mAdapter;
	private ChildClassInfo mChildInfo;
	private AdapterView.OnItemClickListener mListener;
	
	/**
	 * Nothing is built here; the views and adapter are created in onCreate the first time the
	 * dialog is shown.
	 */
	public ChooseClassDialog(Context context, ChildClassInfo childInfo, AdapterView.OnItemClickListener listener) {
		super(context, R.style.Theme_dialog);
		mContext = context;
		mChildInfo = childInfo;
		mListener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_choose_class_dialog, null);
		mLvClass = (ListView)contentView.findViewById(R.id.class_list);
		mAdapter = new ClassListAdapter(mContext, mChildInfo);
		mLvClass.setAdapter(mAdapter);
		// The dialog does not dismiss itself on a click. The listener gets the raw list position
		// and must close the dialog if needed.
		mLvClass.setOnItemClickListener(mListener);
		this.setContentView(contentView);
		// The dialog spans the full width and its height fits the list.
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
