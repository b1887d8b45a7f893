/*
 * Base screen for entering a phone verification code and a password, with the final confirm action
 * left to subclasses through onBtnOkClick. init takes the phone number from
 * accountPasswordPresenter. Tapping btnVerify opens a confirmation dialog, checks a per-day
 * request limit kept in preferences, and sends an asynchronous request whose result reaches
 * updateVerifyCode, which starts a 60 second MyCountDownTimer. The timer and flashCountDownTime
 * share countDownTime and the button views to show the remaining seconds and keep the button
 * disabled. Text edits go through textChange into passwordStr and verifyStr, which decide whether
 * btnOk is enabled.
 */
package com.midero.homeschool.launch.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.jakewharton.rxbinding.view.RxView;
import com.midero.homeschool.PermissionsManager;
import com.midero.homeschool.R;
import com.midero.homeschool.launch.bean.VerifyCode;
import com.midero.homeschool.launch.biz.VerificationBiz;
import com.midero.homeschool.launch.view.EditRightBtnView;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.AdmireTextView;
import com.midero.homeschool.widget.CustomDialog2;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public abstract class AccountPasswordFragment extends BaseLoginFragment {

  /**
   * Last texts read from the password and code fields by textChange; init writes them back into
   * the fields, and subclasses send them in onBtnOkClick.
   */
  protected String passwordStr;
  protected String verifyStr;

  @BindView(R.id.btn_verify)
  protected TextView btnVerify;
  @BindView(R.id.et_verify)
  protected EditText etVerifyView;
  @BindView(R.id.btn_ok)
  protected TextView btnOk;
  @BindView(R.id.page_title)
  protected TextView pageTitleView;
  @BindView(R.id.phone_number_view)
  protected TextView phoneNumberView;
  @BindView(R.id.phone_number_hint_view)
  protected TextView phoneNumberHintView;

  @BindView(R.id.ll_password)
  protected View llPasswordView;
  @BindView(R.id.et_pwd_view)
  protected EditRightBtnView etPwdView;
  @BindView(R.id.ll_verify)
  protected View llVerifyView;
  @BindView(R.id.sub_fun_layout)
  protected View subFunLayoutView;
  @BindView(R.id.sub_fun_tv_left)
  protected TextView subFunTvLeftView;
  @BindView(R.id.sub_fun_tv_right)
  protected TextView subFunTvRightView;
  @BindView(R.id.code_faq_hint_view)
  protected TextView codeFaqHintView;
  @BindView(R.id.btn_ok_hint_view)
  protected TextView btnOkHintView;

  /**
   * requestVerifyCode compares the button label against this to pick the request type;
   * getVerifyStr below holds the same resource and is the label flashCountDownTime shows before
   * any countdown.
   */
  @BindString(R.string.get_verify)
  protected String getVerify;
  @BindString(R.string.reacquire)
  protected String reacquire;

  @BindString(R.string.get_verify)
  protected String getVerifyStr;
  @BindString(R.string.help_phone)
  protected String helpPhone;

  protected String phoneNumber;
  /**
   * Code object from the last successful request; getVerificationCode puts the user's input into
   * it.
   */
  private VerifyCode verifyCode;
  /**
   * Sets the first digit of the request type in requestVerifyCode: 100 gives a type starting with
   * 0, any other value one starting with 1.
   */
  private int option_type = 100;
  /**
   * Copy of the daily request count kept in preferences; reloaded on each confirmed request and
   * incremented in updateVerifyCode.
   */
  private int verify_request_count = 0;

  /**
   * Takes effect only if set before the user confirms a code request, because requestVerifyCode
   * reads the value at that point.
   */
  public void setOption_type(int option_type) {
    this.option_type = option_type;
  }

  @Nullable
  @Override
  public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.account_password_layout, container, false);
    unbinder = ButterKnife.bind(this, mRootView);
    return mRootView;
  }

  /**
   * Runs after binding. An existing timer is kept rather than replaced, so a running countdown
   * continues and flashCountDownTime redraws the button from it. It then restores the saved field
   * texts, hides the sub-function row, and wires the password visibility toggle and the throttled
   * confirm button.
   */
  @Override
  protected void init() {
    super.init();

    if(null == mc) {
      // 60 000 ms in total with one tick per second, so onTick reports about 59, 58, ... seconds
      // before onFinish.
      mc = new MyCountDownTimer(60*1000, 1000);
    }

    if(accountPasswordPresenter != null) {
      phoneNumber = accountPasswordPresenter.getPhoneNumber();
      showPhoneNumber(accountPasswordPresenter.getPhoneNumber());
      // Dereferences mc, which the step above guarantees is set.
      flashCountDownTime();
    }

    if (!TextUtils.isEmpty(verifyStr)) {
      etVerifyView.setText(verifyStr);
    }
    if (!TextUtils.isEmpty(passwordStr)) {
      etPwdView.setText(passwordStr);
    }

    subFunLayoutView.setVisibility(View.GONE);

    // The icon pair starts masked; the listener receives the id of the icon that was tapped and
    // switches the masking to match.
    etPwdView.setRightBtnRes(new int[]{R.mipmap.icon_eye_close, R.mipmap.icon_eye_open});
    etPwdView.setTransformationMethod(PasswordTransformationMethod.getInstance());
    etPwdView.setOptListener(new EditRightBtnView.OptListener() {
      @Override
      public void onRightBtnClick(View v, int resId) {
        switch (resId) {
          case R.mipmap.icon_eye_close:
            etPwdView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            break;
          case R.mipmap.icon_eye_open:
            etPwdView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            break;
        }
      }
    });

    // throttleFirst passes the first tap and drops further taps for 2 seconds, so a double tap
    // triggers onBtnOkClick once.
    RxView.clicks(btnOk)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe(new SimpleSubscriber<Void>(mActivity) {
              @Override
              public void onNext(Void aVoid) {
                onBtnOkClick();
              }
            });
  }

  /**
   * Sets the FAQ line's visibility. When showing it, builds the text from code_faq_hint_str with
   * helpPhone and makes only the helpPhone part clickable; the formatted text must contain
   * helpPhone, because its indexOf position bounds the span. The click starts a call with request
   * code 1000, the code handled in onRequestPermissionsResult.
   */
  protected final void setCodeFaqHintView(int visibility) {
    if (visibility == View.VISIBLE) {
      String helpStr = mActivity.getString(R.string.code_faq_hint_str, helpPhone);
      int startIndex = helpStr.indexOf(helpPhone);
      int endIndex = startIndex + helpPhone.length();
      SpannableString spannableString = new SpannableString(helpStr);
      spannableString.setSpan(new AdmireTextView.CustomClickableSpan(getResources().getColor(R.color.bg_color_primary), new AdmireTextView.CustomClickableSpan.OptListener() {
        @Override
        public void onClick(View view) {
          TelephoneUtil.callPhone(AccountPasswordFragment.this, helpPhone, true, 1000);
        }
      }), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      codeFaqHintView.setText(spannableString);
      // A transparent highlight hides the press colour; LinkMovementMethod is what routes touches
      // to the clickable span.
      codeFaqHintView.setHighlightColor(Color.TRANSPARENT);
      codeFaqHintView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    codeFaqHintView.setVisibility(visibility);
  }

  /**
   * Shows the phone label and the number, separated by two spaces.
   */
  protected void showPhoneNumber(String phoneNumber) {
    phoneNumberView.setVisibility(View.VISIBLE);
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(mActivity.getString(R.string.phone));
    stringBuilder.append("  ").append(phoneNumber);
    phoneNumberView.setText(stringBuilder);
  }

  /**
   * Leaves visibility alone and sets the hint's height instead: one text line (font bottom minus
   * top) when VISIBLE, 0 otherwise, so the hint collapses without leaving the layout. The cast
   * requires the hint's parent to be a LinearLayout.
   */
  protected final void setPhoneHintViewVisibility(int visibility) {
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) phoneNumberHintView.getLayoutParams();
    if (visibility == View.VISIBLE) {
      Paint.FontMetrics fontMetrics = phoneNumberHintView.getPaint().getFontMetrics();
      layoutParams.height = (int) (fontMetrics.bottom - fontMetrics.top);
    } else {
      layoutParams.height = 0;
    }
    phoneNumberHintView.setLayoutParams(layoutParams);
  }

  /**
   * Hands navigation to the activity and reports the back event as handled.
   */
  @Override
  public boolean goBack() {
    mActivity.goBack();
    return true;
  }

  @OnClick(R.id.btn_verify)
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_verify:
        requestVerifyCode();
        break;
    }
  }

  /**
   * An invalid phoneNumber only shows an error dialog. A valid one asks for confirmation and, on
   * yes, allows at most 5 successful requests per day. With a stored count of 4 the request goes
   * out and a success stores 5, so the next confirmed attempt that day shows the limit dialog
   * instead. Only successful results raise the count, in updateVerifyCode.
   */
  protected void requestVerifyCode() {
    if(StringUtil.checkedPhoneNumber(mActivity, phoneNumber)) {
      String sendCodeWarring = mActivity.getString(R.string.send_verify_code_warring);
      CustomDialog2.showCommonYesAndNoDialog(getActivity(),
              mActivity.getString(R.string.send_verify_code),
              String.format(sendCodeWarring, phoneNumber),
              mActivity.getString(R.string.yes),
              mActivity.getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  //check request times
                  int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                  // -1 means no day has been stored yet.
                  int verify_request_day  = PreferenceUtil.getInteger(mActivity, "GLOBAL_SETTING", "verify_request_day", -1);
                  verify_request_count = PreferenceUtil.getInteger(mActivity, "GLOBAL_SETTING", "verify_request_count", 0);

                  // a new day (including a change of year) resets the daily counter
                  if(verify_request_day == -1 || today != verify_request_day) {
                    verify_request_day = today;
                    PreferenceUtil.putInteger(mActivity, "GLOBAL_SETTING", "verify_request_day", verify_request_day);
                    PreferenceUtil.putInteger(mActivity, "GLOBAL_SETTING", "verify_request_count", 0);
                    verify_request_count = 0;
                  }

                  if(verify_request_count >=5) {
                    CustomDialog2.showCommonYesDialog(mActivity,  R.string.warm_prompt_str, R.string.verifycode_request_max, R.string.know, null);
                    return;
                  }

                  // Re-enabled by updateVerifyCode() on a null result, on a request error or by the
                  // timer's onFinish.
                  btnVerify.setEnabled(false);
                  mActivity.showLoadingDialog();

                  // The first digit follows option_type (100 gives 0, otherwise 1). The second is
                  // 0 while the button still shows the get_verify label, ignoring case, and 1 for
                  // another label such as reacquire after a countdown. For example, option_type
                  // 100 with a button reading reacquire gives "01", provided the two labels
                  // differ.
                  String verifyType=null;
                  if(option_type == 100) {
                    verifyType = btnVerify.getText().toString().equalsIgnoreCase(getVerify)? "00" : "01";
                  } else {
                    verifyType = btnVerify.getText().toString().equalsIgnoreCase(getVerify)? "10" : "11";
                  }
                  VerificationBiz.getInstance().requestVerificationCode(mActivity, phoneNumber, false, verifyType, new SimpleSubscriber<VerifyCode>(mActivity) {
                    @Override
                    public void onNext(VerifyCode verCode) {
                      updateVerifyCode(verCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                      super.onError(e);
                      mActivity.closeLoadingDialog();
                      if(null != btnVerify) {
                        btnVerify.setEnabled(true);
                      }
                    }
                  });
                }
              },
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
              });

    } else {
      CustomDialog2.showCommonYesDialog(getActivity(), R.string.phone_error_title, R.string.phone_error, R.string.good, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
      });
    }
  }

  /**
   * Bound to both fields, so editing either one re-reads both texts before refreshing btnOk.
   */
  @OnTextChanged({R.id.et_verify, R.id.et_pwd_view})
  void textChange() {
    passwordStr = etPwdView.getText().toString();
    verifyStr = etVerifyView.getText().toString();

    checkBtnStatus();
  }

  protected void checkBtnStatus() {
    // Both texts must be non-empty; text made only of whitespace counts as filled.
    boolean enable =  !TextUtils.isEmpty(passwordStr) && !TextUtils.isEmpty(verifyStr);
    btnOk.setEnabled(enable);
  }

  @Override
  public void free() {
    super.free();
    if(null != mc) {
      if(mc.isStarted()) {
        mc.cancel();
      }
      mc = null;
    }
  }

  protected abstract void onBtnOkClick();


  /**
   * Seconds left in the countdown, shared with flashCountDownTime: -1 before any countdown, above
   * 0 while running, 0 once finished.
   */
  protected long countDownTime = -1;
  MyCountDownTimer mc;
  /**
   * Pushes each tick into countDownTime and the button. isStarted is true only from the first tick
   * until onFinish, and it is what keeps btnVerify disabled.
   */
  class MyCountDownTimer extends CountDownTimer {
    private boolean isStarted = false;
    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
      isStarted = false;
      countDownTime = 0;
      if(null != btnVerify) {
        flashCountDownTime();
        textChange();
      }
    }

    @Override
    public void onTick(long millisUntilFinished) {
      // Whole seconds, truncated: 59 800 ms left shows as "59S".
      countDownTime = millisUntilFinished / 1000;
      isStarted = true;
      flashCountDownTime();
    }

    public boolean isStarted() {
      return isStarted;
    }
  }

  /**
   * Label choice: the get_verify text while countDownTime is -1, "<n>S" while it is positive,
   * reacquire at 0. The enabled state follows the timer, not the label.
   */
  private void flashCountDownTime() {
    String sendCodeStr = getVerifyStr;
    if(null != btnVerify) {
      if (countDownTime > 0) {
        sendCodeStr = countDownTime + "S";
      } else if (0 == countDownTime) {
        sendCodeStr = reacquire;
      }
      btnVerify.setText(sendCodeStr);
      btnVerify.setEnabled(!mc.isStarted());
    }
  }

  /**
   * Result handler for a code request. A non-null code is counted toward the daily limit, which is
   * saved at once, and starts the countdown, whose ticks then keep the button disabled; a null
   * result re-enables the button immediately. Focus and keyboard go to the code field in both
   * cases.
   */
  public void updateVerifyCode(VerifyCode verifyCode) {
    mActivity.closeLoadingDialog();
    etVerifyView.requestFocus();
    ScreenUtil.showSoftInput(etVerifyView);

    this.verifyCode = verifyCode;
    if(this.verifyCode != null) {
      verify_request_count++;  PreferenceUtil.putInteger(mActivity, "GLOBAL_SETTING", "verify_request_count", verify_request_count);
      mc.start();
    } else {
      btnVerify.setEnabled(true);
    }
  }


  /**
   * Returns the stored code object with its verCode replaced by the user's input, changing the
   * stored object itself; returns null when the input is empty or no code has been received yet.
   */
  public VerifyCode getVerificationCode(String inputCode) {
    if(!StringUtil.isNullOrEmpty(inputCode) && null != verifyCode) {
      verifyCode.verCode = inputCode;
      return verifyCode;
    }
    return null;
  }

  /**
   * Turns all of funTxt into one clickable span in the primary colour that calls clickListener.
   */
  protected final void setSubFunTxt(TextView subFunTxtView, String funTxt, AdmireTextView.CustomClickableSpan.OptListener clickListener) {
    SpannableString spannableString = new SpannableString(funTxt);
    spannableString.setSpan(new AdmireTextView.CustomClickableSpan(getResources().getColor(R.color.bg_color_primary), clickListener), 0, funTxt.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    subFunTxtView.setText(spannableString);
    subFunTxtView.setHighlightColor(Color.TRANSPARENT);
    subFunTxtView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * Request code 1000 matches the FAQ call in setCodeFaqHintView; once CALL_PHONE is granted, the
   * help number is called with the other flag and code values.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 1000:
        if(PermissionsManager.checkPermission(mActivity, Manifest.permission.CALL_PHONE)) {
          TelephoneUtil.callPhone(mActivity, helpPhone, false, 0);
        }
        break;
    }
  }
}
