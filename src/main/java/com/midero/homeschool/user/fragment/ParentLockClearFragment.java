/*
 * Clears the parent lock after the logged-in user proves ownership of their phone with a
 * verification code. launch pushes the screen into root_view with slide-from-bottom animations.
 * init loads the user, shows the masked phone and creates a countdown bound to the get-code label.
 * Requesting a code goes through a confirm dialog and a daily cap stored under the same
 * "GLOBAL_SETTING" keys that ModifyPhoneFragment uses, so both screens draw on one count. Once a
 * VerifyCodeMessage arrives the countdown starts. A four-character code enables the clear button,
 * which sends the code to ParentLockBiz and, on an unlocked status, saves that status and posts
 * SetParentLockMessage.
 */
package com.midero.homeschool.user.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.eventbus.VerifyCodeMessage;
import com.midero.homeschool.eventbus.user.SetParentLockMessage;
import com.midero.homeschool.launch.bean.VerifyCode;
import com.midero.homeschool.launch.biz.VerificationBiz;
import com.midero.homeschool.user.bean.ParentLockStatus;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.ParentLockBiz;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.CustomDialog2;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：家长锁解锁界面
 */
public class ParentLockClearFragment extends BaseFragment {

    public static void launch(BaseActivity activity){
        Bundle bundle = new Bundle();
        ParentLockClearFragment fragment = new ParentLockClearFragment();
        fragment.setArguments(bundle);
        // The same slide-in and slide-out pair is used for entering, leaving and back-stack pops.
        activity.addFragment(R.id.root_view, fragment, true, new BaseActivity.TransitionSetter() {
            @Override
            public void setTransition(Fragment fragment, FragmentTransaction fragmentTransaction) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom,R.anim.slide_in_bottom, R.anim.slide_out_bottom);
            }
        });
    }

    @BindView(R.id.hint_view)
    TextView hintView;
    @BindView(R.id.et_verify)
    EditText etVerify;
    @BindView(R.id.get_verify_code_view)
    TextView getVerifyCodeView;
    @BindView(R.id.clear_view)
    View clearView;

    @BindString(R.string.reacquire)
    String reacquire;

    private VerifyCode verifyCode;
    private User user;

    private int verify_request_count = 0;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_parent_lock_clear, container, false);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        unbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    protected void init() {
        setTitle(mActivity.getString(R.string.parent_lock_setting_clear_str));
        // user must be non-null from here on, because the hint below and every code request read
        // user.phone.
        user = UserBiz.getInstance().getLoginUser(mActivity);
        StringBuilder sb = new StringBuilder();
        sb.append(mActivity.getString(R.string.parent_lock_setting_clear_hint_str)).append("\n").append(StringUtil.hidePhoneNumber(mActivity, user.phone));
        hintView.setText(sb);
        // Unlike ModifyPhoneFragment's timer, this one receives the label and its text directly,
        // and it re-enables the label itself when it finishes.
        mc = new MyCountDownTimer(getVerifyCodeView, reacquire,1000*60, 1000);
    }

    @OnTextChanged(value = {R.id.et_verify}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onInputVerifyCode(Editable et) {
        // Exactly four characters enable clearing: "123" or "12345" leave it disabled, "1234"
        // enables it.
        if(et.length()==4) {
            clearView.setEnabled(true);
        } else {
            clearView.setEnabled(false);
        }
    }

    @OnClick(R.id.clear_view)
    public void onClearViewClick(View view) {
        mActivity.showLoadingDialog();
        ParentLockBiz.getInstance().clearLock(mActivity, etVerify.getText().toString(), new SimpleSubscriber<ParentLockStatus>(mActivity){
            @Override
            public void onNext(ParentLockStatus parentLockStatusResp) {
                mActivity.closeLoadingDialog();
                // Only a status of -1 is stored and broadcast; any other value just closes the
                // loading dialog.
                if(-1==parentLockStatusResp.parentLockStatus){
                    UserBiz.getInstance().saveParentLockStatus(mActivity, -1);
                    EventBusHelper.post(new SetParentLockMessage(parentLockStatusResp));
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mActivity.closeLoadingDialog();
            }
        });
    }

    @OnClick(R.id.get_verify_code_view)
    public void onGetVerifyCodeViewClick(View view) {
        requestVerifyCode();
    }

    private void requestVerifyCode() {
        String title = mActivity.getString(R.string.send_verify_code);
        String messagePre = mActivity.getString(R.string.send_verify_code_warring);
        // The dialog shows the masked number, while the request itself uses the full user.phone.
        String message = String.format(messagePre, StringUtil.hidePhoneNumber(mActivity, user.phone));
        String btnText = mActivity.getString(R.string.yes);
        String btnexitText = mActivity.getString(R.string.no);
        DialogInterface.OnClickListener yesOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_YEAR);
                int requestDay = PreferenceUtil.getInteger(mActivity, "GLOBAL_SETTING", "verify_request_day", -1);
                verify_request_count = PreferenceUtil.getInteger(mActivity, "GLOBAL_SETTING", "verify_request_count", 0);
                // A new day of the year, or no stored day, resets the shared count to 0 before the
                // cap check.
                if(requestDay==-1 || day!=requestDay){
                    PreferenceUtil.putInteger(mActivity, "GLOBAL_SETTING", "verify_request_day", day);
                    PreferenceUtil.putInteger(mActivity, "GLOBAL_SETTING", "verify_request_count", 0);
                    verify_request_count = 0;
                }
                // The cap is eight here against five in ModifyPhoneFragment, but the count is
                // shared: after five codes sent from ModifyPhoneFragment on the same day, this
                // screen allows three more.
                if(verify_request_count>= 8){ // 解除家长锁 发送验证码 最大交互次数
                    CustomDialog2.showCommonYesDialog(mActivity, R.string.warm_prompt_str, R.string.verifycode_request_max, R.string.know, null);
                    return;
                }
                // Counted before the request is sent, so a request that fails still uses one of
                // the day's eight.
                verify_request_count++;
                PreferenceUtil.putInteger(mActivity, "GLOBAL_SETTING", "verify_request_count", verify_request_count);

                // Re-enabled by updateVerifyCode if no code came back, otherwise by the timer's
                // onFinish.
                getVerifyCodeView.setEnabled(false);
                mActivity.showLoadingDialog();
                VerificationBiz.getInstance().requestVerificationCode(mActivity, user.phone, false, "20");
            }
        };
        DialogInterface.OnClickListener noOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        };
        CustomDialog2.showCommonYesAndNoDialog(getActivity(), title, message
                , btnText, btnexitText, yesOnClickListener, noOnClickListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVerifyCode(VerifyCodeMessage event){
        mActivity.closeLoadingDialog();
        etVerify.requestFocus();
        ScreenUtil.input_method_show(mActivity, etVerify);
        verifyCode = event.verifyCode;
        // A null code means no code was issued, so the label becomes clickable again without a
        // countdown.
        if(event.verifyCode!=null) {
            mc.start();
        } else {
            getVerifyCodeView.setEnabled(true);
        }
    }

    private MyCountDownTimer mc;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling prevents ticks from writing to the label after the fragment is destroyed.
        if(mc != null){
            mc.cancel();
        }
    }

    /**
     * Static, so it keeps only the label and its text rather than a reference to the fragment.
     */
    public static class MyCountDownTimer extends CountDownTimer{
        private boolean isStarted = false;
        private TextView view;
        private String reStr;
        public MyCountDownTimer(TextView view, String reStr, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.view = view;
            this.reStr = reStr;
        }

        @Override
        public void onFinish() {
            isStarted = false;
            if(view != null){
                view.setText(reStr);
                view.setEnabled(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isStarted = true;
            if(view != null){
                // Whole seconds left, e.g. 30 000 ms shows "30S".
                view.setText(millisUntilFinished / 1000 + "S");
            }
        }

        public boolean isStarted(){
            return isStarted;
        }
    }
}
