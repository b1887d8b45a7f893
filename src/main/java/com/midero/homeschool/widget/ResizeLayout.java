package com.midero.homeschool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A layout that tells when its height changes because the soft keyboard opened (it got shorter)
 * or closed (it got taller).
 */
public class ResizeLayout extends LinearLayout {

	public interface OnSizeChangedListener {
		void onSizeChanged(boolean isShowSoft);
	}

	private OnSizeChangedListener mListener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null && oldh != 0 && h != oldh) {
			mListener.onSizeChanged(h < oldh);
		}
	}
}
