/*
 * Inflates the input bar, keeps its EditText and relays send clicks to the listener stored by
 * setOnClickListener. The field is read at click time, so a listener set after the view exists
 * still gets the clicks, and a click with no listener set does nothing. Before onCreateView the
 * EditText is null: getInputContent then gives an empty string and hideSoftInput does nothing.
 */
package com.midero.homeschool.user.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.midero.homeschool.R;

/**
 * The feedback screen's input bar: a text field and a send button (layout_send), whose clicks go
 * to the listener the screen sets.
 */
public class FeedBackInputFragment extends Fragment {

	private View.OnClickListener mListener;

	private EditText mEtInput;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feedback_input, container, false);
		mEtInput = (EditText) view.findViewById(R.id.edit_input);
		view.findViewById(R.id.layout_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(v);
				}
			}
		});
		return view;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

	public EditText getEditText() {
		return mEtInput;
	}

	public String getInputContent() {
		return mEtInput == null ? "" : mEtInput.getText().toString();
	}

	public void hideSoftInput() {
		if (mEtInput != null) {
			InputMethodManager imm = (InputMethodManager) mEtInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flag 0 puts no condition on how the keyboard was opened.
			imm.hideSoftInputFromWindow(mEtInput.getWindowToken(), 0);
		}
	}
}
