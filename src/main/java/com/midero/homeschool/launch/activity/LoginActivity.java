/*
 * Hosts the whole login flow as fragments that swap inside the rl_root container. A single
 * AccountPasswordPresenter is created before super.onCreate and handed to every BaseLoginFragment,
 * both as it is created and through onAttachFragment when the system restores fragments. The phone
 * number kept by the presenter survives recreation through the saved instance state. The
 * ILoginView callbacks open each screen by lazily creating its fragment and replacing the current
 * one on the back stack. The start fragment is added only on a fresh launch.
 */
package com.midero.homeschool.launch.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.launch.fragment.AccountForgetPwdFragment;
import com.midero.homeschool.launch.fragment.AccountLoginCodeFragment;
import com.midero.homeschool.launch.fragment.AccountLoginPwdFragment;
import com.midero.homeschool.launch.fragment.AccountLoginSetPwdFragment;
import com.midero.homeschool.launch.fragment.AccountRegistFragment;
import com.midero.homeschool.launch.fragment.BaseLoginFragment;
import com.midero.homeschool.launch.fragment.StartFragment;
import com.midero.homeschool.launch.presenter.AccountPasswordPresenter;
import com.midero.homeschool.launch.view.ILoginView;
import com.midero.homeschool.util.ui.ActivityUtil;

public class LoginActivity extends BaseActivity implements ILoginView{

    public static void launch(BaseActivity activity) {
        ActivityUtil.next(activity, LoginActivity.class, true);
    }
    private StartFragment startFragment;
    private AccountLoginPwdFragment loginPwdFragment;
    private AccountLoginCodeFragment loginCodeFragment;
    private AccountForgetPwdFragment forgetPwdFragment;
    private AccountLoginSetPwdFragment loginSetPwdFragment;
    private AccountRegistFragment registFragment;

    /**
     * Shared by every login fragment and released in onDestroy.
     */
    private AccountPasswordPresenter accountPasswordPresenter;

    /**
     * Set each time replaceFragment switches screens.
     */
    private BaseLoginFragment curDisplayFragment;//正在显示的fragment。

    @BindView(R.id.rl_root)
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made before super.onCreate, which attaches the restored fragments.
        accountPasswordPresenter = new AccountPasswordPresenter(this,this);
        // The phone number is restored into the presenter before the restored fragments can read
        // it.
        if (savedInstanceState != null) {
            accountPasswordPresenter.setPhoneNumber(savedInstanceState.getString("phone_number"));
        }
        super.onCreate(savedInstanceState);
        //设置界面调整按钮。
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_login_new);
        // After recreation the fragment manager restores the screens, so the start fragment is
        // added only on a fresh launch.
        if (savedInstanceState == null) {
            initFragment();
        }

    }

    /**
     * Also runs for the fragments restored in super.onCreate (shown or on the back stack), so each
     * gets the presenter.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Fragments that are not BaseLoginFragment are left without a presenter.
        if (fragment instanceof BaseLoginFragment) {
            ((BaseLoginFragment) fragment).setAccountPasswordPresenter(accountPasswordPresenter);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key onCreate reads back.
        outState.putString("phone_number", accountPasswordPresenter.getPhoneNumber());
    }

    private FragmentTransaction beginTransaction(){
        return getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);

    }
    /**
     * A null fragment is ignored; otherwise the screen is swapped on the back stack, so Back
     * returns to the previous screen with the reverse animations.
     */
    private synchronized void replaceFragment(BaseLoginFragment baseLoginFragment){
        if(baseLoginFragment == null){
            return;
        }
        curDisplayFragment = baseLoginFragment;
        FragmentTransaction transaction = beginTransaction();
        transaction.replace(R.id.rl_root,baseLoginFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void initFragment(){
        FragmentTransaction transaction =getSupportFragmentManager().beginTransaction();
        // The start fragment gets the presenter directly, since it is created here before being
        // attached.
        if(startFragment == null){
            startFragment = new StartFragment();
            startFragment.setAccountPasswordPresenter(accountPasswordPresenter);
        }
        // Added without the back stack, so it stays as the root that Back returns to.
        transaction.add(R.id.rl_root,startFragment);
        transaction.commit();
    }

    @Override
    public void onStartBtnClick(String number) {

    }

    @Override
    public void openCodeLoginWindow() {
        showCodeLoginUI();
    }

    @Override
    public void openForgetPwdWindow() {
        showForgetPwdUI();
    }

    @Override
    public void openRegistWindow() {
        showRegistUI();
    }

    @Override
    public void openPwdLoginWindow() {
        showPwdLoginUI();
    }



    @Override
    public void openSetPwdWindow() {
        showSetPwdUI();
    }

    private void showRegistUI(){
        // Created once per activity instance and reused, so reopening the screen brings back the
        // same fragment; after recreation these fields start null and new instances are made.
        if(registFragment == null){
            registFragment = new AccountRegistFragment();
            registFragment.setAccountPasswordPresenter(accountPasswordPresenter);
            registFragment.setOption_type(100);
        }
        replaceFragment(registFragment);
    }

    private void showPwdLoginUI(){
        // No option type is set for the password-login screen, unlike the other account screens.
        if(loginPwdFragment == null){
            loginPwdFragment = new AccountLoginPwdFragment();
            loginPwdFragment.setAccountPasswordPresenter(accountPasswordPresenter);
        }
        replaceFragment(loginPwdFragment);
    }

    private void showCodeLoginUI(){
        if(loginCodeFragment == null){
            loginCodeFragment = new AccountLoginCodeFragment();
            loginCodeFragment.setAccountPasswordPresenter(accountPasswordPresenter);
            loginCodeFragment.setOption_type(100);
        }
        replaceFragment(loginCodeFragment);
    }

    private void showForgetPwdUI(){
        if(forgetPwdFragment == null){
            forgetPwdFragment = new AccountForgetPwdFragment();
            forgetPwdFragment.setAccountPasswordPresenter(accountPasswordPresenter);
            forgetPwdFragment.setOption_type(100);
        }
        replaceFragment(forgetPwdFragment);
    }

    private void showSetPwdUI(){
        if(loginSetPwdFragment == null){
            loginSetPwdFragment = new AccountLoginSetPwdFragment();
            loginSetPwdFragment.setAccountPasswordPresenter(accountPasswordPresenter);
            loginSetPwdFragment.setOption_type(100);
        }
        replaceFragment(loginSetPwdFragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter, then drops the reference.
        accountPasswordPresenter.free();
        accountPasswordPresenter = null;
    }
}
