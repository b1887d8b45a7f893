/*
 * Shows the screen that follows a completed purchase. init shrinks the icon to half size, fades
 * the label to 0.2 alpha, hides the back button and sets the title. Once layout completes,
 * playAnimation grows the icon back to full size and fades the label in. When the icon animation
 * ends, the hosting activity is finished one second later.
 */
package com.midero.homeschool.user.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.transition.SimpleAnimator;

/**
 * 购买完成页面
 */
public class SettlementCompletedFragment extends BaseFragment {
    @BindView(R.id.define_btn_back)
    View defineBtnBackView;
    @BindView(R.id.complete_icon_view)
    View completeIconView;
    @BindView(R.id.define_title)
    TextView titleView;
    @BindView(R.id.complete_label_view)
    View completeLabelView;

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.j5_fragment_settlement_completed, container, false);
        unbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    protected void init() {
        super.init();
        // These start values match the from-values of the animators in playAnimation, so nothing
        // jumps when the animation begins.
        completeIconView.setScaleX(0.5F);
        completeIconView.setScaleY(0.5F);
        completeLabelView.setAlpha(0.2F);
        defineBtnBackView.setVisibility(View.GONE);
        titleView.setText(getString(R.string.complete));
    }

    @Override
    public void onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete();
        playAnimation(new SimpleAnimator() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The 1000 ms delay keeps the finished state on screen for a second before the
                // activity closes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.finish();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Runs two independent animations, each lasting 500 ms. The icon's X and Y scale play together
     * in an AnimatorSet with an overshoot interpolator. The label's alpha runs on its own with an
     * accelerate-decelerate interpolator. The listener, if one is given, is attached only to the
     * set, so it fires when the scale animation ends.
     */
    public void playAnimation(SimpleAnimator animator) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(completeIconView, View.SCALE_X, 0.5f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(completeIconView, View.SCALE_Y, 0.5f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(completeLabelView, View.ALPHA, 0.2F, 1F);
        alpha.setDuration(500);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        // The set's duration applies to both scale animators. The alpha animator is not in the
        // set, which is why it needs its own duration and interpolator.
        animatorSet.setDuration(500).setInterpolator(new OvershootInterpolator());
        animatorSet.play(scaleX).with(scaleY);
        if (null != animator) {
            animatorSet.addListener(animator);
        }
        animatorSet.start();
        alpha.start();
    }
}
