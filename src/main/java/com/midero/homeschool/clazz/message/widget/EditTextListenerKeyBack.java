/*
 * Reports the back key to a registered listener before the input method handles it, but only while
 * the input method is active.
 */
package com.midero.homeschool.clazz.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditTextListenerKeyBack  extends EditText {
	
	public EditTextListenerKeyBack(Context context) {
		super(context);
	}

	public EditTextListenerKeyBack(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public interface IEditTextBackListener{
		public void onKeyBack();
	}
	
	private IEditTextBackListener mListener;
	
	public void setOnkeybackEventLisener(IEditTextBackListener  listener){
		mListener=listener;
	}
	

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// isActive is checked so that back presses with no active input method are not reported.
		InputMethodManager imm=(InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive()){
			if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
				// No key action is checked, so both the press and the release of back call
				// onKeyBack. The event is still passed to the default handling below and is not
				// consumed.
				mListener.onKeyBack();
			}
		}
        return super.dispatchKeyEventPreIme(event);
	}

}
