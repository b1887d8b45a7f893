/*
 * Shows the online homework update-tip screen and binds its button with ButterKnife. Tapping the
 * button calls ConfigBiz's checkAppVersion with this activity.
 */
package com.midero.homeschool.homework.online.activity;

import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.util.ui.ActivityUtil;

public class OnlineHomeWorkUpdateTipActivity extends FoundationActivity {
    @BindView(R.id.btn_update)
    Button       btnUpdate;

    public static void launch(BaseActivity context) {
        ActivityUtil.next(context, OnlineHomeWorkUpdateTipActivity.class, null, 0, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_homework_update_tip);
        // Binding must come after setContentView, because the bound views are looked up in the
        // layout it inflates.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_update)
    public void onViewClicked() {
        // Passes this activity to the version check as its context.
        ConfigBiz.getInstance().checkAppVersion(this);
    }
}
