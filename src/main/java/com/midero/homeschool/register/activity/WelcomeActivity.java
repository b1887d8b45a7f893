/*
 * A welcome screen whose one button opens LoginActivity with a fade in and fade out; it keeps no
 * state, so setView, initData and release have no work to do.
 */
package com.midero.homeschool.register.activity;

import android.os.Bundle;
import android.view.View;

import com.midero.homeschool.R;
import com.midero.homeschool.login.activity.LoginActivity;
import com.midero.homeschool.ui_base.ABaseActivity;
import com.midero.homeschool.util.ui.ActivityUtil;

/**
 * Shown at start when nobody is signed in, and when the session has expired: leads to login.
 */
public class WelcomeActivity extends ABaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h2_welcome);
        initView();
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.next(getContext(), LoginActivity.class, R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

    @Override
    public void setView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void release() {
    }
}
