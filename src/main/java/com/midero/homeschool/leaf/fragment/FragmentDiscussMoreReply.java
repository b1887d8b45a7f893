/*
 * Shows a fixed layout and closes the hosting activity through c_helper.c_window.finish when its
 * main_layout area is tapped. There is no data or state, so the fragment only inflates the view
 * and then attaches that one click handler.
 */
package com.midero.homeschool.leaf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.leaf.util.c_helper;

public class FragmentDiscussMoreReply extends BaseFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		init_view();
		// This runs after onCreateView, so getView() already returns the inflated layout that
		// init_event searches for main_layout.
		init_event();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_discuss_more_reply_close,
				container, false);
	}

	private void init_view() {

	}

	private void init_event() {
		this.getView().findViewById(R.id.main_layout)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						c_helper.c_window.finish(getActivity());
					}
				});
	}
}
