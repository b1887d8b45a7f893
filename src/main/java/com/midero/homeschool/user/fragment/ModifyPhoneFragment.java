/*
 * Lets the user move the account to a new phone number by proving ownership with an SMS
 * verification code. Tapping btn_verify checks the number and shows a confirm dialog. It then
 * applies a per-day request cap stored in the "GLOBAL_SETTING" preferences before VerificationBiz
 * is asked to send a code. The answer comes back as a VerifyCodeMessage on the main thread, which
 * stores verifyCode and starts a 60-second countdown on the button. Tapping btn_ok pairs the typed
 * code with that stored VerifyCode and calls UserBiz.resetUserPhone only when the typed phone
 * matches. textChange keeps both buttons' enabled state in step with the inputs and the timer.
 */
package com.midero.homeschool.user.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.eventbus.VerifyCodeMessage;
import com.midero.homeschool.launch.bean.VerifyCode;
import com.midero.homeschool.launch.biz.VerificationBiz;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.CustomDialog2;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyPhoneFragment extends BaseAccountSafeFragment {
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.btn_verify)
    Button btn_verify;
    @BindView(R.id.et_verify)
    EditText et_verify;
    @BindView(R.id.btn_ok)
    Button btn_ok;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_verify)
    TextView tv_verify;

    /**
     * Label shown before any code was requested; the confirm listener compares the button text
     * against it to pick the option code.
     */
    @BindString(R.string.get_verify)
    String getVerify;
    /**
     * Label put on the button when the countdown finishes.
     */
    @BindString(R.string.reacquire)
    String reacquire;

    /**
     * Last code answer delivered by updateVerifyCode; null until a request succeeds, and set back
     * to null when one fails.
     */
    private VerifyCode verifyCode;

    private int option_type = 100;
    /**
     * In-memory copy of the daily request count; reloaded from preferences at each confirmed
     * request and written back after each code that arrives.
     */
    private int verify_request_count = 0;

    @Override
    @Nullable
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modify_phone_view, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void init() {
        super.init();

        setTitle(getString(R.string.phone_change));

        // 60 000 ms in total with a tick every 1 000 ms, so the button counts down from about 59S;
        // it must exist before textChange first runs, because that method reads mc without a null
        // check.
        mc = new MyCountDownTimer(1000*60, 1000);
    }

    @OnClick({R.id.btn_ok, R.id.btn_verify, R.id.tv_phone})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_ok:
                loginOrReset();
                break;
            case R.id.btn_verify:
                checkAndRequestVerifyCode();
                break;
            case R.id.tv_phone:
                String number = tvPhone.getText().toString();
                TelephoneUtil.callPhone(number, mActivity);
                break;
        }
    }

    private void checkAndRequestVerifyCode() {
        String buttonText = btn_verify.getText().toString();
        if(buttonText.equalsIgnoreCase(reacquire)) {

        }
        requestVerifyCode();
    }

    private void loginOrReset() {
        // Handles the result of the reset call: a valid user leaves the screen, otherwise the
        // server error text (empty when user is null) is shown in a dialog.
        SimpleSubscriber submscriber=new SimpleSubscriber<User>(mActivity) {
            @Override
            public void onNext(User user) {
                mActivity.closeLoadingDialog();
                if(user != null && user.isValid()){
                    goBack();
                }else{
                    CustomDialog2.showCommonYesDialog(getActivity(), getString(R.string.send_verification_code), user != null ? user.error : "", getString(R.string.good), null);
                }
                // Stopping the timer and then calling onFinish directly sets the button to the
                // reacquire label and re-runs textChange, so a new code can be requested at once
                // after a submit.
                if(mc != null){
                    mc.cancel();
                    mc.onFinish();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mActivity.closeLoadingDialog();
            }
        };
        String verCode = et_verify.getText().toString();
        String phone = et_phone.getText().toString();
        VerifyCode tempVerifyCode = getVerificationCode(verCode);
        // The code is accepted only if one was received and the typed phone equals, ignoring case,
        // the number it was sent to; a code requested for one number followed by editing the field
        // to another number ends in the error toast.
        if(tempVerifyCode != null && phone.equalsIgnoreCase(tempVerifyCode.phone)) {
            ((BaseActivity) getActivity()).showLoadingDialog();
            UserBiz.getInstance().resetUserPhone(mActivity, tempVerifyCode, submscriber);
        }else {
            ToastHelper.showToast(getActivity(), "验证码错误");
        }

    }

    private void requestVerifyCode() {
        final String phoneNumber = et_phone.getText().toString();
        boolean checkResult = StringUtil.checkedPhoneNumber(mActivity, phoneNumber);
        if(checkResult){
            String title = mActivity.getString(R.string.send_verify_code);
            String messagePre = mActivity.getString(R.string.send_verify_code_warring);
            String message = String.format(messagePre, phoneNumber);
            String btnText = mActivity.getString(R.string.yes);
            String btnexitText = mActivity.getString(R.string.no);
            DialogInterface.OnClickListener yesOnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The daily cap compares DAY_OF_YEAR with the stored day: with stored day 40
                    // and count 5, a request on day 41 resets the count to 0 and goes through,
                    // while one on day 40 gets the limit dialog.
                    Calendar calendar = Calendar.getInstance();
                    int day = calendar.get(Calendar.DAY_OF_YEAR);
                    int requestDay = PreferenceUtil.getInteger(mActivity, "GLOBAL_SETTING", "verify_request_day", -1);
                    verify_request_count = PreferenceUtil.getInteger(mActivity, "GLOBAL_SETTING", "verify_request_count", 0);
                    if(requestDay==-1 || day!=requestDay){
                        PreferenceUtil.putInteger(mActivity, "GLOBAL_SETTING", "verify_request_day", day);
                        PreferenceUtil.putInteger(mActivity, "GLOBAL_SETTING", "verify_request_count", 0);
                        verify_request_count = 0;
                    }
                    if(verify_request_count>=5){
                        CustomDialog2.showCommonYesDialog(mActivity, R.string.warm_prompt_str, R.string.verifycode_request_max, R.string.know, null);
                        return;
                    }
                    // Disabled here, then enabled again by updateVerifyCode when no code came
                    // back, or by textChange once the countdown ends.
                    btn_verify.setEnabled(false);
                    mActivity.showLoadingDialog();
                    String optionTemp;
                    // With option_type 100 the button text picks the option: "00" while it still
                    // reads the initial getVerify label, "01" once a countdown has replaced it
                    // with the reacquire label.
                    if(option_type==100){
                        optionTemp = (btn_verify.getText().toString().equalsIgnoreCase(getVerify)) ? "00" : "01";
                    } else {
                        optionTemp = btn_verify.getText().toString().equalsIgnoreCase(getVerify) ? "10" : "11";
                    }
                    VerificationBiz.getInstance().requestVerificationCode(mActivity, phoneNumber, false, optionTemp);
                }
            };
            DialogInterface.OnClickListener noOnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            };
            CustomDialog2.showCommonYesAndNoDialog(getActivity(), title, message
                    , btnText, btnexitText, yesOnClickListener, noOnClickListener);
        } else {
            CustomDialog2.showCommonYesDialog(getActivity(), R.string.phone_error_title, R.string.phone_error, R.string.good
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }
    }

    @OnTextChanged({R.id.et_verify, R.id.et_phone})
    void textChange(){
        String username = et_phone.getText().toString();
        String pwd = et_verify.getText().toString();
        // The verify button works only when the phone field has exactly 11 characters and no
        // countdown is running; submit needs both fields non-empty.
        boolean is = et_phone.getText().toString().length()==11 && !mc.isStarted();
        btn_verify.setEnabled(is);
        btn_ok.setEnabled(!StringUtil.isNullOrEmpty(username) && !StringUtil.isNullOrEmpty(pwd));
    }

    MyCountDownTimer mc;
    /**
     * isStarted turns true on the first tick and false in onFinish, which lets textChange block
     * new requests during the countdown.
     */
    class MyCountDownTimer extends CountDownTimer{
        private boolean isStarted = false;
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            isStarted = false;
            // The null checks cover callbacks that arrive after the binding has cleared the view
            // fields.
            if(btn_verify != null){
                btn_verify.setText(reacquire);
                textChange();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isStarted = true;
            if(btn_verify != null){
                // Whole seconds left, e.g. 42 500 ms shows "42S".
                btn_verify.setText(millisUntilFinished / 1000 + "S");
            }
        }

        public boolean isStarted(){
            return isStarted;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from reaching a destroyed fragment.
        if(mc != null){
            mc.cancel();
        }
    }

    /**
     * Writes the typed code into the stored VerifyCode and returns that same object, so the reset
     * request carries both the server's data and the user's input; returns null for empty input or
     * when no code has arrived.
     */
    public VerifyCode getVerificationCode(String verifyInput){
        if( !StringUtil.isNullOrEmpty(verifyInput) && verifyCode!=null){
            verifyCode.verCode = verifyInput;
            return verifyCode;
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVerifyCode(VerifyCodeMessage event){
        mActivity.closeLoadingDialog();
        et_verify.requestFocus();
        ScreenUtil.showSoftInput(et_verify);
        verifyCode = event.verifyCode;
        if(event.verifyCode!=null) {
            // The count grows only when a code actually arrives, so failed requests do not use up
            // the day's five.
            verify_request_count++;
            PreferenceUtil.putInteger(mActivity, "GLOBAL_SETTING", "verify_request_count", verify_request_count);
            // 启动倒计时
            mc.start();
        } else {
            btn_verify.setEnabled(true);
        }
    }

}
