/*
 * Base for main-screen tab fragments: each MainTabChanged event is handed to the subclass's
 * onVisible hook, which decides whether the change concerns its own tab.
 */
package com.midero.homeschool.main.fragment;

import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.eventbus.MainTabChanged;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseTabFragment extends BaseFragment {
    protected boolean isVisible = false;
    @Override
    protected void init() {
        super.init();
    }

    /**
     * EventBus calls this on the UI thread, so onVisible implementations may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainTabChanged(MainTabChanged mainTabChanged) {
        onVisible(mainTabChanged);
    }

    protected abstract void onVisible(MainTabChanged mainTabChanged);
}
