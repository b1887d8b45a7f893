/*
 * Shows a full-screen, dialog-style activity with a title, a message and one button, all of whose
 * text comes from the launching intent. launch packs the three strings under the keys title,
 * message and btn_str, and onCreate reads them back. The button, a tap on root_view and goBack all
 * finish the activity, which then fades out.
 */
package com.midero.homeschool.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ViewHelper;

public class DialogAct extends BaseActivity {

    @BindView(R.id.btn_negative)
    TextView btnNegative;

    @BindView(R.id.tv_message)
    TextView tvMessageView;

    @BindView(R.id.tv_title)
    TextView tvTitleView;

    public static void launch(BaseActivity act, String title, String message, String btnStr) {
        Intent intent = new Intent(act, DialogAct.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("btn_str", btnStr);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fades this activity in while the previous screen stays still.
        overridePendingTransition(R.anim.fade_in, R.anim.none);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_j5_dialog_simple);
        // Makes the window fill the screen, whatever size the layout or theme would otherwise give
        // it.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
        Intent data = getIntent();
        // A missing extra leaves the matching text view empty.
        if (data != null) {
            tvTitleView.setText(data.getStringExtra("title"));
            tvMessageView.setText(data.getStringExtra("message"));
            btnNegative.setText(data.getStringExtra("btn_str"));
        }
        // The 100 ms interval is handed to ViewHelper to hold back repeated taps, and each tap
        // that gets through finishes the activity.
        ViewHelper.setPreventTrembleClick(btnNegative, 100L, new SimpleSubscriber<Void>(this) {
            @Override
            public void onNext(Void aVoid) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition is set right after super.finish so that it applies to this closing
        // activity.
        overridePendingTransition(R.anim.none, R.anim.fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, including back, is consumed. The dialog can therefore close only through its
        // button, a tap on root_view, or goBack.
        return true;
    }

    @Override
    public void goBack() {
        finish();
    }

    @OnClick(R.id.root_view)
    public void onOutSideViewClicked() {
        finish();
    }
}
