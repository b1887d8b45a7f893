/*
 * Lists, as plain text rows, the visible-people names of the MsgDetailData passed in through
 * IntentUtil. It reuses the read-status layout, and back closes the screen through exit().
 */
package com.midero.homeschool.leaf.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.MsgDetailData;
import com.midero.homeschool.R;
import com.midero.homeschool.leaf.base.FragmentActivityBase;
import com.midero.homeschool.leaf.core.IntentUtil;

import java.util.ArrayList;

/**
 * Who can see a message that is not visible to the whole class.
 */
public class ActivityMsgPeopleVisible extends FragmentActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_read_status);
		MsgDetailData detail = (MsgDetailData) IntentUtil.getData(getIntent());
		((TextView) findViewById(R.id.tab_setting_titile)).setText(R.string.people_visible);
		// A null detail or a null list gives an empty list. The names are shown as they are, with
		// no header row.
		ArrayList<String> lines = detail == null || detail.ArrVisiblePeople() == null ? new ArrayList<String>()
				: detail.ArrVisiblePeople();
		((ListView) findViewById(R.id.listview)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
	}
}
