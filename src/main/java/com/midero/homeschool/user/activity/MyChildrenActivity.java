/*
 * Lists the children stored in the local database and opens ModifyChildInfoActivity for the tapped
 * one, passing it under the "child_info" key that screen reads. The adapter is filled in initData
 * and filled again in every onResume, so edits or deletions made on the next screen appear on
 * return, and the empty-list notice is toggled each time.
 */
package com.midero.homeschool.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midero.homeschool.R;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ChildInfoDataBaseHelper;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.user.adapter.ChildrenListAdapter;
import com.midero.homeschool.util.ui.ActivityUtil;

import java.io.Serializable;

/** 我的孩子列表界面 */
public class MyChildrenActivity extends AHeadCommonBaseActivity {
	private ListView				mLvChildren;
	private ChildrenListAdapter	mAdapter;
	private ChildInfoDataBaseHelper	mChildInfoDataBaseHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_children);
		setTitle(getString(R.string.my_children));
		initView();
		initData();
		setView();
	}

	@Override
	public void initView() {
		mLvChildren = (ListView) findViewById(R.id.list_children);
	}

	@Override
	public void initData() {
		mChildInfoDataBaseHelper = (ChildInfoDataBaseHelper) DataBaseHelper.getInstance().getDAO(ChildInfoDataBaseHelper.class);
		mAdapter = new ChildrenListAdapter(getContext());
		mAdapter.setGroup(mChildInfoDataBaseHelper.findAllChild());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so the first display queries the database twice.
		mAdapter.setGroup(mChildInfoDataBaseHelper.findAllChild());
		if (mAdapter.getCount() == 0) {
			findViewById(R.id.tv_no_child).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tv_no_child).setVisibility(View.GONE);
		}
	}

	@Override
	public void setView() {
		mLvChildren.setAdapter(mAdapter);
		mLvChildren.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bd = new Bundle();
				// The adapter item is cast to Serializable because putSerializable requires it;
				// the key must match the one ModifyChildInfoActivity reads.
				bd.putSerializable("child_info",
						(Serializable) mAdapter.getItem(position));
				ActivityUtil.next(getContext(),
						ModifyChildInfoActivity.class, bd, 0);
			}
		});
		// Only shows the notice; hiding it once children exist is left to onResume.
		if (mAdapter.getCount() == 0) {
			findViewById(R.id.tv_no_child).setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void release() {

	}
}
