/*
 * Renders one input row: a number label beside an edit field, or a title row with the number
 * hidden. init inflates the row into this view and wires focus, text and key handling to three
 * listeners, which must be set before events arrive. mDelNullTimes links the text watcher and the
 * key handler, so the delete key removes the row only when it changed no text.
 */
package com.midero.homeschool.message.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;

public class InputEventItemView extends LinearLayout {

	private TextView mTvNumber;
	private EditText mEtInput;

	private int mPosition;

	private OnInputFinishListener mListener;
	private OnInputStartListener mInputStartListener;
	private OnInputContentChangeListener mInputContentChangeListener;

	/**
	 * Read only in init, so setHeader must be called before init to hide the number.
	 */
	private boolean isHeader = false;

	/**
	 * Counts text changes since the last delete-key event.
	 */
	private int mDelNullTimes = 0;

	public interface OnInputFinishListener {
		public void onInputFinish();

		public void onDelete();
	}
	
	public interface OnInputStartListener {
		public void onStart();
	}
	
	public interface OnInputContentChangeListener {
		public void onChange();
	}

	public InputEventItemView(Context context) {
		super(context);
	}

	public InputEventItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnInputFinishListener(OnInputFinishListener listener) {
		mListener = listener;
	}

	public void setOnInputTouchListener(OnInputStartListener listener) {
		mInputStartListener = listener;
	}

	public void setOnInputContentChangeListener(OnInputContentChangeListener listener) {
		mInputContentChangeListener = listener;
	}

	public void init(Context context, int position, boolean enableNumber,
			String content) {
		LayoutInflater.from(context).inflate(R.layout.layout_event_item, this,
				true);
		mPosition = position;

		mEtInput = (EditText) findViewById(R.id.et_input);

		mTvNumber = (TextView) findViewById(R.id.tv_number);
		mTvNumber.setText(String.valueOf(position));

		// Set before the text watcher is attached, so the initial content neither counts as a
		// change nor notifies the listener.
		mEtInput.setText(content);

		if (isHeader) {
			mTvNumber.setVisibility(View.INVISIBLE);
		}

		if (!enableNumber) {
			mTvNumber.setTextColor(getResources().getColor(
					R.color.text_hint_gray));
		} else {
			mTvNumber
					.setTextColor(getResources().getColor(R.color.text_gray));
		}

		mEtInput.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (mInputStartListener != null) {
					// Only gaining focus counts, and only when a start listener exists; in the
					// list, this is what appends a new row after the last one.
					if (hasFocus) {
						mTvNumber.setTextColor(getResources().getColor(R.color.text_gray));						
						mInputStartListener.onStart();
					}
				}
			}
		});
		
		mEtInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				mDelNullTimes++;
				if (mInputContentChangeListener != null) {
					mInputContentChangeListener.onChange();
				}
			}
		});

		if (mInputStartListener != null) {
			mInputStartListener.onStart();
		}
		
		mEtInput.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter is consumed for both press and release, so no newline reaches the field;
				// the finish callback fires on release while the input method is active.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					Log.i("enter", "true");

					InputMethodManager inputManager = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (inputManager.isActive()) {
						if (event.getAction() == KeyEvent.ACTION_UP) {
							if (mListener != null) {
								mListener.onInputFinish();
							}
							
						}
					}
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DEL) {
					
					Log.i("del", "true");
					// 删除键在文本已变化后首次按下时只重置计数，否则视为删除当前条目
					if (mDelNullTimes != 0) {
						// Trace on a non-empty field: the press resets the counter or finds it at
						// zero, the field then deletes a character, which raises the counter to 1,
						// and the release only resets it. On an empty field nothing changes
						// between press and release, so the release finds zero and calls onDelete.
						mDelNullTimes = 0;
					} 
					else {
						InputMethodManager inputManager = (InputMethodManager) v
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						if (inputManager.isActive()) {
							if (event.getAction() == KeyEvent.ACTION_UP) {
								mDelNullTimes = 0;
								if (mListener != null) {
									mListener.onDelete();

								}
							}
						}
					}
				}
				// Returning false for every key but Enter leaves normal editing, including the
				// character deletion traced above, to the EditText.
				return false;
			}
		});
	}

	/**
	 * Changes only the stored position, color and label; the caller updates the tag separately.
	 */
	public void refreshPositionNumber(int position, boolean enableNumber) {
		
		mPosition = position;
		if (!enableNumber) {
			mTvNumber.setTextColor(getResources().getColor(
					R.color.text_hint_gray));
		} else {
			mTvNumber
					.setTextColor(getResources().getColor(R.color.text_gray));
		}
		
		mTvNumber.setText(String.valueOf(position));
	}

	/**
	 * Gaining focus here also fires the focus listener, so focusing the last row this way can
	 * append a row in the list. The cursor is placed after the last character.
	 */
	public void requestItemFocus() {
		mEtInput.setFocusable(true);
		mEtInput.setFocusableInTouchMode(true);
		mEtInput.requestFocus();
		mEtInput.setSelection(mEtInput.getText().length());
	}

	public int getPosition() {
		return mPosition;
	}

	public String getText() {
		return mEtInput.getText().toString();
	}
	
	public void setHeader()
	{
		isHeader = true;
	}
	
	public void setPositionDisable() 
	{
		mTvNumber.setTextColor(getResources().getColor(R.color.text_hint_gray));
	}
	
	public void setHintText(String hint)
	{
		mEtInput.setHint(hint);
	}
}
