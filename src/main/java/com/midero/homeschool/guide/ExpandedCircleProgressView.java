/*
 * Animates a white circle centred in the view. startAnim runs a ValueAnimator from 0 to 1 every
 * 1200 ms, repeating forever, and stores each value in mFraction before calling invalidate. onDraw
 * turns mFraction into the radius and the alpha. Detaching the view cancels the animator.
 */
package com.midero.homeschool.guide;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The guide's marker: a circle that keeps growing from the middle and fading out, to draw the eye
 * to what the guide points at. startAnim() starts it.
 */
public class ExpandedCircleProgressView extends View {

	private float mFraction;

	private ValueAnimator mAnimator;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ExpandedCircleProgressView(Context context) {
		super(context);
	}

	public ExpandedCircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAnim() {
		// Cancelling the old animator first keeps two animators from writing mFraction when
		// startAnim is called twice.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(1200);
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mFraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAnimator != null) {
			// Stops the endless repeat so it no longer invalidates a detached view; startAnim has
			// to be called again after the view is reattached.
			mAnimator.cancel();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the shorter side, so the largest circle always fits inside the view.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		// Alpha falls from 160 to 0 as the radius grows, e.g. at mFraction 0.5 the alpha is 80 and
		// the radius is half its maximum.
		mPaint.setColor(Color.argb((int) (160 * (1 - mFraction)), 0xff, 0xff, 0xff));
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * mFraction, mPaint);
	}
}
