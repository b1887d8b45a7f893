/*
 * Shows a percentage as a label and a progress bar. setView sets both at once and stores the label
 * prefix. updateProgress reuses that prefix, adds a trailing marker and animates the bar upward
 * over 800 ms using the inner animation, which writes the bar's progress on each frame.
 */
package com.midero.homeschool.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;

/** 签到率progressBar */
public class SigningRateProgressView extends RelativeLayout {

	private TextView mTvSigningRate;
	private ProgressBar mPbSignRate;
	private String textDecribe;

	public SigningRateProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SigningRateProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SigningRateProgressView(Context context) {
		super(context);
		initView(context);
	}

	public void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_signing_rate_view, this, true);
		mTvSigningRate = (TextView) findViewById(R.id.tv_signing_rate);
		mPbSignRate = (ProgressBar) findViewById(R.id.progress_signing_rate);
	}

	public void setView(int progress, String text) {
		// Values above 100 are capped at 100 before they reach the label and the bar.
		if(progress>100) {
			progress = 100;
		}
		this.textDecribe = text;
		mTvSigningRate.setText(textDecribe + progress + "%");
		mPbSignRate.clearAnimation();// 先重置动画
		mPbSignRate.setProgress(progress);
	}

	public void updateProgress(int progress) {
		if(progress > 100) {
			progress = 100;
		}
		// Only an increase is animated; an equal or smaller value leaves both the bar and the
		// label untouched.
		if (mPbSignRate.getProgress() < progress) {
			mTvSigningRate.setText(textDecribe + progress + "% >");
			mPbSignRate.clearAnimation();// 先重置动画
			ProgressBarAnimation mAnim = new ProgressBarAnimation();
			clearAnimation();
			mAnim.setFillAfter(true);
			mAnim.setStartAndEnd(mPbSignRate.getProgress(), progress);
			mAnim.setDuration(800);
			mPbSignRate.startAnimation(mAnim);
		}
	}

	class ProgressBarAnimation extends Animation {

		/**
		 * The bar values the animation runs from and to, set through setStartAndEnd before it
		 * starts.
		 */
		private int start;
		private int end;

		public ProgressBarAnimation() {
		}

		public void setStartAndEnd(int start, int end) {
			this.start = start;
			this.end = end;
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Progress is interpolated between the two ends and clamped to the range 0 to 100. For
			// example, going from 40 to 90, the halfway point gives 40 + 50 × 0.5 = 65.
			int degree = (int) (start + ((end - start) * interpolatedTime));
			if (degree > 100) {
				degree = 100;
			}
			if (degree < 0) {
				degree = 0;
			}
			mPbSignRate.setProgress(degree);
		}

	}
}
