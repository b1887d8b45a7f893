/*
 * Shows a notice before another remind is sent; the feedback screen opens it when reminds have
 * already been sent for the message. Its continue button copies the "from", "message_id" and
 * "unconfirm_parent_data" extras from its own intent into a new bundle and opens
 * PublishNotifyActivity with them. It then finishes itself, so going back from publishing skips
 * this notice. A missing count extra is passed on as 0.
 */
package com.midero.homeschool.feedback.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.notify.activity.PublishNotifyActivity;
import com.midero.homeschool.register.activity.AHeadRegisterBaseActivity;
import com.midero.homeschool.util.ui.ActivityUtil;

public class MsgRemindNoticeActivity extends AHeadRegisterBaseActivity {
    private TextView mContinueBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_remind_notice);
        initView();
        initData();
        setView();
    }

    @Override
    public void initView() {
        mContinueBtn = (TextView) findViewById(R.id.remind_notice_continue_btn);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setView() {
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bd = new Bundle();
                bd.putString("from", getIntent().getStringExtra("from"));
                bd.putString("message_id", getIntent().getStringExtra("message_id"));
                bd.putInt("unconfirm_parent_data", getIntent().getIntExtra("unconfirm_parent_data", 0));
                ActivityUtil.next(MsgRemindNoticeActivity.this, PublishNotifyActivity.class, bd, 0);
                finish();
            }
        });

    }

    @Override
    public void release() {
    }
}
