/*
 * Registration screen built on the verification-and-password form. init shows the clickable FAQ
 * line and the registration title, and the confirm action registers the phone number with the
 * entered password and code. A valid user is passed to accountPasswordPresenter.loginSuccess with
 * a success toast, and a failure shows a failure toast. Analytics events are recorded for the
 * confirm tap and for code requests.
 */
package com.midero.homeschool.launch.fragment;

import android.text.TextUtils;
import android.view.View;

import com.midero.homeschool.R;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

public class AccountRegistFragment extends AccountPasswordFragment {

  @Override
  protected void init() {
    super.init();
    setCodeFaqHintView(View.VISIBLE);
    pageTitleView.setText(mActivity.getString(R.string.regist_str));
  }

  @Override
  protected void onBtnOkClick() {
    mActivity.showLoadingDialog();
    UserBiz.getInstance().registUser(mActivity, accountPasswordPresenter.getPhoneNumber(), passwordStr, verifyStr, new SimpleSubscriber<User>(mActivity) {
      @Override
      public void onNext(User user) {
        mActivity.closeLoadingDialog();
        // A user that is not valid but carries a non-empty error gets no toast here; only a null
        // user or an empty error shows the generic failure message.
        boolean isVlid = null != user && user.isValid();
        if(isVlid && null != accountPasswordPresenter) {
          accountPasswordPresenter.loginSuccess(user);
          mActivity.showToastMsg(mActivity.getString(R.string.regist_success_str));
        } else if(null == user || TextUtils.isEmpty(user.error)){
          mActivity.showToastMsg(mActivity.getString(R.string.regist_fail_str));
        }
      }

      @Override
      public void onError(Throwable throwable) {
        super.onError(throwable);
        mActivity.closeLoadingDialog();
        mActivity.showToastMsg(mActivity.getString(R.string.regist_fail_str));
      }
    });
    // Recorded as soon as the request has started, whatever its outcome.
    UmengEventConst.umengEvent(mActivity, "register_done");
  }

  @Override
  protected void requestVerifyCode() {
    // The base method returns once a dialog is shown, so this event is logged even if the user
    // declines or the number is invalid.
    super.requestVerifyCode();
    UmengEventConst.umengEvent(mActivity, "register_verificationcode");
  }
}
