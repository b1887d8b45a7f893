/*
 * Animates a view's layout height between 0 and its measured natural height. The direction is
 * fixed by the view's visibility at construction time. The constructor measures the view and, for
 * an expand, shows it at height 0 first. applyTransformation then rewrites the same LayoutParams
 * object each frame and requests layout.
 */
package com.midero.homeschool.invite.wiget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens a hidden view, or closes a shown one, by growing or shrinking its height over the
 * duration; a closed view ends GONE with its height given back.
 */
public class ExpandAnimation extends Animation {

	private final View mView;

	private final ViewGroup.LayoutParams mParams;

	private final int mOriginalHeight;

	private final int mFullHeight;

	private final boolean mExpand;

	public ExpandAnimation(Context context, View view, int duration) {
		setDuration(duration);
		mView = view;
		mParams = view.getLayoutParams();
		mOriginalHeight = mParams.height;
		mExpand = view.getVisibility() != View.VISIBLE;
		// A view not yet laid out has width 0, so the screen width is used as the limit. The
		// height is UNSPECIFIED so the measure returns the full content height.
		int width = view.getWidth() > 0 ? view.getWidth()
				: context.getResources().getDisplayMetrics().widthPixels;
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		mFullHeight = view.getMeasuredHeight();
		if (mExpand) {
			mParams.height = 0;
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			float part = mExpand ? interpolatedTime : 1 - interpolatedTime;
			// With mFullHeight 300, a time of 0.25 gives 75 when opening and 225 when closing.
			mParams.height = (int) (mFullHeight * part);
		} else {
			// Restores the original value, which may be WRAP_CONTENT, rather than leaving a fixed
			// pixel height.
			mParams.height = mOriginalHeight;
			if (!mExpand) {
				mView.setVisibility(View.GONE);
			}
		}
		mView.requestLayout();
	}
}
