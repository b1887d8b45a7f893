/*
 * Confirmation screen shown after survey feedback is submitted. It only sets its layout and header
 * title, and its init and release hooks are empty.
 */
package com.midero.homeschool.clazz.activity;

import android.os.Bundle;

import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.AHeadCommonBaseActivity;

/**
 * 反馈成功
 *
 */
public class FeedBackSuccessActivity extends AHeadCommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_success);
        // Must run after setContentView because setTitle looks up the header views in the layout.
        setTitle(this.getString(R.string.feedback_success));
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void setView() {

    }

    @Override
    public void release() {
    }

}
