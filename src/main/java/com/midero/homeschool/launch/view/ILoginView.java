/*
 * Callbacks a login screen implements so the presenter can report the start tap and switch login
 * windows.
 */
package com.midero.homeschool.launch.view;

public interface ILoginView {
    void onStartBtnClick(String phoneNumber);

    void openRegistWindow();

    void openSetPwdWindow();

    void openPwdLoginWindow();

    void openCodeLoginWindow();

    void openForgetPwdWindow();
}
