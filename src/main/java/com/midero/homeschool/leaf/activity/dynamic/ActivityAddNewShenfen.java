/*
 * Shows the activity_add_new_shenfen layout on top of FragmentActivityBase; it has no logic of its
 * own, and onDestroy only calls the base.
 */
package com.midero.homeschool.leaf.activity.dynamic;

import android.os.Bundle;

import com.midero.homeschool.R;
import com.midero.homeschool.leaf.base.FragmentActivityBase;

/**
 * 动态-添加新身份
 */
public class ActivityAddNewShenfen extends FragmentActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_shenfen);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
