/*
 * onMeasure walks the visible children in order to find the view's size and the number of lines.
 * onLayout places them with the same wrapping test, starting a new line once the next child would
 * pass the right padding. The finish listener is called at the end of every layout pass, not only
 * the first.
 */
package com.midero.homeschool.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new line when a child no longer fits.
 * lineCount holds the number of lines of the last layout; the listener hears when a layout is done.
 */
public class FlowLayout extends ViewGroup {

	public interface OnInitFinishListener {
		void onInitFinish();
	}

	protected int lineCount;

	private OnInitFinishListener mInitFinishListener;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnInitFinishListener(OnInitFinishListener listener) {
		mInitFinishListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width nothing ever wraps, so every visible child ends up on one
		// line.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int x = 0, lineHeight = 0, height = 0, widest = 0, lines = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (lines == 0 || x + w > maxWidth && x > 0) {
				height += lineHeight;
				lines++;
				x = 0;
				lineHeight = 0;
			}
			x += w;
			lineHeight = Math.max(lineHeight, h);
			widest = Math.max(widest, x);
		}
		// The last line's height is added here, because the loop adds a line's height only when
		// the next line begins; with no visible children, lines and height stay 0.
		height += lineHeight;
		lineCount = lines;
		// EXACTLY keeps the given width; otherwise the widest line plus padding is proposed, and
		// resolveSize limits it to any AT_MOST bound.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize : widest + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// This matches the test in onMeasure shifted by the left padding, so the lines match
			// the counted ones when the final width equals the measured width.
			if (x + w > maxRight && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			// Children keep their measured sizes and line up at the top of their line; lineHeight
			// only sets how far y moves for the next line.
			child.layout(x, y, x + w, y + h);
			x += w;
			lineHeight = Math.max(lineHeight, h);
		}
		// Fires after every layout pass, once all children have been placed.
		if (mInitFinishListener != null) {
			mInitFinishListener.onInitFinish();
		}
	}
}
