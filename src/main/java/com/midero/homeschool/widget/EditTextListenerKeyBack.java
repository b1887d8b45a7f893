/*
 * An EditText that tells a listener about the back key before the input method handles that key,
 * so a screen can react while the soft keyboard is still up.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 扩展EditText 的功能
 */
public class EditTextListenerKeyBack extends EditText{

	/**
	 * 在布局文件中使用时，自动调用带有两个参数的构造函数
	 * @param context
	 * @param attrs
	 */
	public EditTextListenerKeyBack(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	public EditTextListenerKeyBack(Context context) {
		super(context);
	}
	
	private IEditTextBackListener mListener;
	
	/**
	 * Holds a single listener; setting another one replaces it.
	 */
	public void setOnkeybackEventLisener(IEditTextBackListener listener){
		mListener = listener;
	}
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		//判断是否是回退按键
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Fires only on key release, so one press calls onKeyBack once, and only while the input
        // method manager reports it active. The event still goes to super, so normal back handling
        // continues.
        if (imm.isActive()&&event.getKeyCode() == KeyEvent.KEYCODE_BACK
        		&& event.getAction() == KeyEvent.ACTION_UP && mListener != null) {
        	mListener.onKeyBack();
        }
		return super.dispatchKeyEventPreIme(event);
		
	}

	public interface IEditTextBackListener{
		public void onKeyBack();
	}

}
