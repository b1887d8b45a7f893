/*
 * Gives login screens a shared soft-keyboard hook: init attaches a keyboard state watcher to
 * mRootView and forwards its open and close events to onKeyboardOpened and onKeyboardClosed, which
 * do nothing here and are meant to be overridden. onDestroyView releases that watcher and hides
 * the input method, so each view lifetime gets its own watcher. The presenter is passed in through
 * the setter and dropped again by free.
 */
package com.midero.homeschool.launch.fragment;

import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.launch.presenter.AccountPasswordPresenter;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.KeyboardRelativeLayout;

public abstract class BaseLoginFragment extends BaseFragment {
    protected KeyboardRelativeLayout.SoftKeyboardStateWatcher softKeyboardStateWatcher;

    protected AccountPasswordPresenter accountPasswordPresenter;

    public void setAccountPasswordPresenter(AccountPasswordPresenter accountPasswordPresenter) {
        this.accountPasswordPresenter = accountPasswordPresenter;
    }

    @Override
    protected void init() {
        super.init();
        softKeyboardStateWatcher = new KeyboardRelativeLayout.SoftKeyboardStateWatcher(mRootView);
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new KeyboardRelativeLayout.SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                onKeyboardOpened(keyboardHeightInPx);
            }

            @Override
            public void onSoftKeyboardClosed() {
                onKeyboardClosed();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded because the watcher exists only after init has run; nulling it afterwards keeps
        // a second destroy from freeing it twice.
        if (softKeyboardStateWatcher != null) {
            softKeyboardStateWatcher.free();
            softKeyboardStateWatcher = null;
        }
        ScreenUtil.input_method_hide_ex(mActivity);
    }

    public void free(){
        accountPasswordPresenter = null;
    }

    /**
     * Receives the keyboard height in pixels from the watcher; empty by default, so subclasses
     * only override what they need.
     */
    protected void onKeyboardOpened(int height) {
    }

    protected void onKeyboardClosed() {
    }
}
