/*
 * Login presenter that holds the entered phone number and decides which window the login view
 * shows. startLogin notifies the view, shows a loading dialog, asks UserBiz for the number's
 * registration status, then picks the register, set-password or password-login window.
 * loginSuccess saves the user and opens either profile completion or the main screen. free drops
 * the activity, view and number references.
 */
package com.midero.homeschool.launch.presenter;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.launch.activity.PersonInfoPerfectionActivity;
import com.midero.homeschool.launch.bean.PhoneRegStatus;
import com.midero.homeschool.launch.view.ILoginView;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

public class AccountPasswordPresenter {

    private BaseActivity activity;
    private ILoginView loginView;
    private String phoneNumber;

    public AccountPasswordPresenter(BaseActivity activity, ILoginView loginView) {
        super();
        this.activity = activity;
        this.loginView = loginView;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void startLogin(String phoneNumber) {
        if (loginView != null) {
            loginView.onStartBtnClick(phoneNumber);
        }
        // The dialog is closed in both onNext and onError, so it is cleared whether the lookup
        // succeeds or fails.
        activity.showLoadingDialog();
        UserBiz.getInstance().reqPhoneRegStatus(activity, phoneNumber, new SimpleSubscriber<PhoneRegStatus>(activity) {
            @Override
            public void onNext(PhoneRegStatus phoneRegStatus) {
                if (activity != null) {
                    activity.closeLoadingDialog();
                }
                // For a null status the dialog is still closed but no window opens. Once freed,
                // neither happens.
                if (phoneRegStatus != null && loginView != null) {
                    // -1 opens registration, 0 opens password setup and 1 opens password login.
                    // Any other status opens no window, and the dialog is already closed.
                    switch (phoneRegStatus.pwdStatus) {
                        case -1:
                            loginView.openRegistWindow();
                            break;
                        case 0:
                            loginView.openSetPwdWindow();
                            break;
                        case 1:
                            loginView.openPwdLoginWindow();
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (activity != null) {
                    activity.closeLoadingDialog();
                }
            }
        });
    }

    public void openCodeLoginWindow() {
        // View calls are guarded, so they do nothing once free has cleared loginView.
        if (loginView != null) {
            loginView.openCodeLoginWindow();
        }
    }

    public void openForgetPwdWindow() {
        if (loginView != null) {
            loginView.openForgetPwdWindow();
        }
    }

    public void loginSuccess(User user) {
        UserBiz.getInstance().saveLoginUser(activity, user);
        // userType is read back from the saved user: 0 leads to profile completion, and any other
        // value leads to the main screen.
        if (UserBiz.getInstance().getLoginUser(activity).userType == 0) {
            PersonInfoPerfectionActivity.launch(activity);
        } else {
            MainActivity.launch(activity);
        }
    }

    public void free() {
        this.loginView = null;
        this.phoneNumber = null;
        this.activity = null;
    }
}
