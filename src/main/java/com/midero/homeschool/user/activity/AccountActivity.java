/*
 * Lets a logged-in user edit their name, phone account and password, and submits changes when the
 * title-bar menu is tapped. setView fills the fields from LoginBusiness and wires focus and text
 * listeners that mirror field contents into mName, mPhone and mPassword. A menu tap validates them
 * with checkInput, computes mCurModifyMode with modifyMode, sends the name through UserBusiness
 * and, in mode 2, opens PasswordModifyActivity. Results return through onRefreshView, which reads
 * mCurModifyMode to decide whether to show progress, report success and close. onCreate calls
 * setView before initData, so the business objects are built only after the listeners exist; the
 * menu listener reaches them only on a later tap.
 */
package com.midero.homeschool.user.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.net.core.HttpErrorMsg;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.register.business.RegisterBusiness;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.user.business.UserBusiness;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>描述：用户账户信息管理</p>
 * <p>功能：用户账户信息管理</p>
 */
public class AccountActivity extends AHeadCommonBaseActivity implements IBaseRefreshViewListener {

    private UserBusiness mBussiness;
    private RegisterBusiness mRegisterBusiness;
    private String mPassword;
    private String mName;
    private String mPhone;
    private EditText mEtPassword;
    private EditText mEtName;
    private EditText mEtPhone;
    private TextView mTvTitleRight;
    /**
     * Set on each valid menu tap before the request is sent, so the onRefreshView callbacks for
     * that request see the mode that was chosen.
     */
    private int mCurModifyMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        setTitle(getString(R.string.account));
        initView();
        setView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 初始化视图
     */
    public void initView() {
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mTvTitleRight = (TextView) findViewById(R.id.tv_menu);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        mBussiness = new UserBusiness(getContext());
        mRegisterBusiness = new RegisterBusiness(getContext());
    }

