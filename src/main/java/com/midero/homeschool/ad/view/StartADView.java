/*
 * View contract for the start-screen ad: it exposes the ad image and skip text, shows or hides the
 * ad UI and runs a countdown.
 */
package com.midero.homeschool.ad.view;

import android.widget.TextView;

import com.midero.homeschool.widget.AdmireImageView;

public interface StartADView {
    void startCountDownTimer();
    void nextStep();
    void cancelCountDownTimer();
    AdmireImageView getADView();
    TextView getSkipView();
    void showStartADUI();
    void hideStartADUI();
}
