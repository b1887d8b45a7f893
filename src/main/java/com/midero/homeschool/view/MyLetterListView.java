/*
 * Draws the entries of LETTERS in equal horizontal bands down the view and maps the touch height
 * to an entry. The listener is told only when the touched entry changes. mChoose remembers the
 * entry of the current gesture and is cleared when the finger lifts.
 */
package com.midero.homeschool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside the city list: touching a letter tells the listener, which scrolls there.
 */
public class MyLetterListView extends View {
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	/**
	 * The first entry is not a letter; all 27 entries share the height equally.
	 */
	private static final String[] LETTERS = {"热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	private OnTouchingLetterChangedListener mListener;
	private int mChoose = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The size is in raw pixels, not scaled by density.
		mPaint.setTextSize(24);
		mPaint.setColor(0xFF666666);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each entry gets an equal slice of the height, and its text baseline sits at the bottom
		// of that slice.
		float single = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			float x = (getWidth() - mPaint.measureText(LETTERS[i])) / 2;
			canvas.drawText(LETTERS[i], x, single * (i + 1), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For example, height 540 gives 27 bands of 20 px, so y = 45 gives 45 / 540 × 27 = 2.25,
		// which becomes 2, the entry "B".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Clearing here means the next touch reports its entry even if it is the same one.
			mChoose = -1;
			return true;
		}
		// While dragging within one band nothing is reported. Positions above or below the view
		// map outside 0..26 and are ignored.
		if (index != mChoose && index >= 0 && index < LETTERS.length) {
			mChoose = index;
			if (mListener != null) {
				mListener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		// Consuming every event keeps the move events of the gesture coming to this view.
		return true;
	}
}
