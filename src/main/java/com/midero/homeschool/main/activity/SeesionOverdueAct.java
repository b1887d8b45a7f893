/*
 * Shows a full-width, content-height window saying the session has expired. The title and message
 * come from the launching intent when it carries them. The negative button is the only action: its
 * clicks are throttled and lead to a logout through UserBiz. Key presses are all consumed, so Back
 * does not close the window through the default key handling.
 */
package com.midero.homeschool.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import java.util.concurrent.TimeUnit;

public class SeesionOverdueAct extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitleView;
    @BindView(R.id.tv_message)
    TextView tvMessageView;
    @BindView(R.id.btn_negative)
    TextView btnNegative;

    public static void launch(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, SeesionOverdueAct.class);
        baseActivity.startActivity(intent);
    }

    public static void launch(BaseActivity baseActivity, String title,
                              String message) {
        Intent intent = new Intent(baseActivity, SeesionOverdueAct.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        baseActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fade-in transition is requested before super.onCreate, and finish pairs it with a
        // fade-out.
        overridePendingTransition(R.anim.fade_in, R.anim.none);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_j5_session_overdue);
        // The window fills the screen width and wraps its content in height, so it looks like a
        // dialog.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("title")) {
                tvTitleView.setText(intent.getStringExtra("title"));
            }
            if (intent.hasExtra("message")) {
                tvMessageView.setText(intent.getStringExtra("message"));
            }
        }
        // throttleFirst passes the first tap and drops further taps within 2000 ms, so a double
        // tap causes only one logout.
        RxView.clicks(btnNegative).throttleFirst(2000,TimeUnit.MILLISECONDS).subscribe(new SimpleSubscriber<Void>(this){
            @Override
            public void onNext(Void aVoid) {
                UserBiz.getInstance().logout(SeesionOverdueAct.this);
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.none, R.anim.fade_out);
    }

    @Override
    public void goBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed without calling super, so Back and the other keys do nothing here.
        return true;
    }
}
