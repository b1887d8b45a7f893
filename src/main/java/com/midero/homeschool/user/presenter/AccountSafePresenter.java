/*
 * Passes account-security actions (viewing the phone number, setting the password and changing the
 * bound phone) straight through to the view it was constructed with, and skips each one once that
 * view reference is null.
 */
package com.midero.homeschool.user.presenter;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.view.IAccountSafeView;

/**
 * @类 描 述: 账号安全设置处理
 */
public class AccountSafePresenter {

    public AccountSafePresenter(BaseActivity activity, final IAccountSafeView safeView) {
        this.activity = activity;
        this.safeView = safeView;
    }

    /**
     * 查看手机号码详情
     */
    public final void openPhoneDetailWindow() {
        if (safeView != null) {
            safeView.openPhoneDetailWindow();
        }
    }

    /**
     * 打开密码设置界面
     */
    public final void openPwdSettingWindow() {
        if (safeView != null) {
            safeView.openPwdSettingWindow();
        }
    }

    /**
     * 打开修改绑定手机号码窗口
     */
    public final void openModifyPhoneWindow() {
        if (safeView != null) {
            safeView.openModifyPhoneWindow();
        }
    }

    /**
     * Drops the held references so the activity and view can be released; after this call, each
     * open method silently does nothing.
     */
    public void free() {
        safeView = null;
        user = null;
        activity = null;
    }

    private BaseActivity activity;

    private IAccountSafeView safeView;
    private User user;
}