    /**
     * 设置视图内容
     */
    public void setView() {
        // When nobody is logged in, the fields and the three stored strings stay unset, so
        // checkInput rejects a tap on the menu.
        if (LoginBusiness.getInstance().isLogin()) {
            mName = LoginBusiness.getInstance().getLoginUser().userName;
            // The field gets a placeholder, so modifyMode reports a password change only when the
            // user types something else.
            mPassword = "000000";
            mEtName.setText(mName);
            mEtName.setHint(mName);
            mEtPassword.setText(mPassword);
            mPhone = LoginBusiness.getInstance().getLoginUser().account;
            mEtPhone.setText(mPhone);
            mEtPhone.setHint(mPhone);
        }
        mTvTitleRight.setVisibility(View.VISIBLE);
        mTvTitleRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    Bundle bd = new Bundle();
                    // Computed before modifyUserInfo so that callbacks arriving for this request
                    // already see the new mode.
                    mCurModifyMode = modifyMode();
                    // The name is sent on every valid tap, with the two other arguments empty,
                    // whatever the mode. Only mode 2 goes further, handing the typed password and
                    // the mode to PasswordModifyActivity with request code 0.
                    mBussiness.modifyUserInfo(mName, "", "", AccountActivity.this);
                    switch (mCurModifyMode) {
                        case 2:
                            bd.putString("password", mPassword);
                            bd.putInt("account_info_modify_mode", 2);
                            ActivityUtil.next(getContext(), PasswordModifyActivity.class, bd, 0, R.anim.fade_in, R.anim.fade_out);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        mEtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus clears the field for fresh typing. The empty text reaches the
                // watcher below, which ignores it, so mName keeps its last value and is written
                // back when focus leaves.
                if (hasFocus) {
                    mEtName.setText("");
                } else {
                    mEtName.setText(mName);
                    mEtName.setHint(mName);
                }
            }
        });

        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text never overwrites the stored name, so a field left blank falls back to
                // the previous value on blur and checkInput still finds a name.
                if (!TextUtils.isEmpty(s)) {
                    mName = String.valueOf(s);
                }
            }
        });

        mEtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same scheme as the name field: cleared on focus and restored from mPhone on
                // blur, with the watcher below ignoring the blank.
                if (hasFocus) {
                    mEtPhone.setText("");
                } else {
                    mEtPhone.setText(mPhone);
                    mEtPhone.setHint(mPhone);
                }
            }
        });

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    mPhone = String.valueOf(s);
                }
            }
        });

        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Unlike the other two fields, no hint is set. On blur the field shows either the
                // placeholder or the last non-empty password typed.
                if (hasFocus) {
                    mEtPassword.setText("");
                } else {
                    mEtPassword.setText(mPassword);
                }
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    mPassword = String.valueOf(s);
                }
            }
        });
    }

    @Override
    public void release() {

    }

    /**
     * 1: phone changed, 2: password changed, 3: both changed, 0: neither
     */
    public int modifyMode() {

        // Compares the phone with the stored login account and the password with the placeholder.
        // Example: same account with abc123 typed gives 2, a new account with the placeholder kept
        // gives 1, a new account with abc123 gives 3, and nothing changed gives 0.
        return !LoginBusiness.getInstance().getLoginUser().account.equals(
                mPhone)
                && "000000".equals(
                mPassword) ? 1 : LoginBusiness
                .getInstance().getLoginUser().account.equals(mPhone)
                && !"000000"
                .equals(mPassword) ? 2 : !LoginBusiness
                .getInstance().getLoginUser().account.equals(mPhone)
                && !"000000"
                .equals(mPassword) ? 3 : 0;
    }

    /**
     * The checks run in order and only the first failure is shown as a toast; true is returned
     * only when every check passes.
     */
    public boolean checkInput() {
        boolean badd = false;
        if (TextUtils.isEmpty(mName)) {
            showToastMsg(getString(R.string.no_input_name));
        } else if (TextUtils.isEmpty(mPhone)) {
            showToastMsg(getString(R.string.no_input_account));
        } else if (TextUtils.isEmpty(mPassword)) {
            showToastMsg(getString(R.string.no_input_password));
        } else if (!StringUtil.checkedPhoneNumber(this, mPhone)) {
            showToastMsg(getString(R.string.account_format_erro));
        } else if (mPassword.length() < 6 && mPassword.length() > 0 || mPassword.length() > 16) {
            showToastMsg(getString(R.string.password_format_erro));
        } else {
            badd = true;
        }
        return badd;
    }

    @Override
    public void onRefreshView(int refreshType,
                              Object dataObj) {

        // Codes 50 and 52 act only in mode 0. When the tap goes on to the password screen, the
        // loading indicator and the closing of this screen are skipped; 51 always stops loading.
        switch (refreshType) {
            case 50:
                if (mCurModifyMode == 0) {
                    showLoading();
                }
                break;
            case 51:
                stopLoading();
                break;
            case 52:
                if (mCurModifyMode == 0) {
                    stopLoading();
                    showToastMsg(getString(R.string.modify_success));
                    ActivityUtil.goBack(getContext());
                }

                break;
            case 116:
                showLoading();
                break;
            case 117:
                stopLoading();
                // dataObj is cast to Response, and HttpErrorMsg maps its status to the message
                // shown.
                showToastMsg(HttpErrorMsg.getErroMsg(((Response) dataObj).getStatus()));
                break;
            case 118:
                // dataObj must be a Boolean here. True starts a verification-code request for the
                // current phone through RegisterBusiness; false shows the message for status
                // 40003.
                boolean b = (Boolean) dataObj;
                if (b) {
                    showLoading();
                    mRegisterBusiness.getVerifyCode(mPhone, this);
                } else {
                    stopLoading();
                    showToastMsg(HttpErrorMsg.getErroMsg(40003));
                }
                break;
            default:

                break;
        }
    }
}
