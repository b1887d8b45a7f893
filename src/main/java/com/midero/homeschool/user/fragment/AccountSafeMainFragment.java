/*
 * Shows the logged-in user's phone number and whether a login password is set, and sends taps on
 * the phone and password rows to the presenter held by the base class. createView inflates and
 * binds the layout, init sets the title, and onResume refreshes the rows from the stored login
 * user each time. Because of that refresh, coming back from the password screen shows the new
 * state.
 */
package com.midero.homeschool.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;

public class AccountSafeMainFragment extends BaseAccountSafeFragment {
    @BindView(R.id.item_account_safe_phone_num_view)
    TextView itemAccountSafePhoneView;
    @BindView(R.id.item_login_pwd_setting_status)
    TextView itemLoginPwdSettingStatus;
    @BindView(R.id.item_login_pwd_setting)
    TextView itemLoginPwdSetting;
    @BindView(R.id.item_login_pwd_setting_arrow)
    View itemLoginPwdSettingArrow;
    private User user;

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_safe_main_view, container, false);
        unbinder = ButterKnife.bind(this,view);
        return view;
    }
    @Override
    protected void init() {
        super.init();
        setTitle(mActivity.getString(R.string.account_safe_str));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is read again on each resume, not cached at creation. When no user is logged
        // in, the rows keep whatever they showed before.
        user = UserBiz.getInstance().getLoginUser(mActivity);
        if(user != null) {
            itemAccountSafePhoneView.setText(user.phone);
            // With a password already set, the row is disabled and its arrow hidden, and the
            // status appears as grey hint text rather than as text.
            if(user.pwdStatus) {
                itemLoginPwdSetting.setEnabled(false);
                itemLoginPwdSettingArrow.setVisibility(View.GONE);
                itemLoginPwdSettingStatus.setText(null);
                itemLoginPwdSettingStatus.setHint(getString(R.string.has_setting_str));
            }else {
                itemLoginPwdSettingStatus.setHint(null);
                itemLoginPwdSettingStatus.setText(getString(R.string.to_setting_str));
            }
        }
    }

    @OnClick({ R.id.item_account_safe_phone,R.id.item_login_pwd_setting})
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.item_login_pwd_setting:
                // presenter is only assigned through setPresenter, so a tap before that opens
                // nothing. The password tap still reports its event either way.
                if (presenter != null) {
                    presenter.openPwdSettingWindow();
                }
                UmengEventConst.umengEvent(mActivity, "accountsecurity_password");
                break;
            case R.id.item_account_safe_phone:
                if (presenter != null) {
                    presenter.openPhoneDetailWindow();
                }
                break;
        }
    }
}
