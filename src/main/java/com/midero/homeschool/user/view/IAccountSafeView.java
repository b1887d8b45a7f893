package com.midero.homeschool.user.view;

/**
 * 账号安全页面要实现的接口
 */
public interface IAccountSafeView {
    /**
     * 打开修改手机号窗口
     */
    public void openModifyPhoneWindow();

    /**
     * 打开设置密码窗口
     */
    public void openPwdSettingWindow();

    /**
     * 打开手机号码设置页面
     */
    public void openPhoneDetailWindow();
}
