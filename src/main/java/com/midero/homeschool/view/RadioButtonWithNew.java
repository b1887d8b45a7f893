/*
 * A RadioButton that can paint a small badge drawable, a red dot by default, in its top-right
 * corner on top of the normal button drawing. The badge is positioned against the measured width
 * each time the view is measured, and the setters request layout and a redraw so new settings take
 * effect.
 */
package com.midero.homeschool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.midero.homeschool.R;

public class RadioButtonWithNew extends RadioButton {
	/**
	 * Cached screen density; the -1 sentinel makes dip2px read the display density on first use.
	 */
	private float scale = -1;
	private Drawable newIconDrawable;
	private boolean mIsShowNewIcon = false;
	private int mNewIconGravity = Gravity.RIGHT;
	private int[] newIconDrawableMargin = new int[4]; // LEFT,TOP,RIGHT,BOTTOM
	private Context mContext;

	public RadioButtonWithNew(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public RadioButtonWithNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public RadioButtonWithNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		// Aligns the badge to the right and top: with width 200, right margin 23 and a 20px-wide
		// icon, the bounds run from x=157 to x=177 and start at y equal to the top margin.
		if (newIconDrawable != null)
			newIconDrawable.setBounds(w - newIconDrawableMargin[2]
					- newIconDrawable.getIntrinsicWidth(),
					newIconDrawableMargin[1], w - newIconDrawableMargin[2],
					newIconDrawableMargin[1]
							+ newIconDrawable.getIntrinsicHeight());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mIsShowNewIcon && newIconDrawable != null)
			newIconDrawable.draw(canvas);
	}
	
	private void init() {
		newIconDrawable = mContext.getResources().getDrawable(
				R.drawable.img_list_reddot);
		newIconDrawableMargin[0] = dip2px(10);
		newIconDrawableMargin[1] = dip2px(5);
		newIconDrawableMargin[2] = dip2px(15);
		newIconDrawableMargin[3] = dip2px(10);
	}

	public void setNewIconDrawable(Drawable d) {
		this.newIconDrawable = d;
		// Before the first measure the width is 0, so these bounds are provisional; requestLayout
		// leads to onMeasure, which recomputes them.
		int w = getMeasuredWidth();
		if (newIconDrawable != null)
			newIconDrawable.setBounds(w - newIconDrawableMargin[2]
					- newIconDrawable.getIntrinsicWidth(),
					newIconDrawableMargin[1], w - newIconDrawableMargin[2],
					newIconDrawableMargin[1]
							+ newIconDrawable.getIntrinsicHeight());
		requestLayout();
		invalidate();
	}

	public void setNewIconDrawableMargin(int left, int top, int right,
			int bottom) {
		newIconDrawableMargin[0] = left;
		newIconDrawableMargin[1] = top;
		newIconDrawableMargin[2] = right;
		newIconDrawableMargin[3] = bottom;
		// Bounds are not recomputed here; the new margins apply only once requestLayout leads to
		// onMeasure.
		requestLayout();
		invalidate();
	}

	public void setShowNewIcon(boolean bShow) {
		if (mIsShowNewIcon != bShow) {
			mIsShowNewIcon = bShow;
			requestLayout();
			invalidate();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	private int dip2px(float dipValue) {
		if (scale <= 0) {
			scale = mContext.getResources().getDisplayMetrics().density;
		}
		// Rounds to the nearest pixel: at density 1.5, 15 dip gives 22.5 + 0.5 = 23 px.
		return (int) (dipValue * scale + 0.5f);
	}
}
