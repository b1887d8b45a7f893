/*
 * Settings screen with one button that opens a web page in CoWebActivity. ButterKnife binds the
 * click handler after the layout is set, and the title comes from a string resource; init has no
 * work.
 */
package com.midero.homeschool.main.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.common.activity.CoWebActivity;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.util.ui.ActivityUtil;

public class NotificationSettingActivity extends FoundationActivity {
    public static void launch(BaseActivity activity) {
        ActivityUtil.next(activity, NotificationSettingActivity.class
                , null, 0, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_j5_notification_setting);
        ButterKnife.bind(this);
        setTitle(getString(R.string.notification_setting_label_str));
        init();
    }

    private void init() {

    }

    /**
     * The switch handles only go_setting_btn. The target address is the API web base for this
     * context with the fixed path /help/7 appended, so it follows whatever base ApiConst returns.
     */
    @OnClick(R.id.go_setting_btn)
    public void onBtnClick(View v) {
        switch (v.getId()){
            case R.id.go_setting_btn:
                String webUrl = ApiConst.getApiWebUrl(this) + "/help/7";
                CoWebActivity.launch(this,webUrl);
                break;
        }
    }
}
