/*
 * Shows the about screen: a title and a version line made from a string resource followed by the
 * name returned by c_helper.c_fun.getVersion_name. The back row calls exit() from the base class.
 */
package com.midero.homeschool.leaf.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.leaf.base.FragmentActivityBase;
import com.midero.homeschool.leaf.util.c_helper;

public class ActivityAbout extends FragmentActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init_view and init_event, because both look up views with
		// findViewById.
		setContentView(R.layout.fragment_about);
		init_view();
		init_event();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	private void init_view(){
		((TextView) findViewById(R.id.tab_setting_titile)).setText(getString(R.string.TabSettingAbourt));
		((TextView)findViewById(R.id.text_version)).setText(getString(R.string.TabSettingVersion)+c_helper.c_fun.getVersion_name(this));
	}

	private void init_event(){
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
	}
}
