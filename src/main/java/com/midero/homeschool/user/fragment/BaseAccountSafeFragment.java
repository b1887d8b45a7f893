/*
 * Base for the account safety screens. It holds the presenter that child fragments call to open
 * other windows, set through setPresenter, and passes back navigation to the hosting activity,
 * reporting it as handled.
 */
package com.midero.homeschool.user.fragment;

import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.user.presenter.AccountSafePresenter;

public abstract class BaseAccountSafeFragment extends BaseFragment {
    protected AccountSafePresenter presenter;

    public void setPresenter(AccountSafePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean goBack() {
        mActivity.goBack();
        return true;
    }
}
