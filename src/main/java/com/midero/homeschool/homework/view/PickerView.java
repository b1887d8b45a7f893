/*
 * Keeps a copy of the string list and the selected index in mData and mSelected. onDraw paints the
 * selected entry with up to one neighbour on each side, one 40dp row apart. onTouchEvent turns
 * vertical drags into whole-row steps of mSelected, limited to the list's bounds, and on release
 * reports the entry it lands on.
 */
package com.midero.homeschool.homework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the chosen value in the middle, its neighbours above and below in grey.
 * Dragging moves one value per row height; letting go tells the listener the chosen value.
 */
public class PickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	private final List<String> mData = new ArrayList<String>();

	private int mSelected;

	private onSelectListener mListener;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float mLastY;

	public PickerView(Context context) {
		super(context);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Copies the list and resets the selection to the first entry; a null list fails in addAll.
	 */
	public void setData(List<String> data) {
		mData.clear();
		mData.addAll(data);
		mSelected = 0;
		invalidate();
	}

	public void setSelected(String text) {
		// Text that is not in the list leaves the selection unchanged; if the text appears twice,
		// the first match is taken.
		int index = mData.indexOf(text);
		if (index >= 0) {
			mSelected = index;
			invalidate();
		}
	}

	public void setOnSelectListener(onSelectListener listener) {
		mListener = listener;
	}

	private float rowHeight() {
		// 40dp in pixels, e.g. 120 px at density 3.
		return 40 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for three rows of height: the selected row and one neighbour on each side.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (rowHeight() * 3), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float middle = getHeight() / 2f;
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = mSelected - 1; i <= mSelected + 1; i++) {
			if (i < 0 || i >= mData.size()) {
				continue;
			}
			boolean chosen = i == mSelected;
			mPaint.setTextSize((chosen ? 22 : 16) * density);
			mPaint.setColor(chosen ? Color.BLACK : Color.GRAY);
			// Subtracting half of ascent+descent centres the text on the row's midline; neighbours
			// sit one rowHeight above or below the middle.
			float y = middle + (i - mSelected) * rowHeight() - (mPaint.ascent() + mPaint.descent()) / 2;
			canvas.drawText(mData.get(i), getWidth() / 2f, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = event.getY();
				// Returning true on down claims the gesture, so the move and up events come to
				// this view.
				return true;
			case MotionEvent.ACTION_MOVE:
				// A finger moving up gives positive rows and a higher index. The cast cuts toward
				// zero, so at 120 px per row a 250 px drag moves 2 rows, and the leftover 10 px is
				// lost when mLastY jumps to the current y.
				int rows = (int) ((mLastY - event.getY()) / rowHeight());
				if (rows != 0) {
					// Kept within 0..size-1; with an empty list, min gives -1 and max raises it
					// back to 0.
					mSelected = Math.max(0, Math.min(mData.size() - 1, mSelected + rows));
					mLastY = event.getY();
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
				// The listener is told only on release, and never when the list is empty.
				if (mListener != null && !mData.isEmpty()) {
					mListener.onSelect(mData.get(mSelected));
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
