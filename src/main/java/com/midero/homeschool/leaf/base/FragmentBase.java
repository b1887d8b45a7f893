package com.midero.homeschool.leaf.base;

import android.support.v4.app.Fragment;

import com.midero.homeschool.R;
import com.midero.homeschool.leaf.dialog.c_progress_dialog;

/**
 * Base of the leaf fragments: the waiting dialog over the host screen.
 */
public class FragmentBase extends Fragment {

	protected void show_progress_dialog() {
		c_progress_dialog.getProgressDialog().show(getActivity(), R.layout.comm_progress_dialog, true);
	}

	protected void hide_progress_dialog() {
		c_progress_dialog.getProgressDialog().dismiss();
	}
}
