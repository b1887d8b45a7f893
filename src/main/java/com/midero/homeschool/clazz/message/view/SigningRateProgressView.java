/*
 * Shows a rate as a text label plus a progress bar. setView stores the label prefix and sets the
 * bar to the value at once. updateProgress animates the bar upward over 800 ms from its current
 * value, using the inner animation, which writes the bar's progress on each frame. updateProgress
 * reuses the prefix stored by setView, so setView must run first; otherwise the label starts with
 * "null".
 */
package com.midero.homeschool.clazz.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;

public class SigningRateProgressView extends RelativeLayout {

    public SigningRateProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }// end SigningRateProgressView

    public SigningRateProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }// end SigningRateProgressView

    public SigningRateProgressView(Context context) {
        super(context);
        initView(context);
    }// end SigningRateProgressView

    private TextView mTvSigningRate;
    private ProgressBar mPbSignRate;
    /**
     * The label prefix set by setView and reused by updateProgress.
     */
    private String textDecribe;

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_signing_rate_view, this, true);
        mTvSigningRate = (TextView) this.findViewById(R.id.tv_signing_rate);
        mPbSignRate = (ProgressBar) this.findViewById(R.id.progress_signing_rate);
    }// end initView

    public void setView(int rate, final String text) {
        // Values over 100 are cut to 100; lower values pass through unchanged.
        if (rate > 100) {
            rate = 100;
        }
        textDecribe = text;
        mTvSigningRate.setText(textDecribe + rate + "%");
        // Stops any running animation first so that it cannot overwrite the value set on the next
        // line.
        mPbSignRate.clearAnimation();
        mPbSignRate.setProgress(rate);
    }// end setView

    public void updateProgress(int rate) {
        if (rate > 100) {
            rate = 100;
        }
        // Only increases are animated. A rate equal to or below the current progress changes
        // neither the label nor the bar. An animated label gets a trailing " >".
        if (mPbSignRate.getProgress() < rate) {
            mTvSigningRate.setText(textDecribe + rate + "%" + " >");
            mPbSignRate.clearAnimation();
            ProgressBarAnimation mAnim = new ProgressBarAnimation();
            this.clearAnimation();
            mAnim.setFillAfter(true);
            mAnim.setStartAndEnd(mPbSignRate.getProgress(), rate);
            mAnim.setDuration(800);
            mPbSignRate.startAnimation(mAnim);
        }
    }// end updateProgress

    class ProgressBarAnimation extends Animation {

        private int start;
        private int end;

        public ProgressBarAnimation() {
        }// end ProgressBarAnimation

        public void setStartAndEnd(int start, int end) {
            this.start = start;
            this.end = end;
        }// end setStartAndEnd

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }// end initialize

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Steps linearly from start to end: with start 20 and end 80, time 0.5 gives 50. The
            // result is clamped to 0..100 before it is written to the bar.
            int degree = (int) (start + (end - start) * interpolatedTime);
            if (degree > 100) {
                degree = 100;
            }
            if (degree < 0) {
                degree = 0;
            }
            mPbSignRate.setProgress(degree);
        }// end applyTransformation

    }

}
