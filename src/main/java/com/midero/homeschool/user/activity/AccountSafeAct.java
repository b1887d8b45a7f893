/*
 * Hosts the account-and-security screen as one activity whose pages are fragments placed in
 * R.id.rl_root. onCreate builds a single presenter and adds the main fragment without a back-stack
 * entry. The IAccountSafeView methods open the phone-detail, phone-change and password pages. Each
 * page is swapped in by replaceFragment with slide animations and a back-stack entry, so Back
 * returns to the page before. Page fragments are cached in fields and reused when opened again,
 * and onDestroy frees the presenter.
 */
package com.midero.homeschool.user.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.user.fragment.AccountSafeMainFragment;
import com.midero.homeschool.user.fragment.AccountSafeSetPasswordFragment;
import com.midero.homeschool.user.fragment.ModifyPhoneFragment;
import com.midero.homeschool.user.fragment.PhoneChangeFragment;
import com.midero.homeschool.user.presenter.AccountSafePresenter;
import com.midero.homeschool.user.view.IAccountSafeView;
import com.midero.homeschool.util.ui.ActivityUtil;

/**
 * desc   : 账号与安全界面
 */

public class AccountSafeAct extends FoundationActivity implements IAccountSafeView {

    private FragmentManager manager;
    /**
     * Holds the latest transaction only; each one is committed at once and never reused.
     */
    private FragmentTransaction transaction;
    private AccountSafeMainFragment mainFragment;
    private PhoneChangeFragment phoneChangeFragment;
    private ModifyPhoneFragment modifyPhoneFragment;
    private AccountSafePresenter presenter;
    private AccountSafeSetPasswordFragment setPasswordFragment;

    public static void launch(BaseActivity baseActivity) {
        ActivityUtil.next(baseActivity, AccountSafeAct.class, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
        // Must exist before initFragment, which hands it to the main fragment.
        presenter = new AccountSafePresenter(this, this);
        initFragment();
    }

    private FragmentTransaction beginTransaction() {
        // The four animations are enter, exit, pop-enter and pop-exit: a new page slides in from
        // the right, and Back slides it back out to the right.
        return getSupportFragmentManager().beginTransaction().setCustomAnimations(
                R.anim.in_from_right,
                R.anim.out_to_left,
                R.anim.in_from_left,
                R.anim.out_to_right
        );
    }

    private synchronized void replaceFragment(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        transaction = beginTransaction();
        transaction.replace(R.id.rl_root, fragment);
        // Recording the transaction lets Back undo it and bring back the previous page.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void initFragment() {
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        if (mainFragment == null) {
            mainFragment = new AccountSafeMainFragment();
        }
        mainFragment.setPresenter(presenter);
        // Added with no back-stack entry, so no Back press can pop the main page.
        transaction.add(R.id.rl_root, mainFragment);
        transaction.commit();
    }

    @Override
    public void openPhoneDetailWindow() {
        // The cached instance is reused across repeated opens, and the presenter is set on it
        // again each time.
        if (phoneChangeFragment == null) {
            phoneChangeFragment = new PhoneChangeFragment();
        }
        phoneChangeFragment.setPresenter(presenter);
        replaceFragment(phoneChangeFragment);
    }

    @Override
    public void openModifyPhoneWindow() {
        if (modifyPhoneFragment == null) {
            modifyPhoneFragment = new ModifyPhoneFragment();
        }
        modifyPhoneFragment.setPresenter(presenter);
        replaceFragment(modifyPhoneFragment);
    }

    @Override
    public void openPwdSettingWindow() {
        if (setPasswordFragment == null) {
            setPasswordFragment = new AccountSafeSetPasswordFragment();
        }
        replaceFragment(setPasswordFragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is freed after the base class runs its own teardown, then the field is
        // dropped.
        presenter.free();
        presenter = null;
    }
}
