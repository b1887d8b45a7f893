package com.midero.homeschool.clazz.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** The other generation's key-back edit under this name, so that fragment_input's et_input_content serves both. */
public class EditTextListenerKeyBack  extends com.midero.homeschool.widget.EditTextListenerKeyBack {
	
	public EditTextListenerKeyBack(Context context) {
		super(context);
	}

	public EditTextListenerKeyBack(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public interface IEditTextBackListener extends com.midero.homeschool.widget.EditTextListenerKeyBack.IEditTextBackListener {
		public void onKeyBack();
	}
	
	public void setOnkeybackEventLisener(IEditTextBackListener  listener){
		super.setOnkeybackEventLisener(listener);
	}
	
}
