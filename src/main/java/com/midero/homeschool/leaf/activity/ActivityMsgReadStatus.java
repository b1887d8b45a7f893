/*
 * Flattens a MsgDetailData's not-read and read name lists into one ArrayAdapter list, each under a
 * counted header row. Header rows use the same row layout as names, so they look alike.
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
 * Who has read a message and who has not (the message detail is handed in through IntentUtil).
 */
public class ActivityMsgReadStatus extends FragmentActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_read_status);
		MsgDetailData detail = (MsgDetailData) IntentUtil.getData(getIntent());
		((TextView) findViewById(R.id.tab_setting_titile)).setText("阅读情况");
		ArrayList<String> lines = new ArrayList<String>();
		// With 2 not-read names and 1 read name the list has 5 rows: header, 2 names, header, 1
		// name. A null detail gives no rows at all, not even headers.
		if (detail != null) {
			lines.add("未读（" + size(detail.ArrNotReadPeople()) + "）");
			if (detail.ArrNotReadPeople() != null) {
				lines.addAll(detail.ArrNotReadPeople());
			}
			lines.add("已读（" + size(detail.ArrHadReadPeople()) + "）");
			if (detail.ArrHadReadPeople() != null) {
				lines.addAll(detail.ArrHadReadPeople());
			}
		}
		((ListView) findViewById(R.id.listview)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
	}

	static int size(ArrayList<String> list) {
		// A null list counts as 0, so its header still shows (0).
		return list == null ? 0 : list.size();
	}
}
