/*
 * Draws a light grey ring with a green arc and the percentage as text in its centre.
 * setCurProgress animates mProgress from 0 up to cur of total, invalidating on each step so onDraw
 * only ever reads mProgress. When the animation ends, it sets the exact percentage and then calls
 * the listener.
 */
package com.midero.homeschool.homework.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills up to a share (confirmed of all) with the percentage written inside; the
 * fill runs as an animation and the listener hears the final percentage when it ends.
 */
public class RoundProgressBarWidthNumber extends View {

	public interface OnAnimEndListener {
		void onEnd(int degress);
	}

	private int mProgress;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundProgressBarWidthNumber(Context context) {
		super(context);
	}

	public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** cur of total, as a percentage (4 of 4 is 100). */
	public void setCurProgress(int cur, int total, final OnAnimEndListener listener) {
		// Integer division truncates: 3 of 4 gives 75 and 2 of 3 gives 66. A zero or negative
		// total gives 0 instead of dividing by zero.
		final int percent = total <= 0 ? 0 : cur * 100 / total;
		ValueAnimator animator = ValueAnimator.ofInt(0, percent);
		animator.setDuration(800);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Integer) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The final value is set once more before the listener is called.
				// AnimatorListenerAdapter's onAnimationEnd also runs after a cancel, so the
				// listener hears the target percentage in that case too.
				mProgress = percent;
				invalidate();
				if (listener != null) {
					listener.onEnd(percent);
				}
			}
		});
		animator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (100 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float stroke = 8 * density;
		// Subtracting the stroke width keeps the stroke, which is centred on the arc's path,
		// inside the view: half a stroke on each side.
		float size = Math.min(getWidth(), getHeight()) - stroke;
		RectF ring = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2,
				(getWidth() + size) / 2, (getHeight() + size) / 2);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawArc(ring, 0, 360, false, mPaint);
		mPaint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
		// The arc starts at -90 (twelve o'clock) and sweeps clockwise 3.6 degrees per percent, so
		// 75 gives 270 degrees.
		canvas.drawArc(ring, -90, mProgress * 3.6f, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(20 * density);
		// ascent is negative, so subtracting half of ascent plus descent moves the baseline down
		// until the text's vertical middle sits on the centre.
		canvas.drawText(mProgress + "%", getWidth() / 2f,
				getHeight() / 2f - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
	}
}
