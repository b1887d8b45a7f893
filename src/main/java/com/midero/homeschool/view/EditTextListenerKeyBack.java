/*
 * An EditText that tells a registered listener when the back key is released while an input method
 * is active, checking before the input method sees the event and then dispatching it as usual.
 */
package com.midero.homeschool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditTextListenerKeyBack extends EditText {

	private IEditTextBackListener mListener;

	public EditTextListenerKeyBack(Context context) {
		super(context);
	}

	public EditTextListenerKeyBack(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkeybackEventLisener(IEditTextBackListener i_ok) {
		this.mListener = i_ok;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// isActive() with no argument asks whether the input method is active at all, not whether
		// this view holds it.
		InputMethodManager im = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Fires on the up event only, so one press calls onKeyBack once.
		if (im.isActive() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			mListener.onKeyBack();
		}
		return super.dispatchKeyEventPreIme(event);
	}

	public interface IEditTextBackListener {
		public void onKeyBack();
	}
}
