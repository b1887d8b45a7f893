/*
 * Base activity that the app's screens extend. It registers each instance with ActivityUtil and
 * the event bus in onCreate and undoes both in onDestroy, reports page start and end to
 * MobclickAgent around resume and pause, and wires the toolbar, head bar and back button whenever
 * setContentView runs. Back handling goes from onKeyDown to the top back-stack fragment, then to
 * goBack, which pops a fragment or hands off to ActivityUtil. The fragment helpers use the
 * fragment's class name as both tag and back-stack name, which is what lets onKeyDown find the top
 * fragment. One lock guards a shared loading dialog, and event-bus handlers turn network and
 * request-check events into toasts, session-expiry events or subclass hooks.
 */
package com.midero.homeschool.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.eventbus.NetReqCommCheck;
import com.midero.homeschool.eventbus.NetworkChangeMessage;
import com.midero.homeschool.eventbus.user.SeesionOverdueMessage;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ThemeHelper;
import com.midero.homeschool.widget.Headbar;
import com.midero.homeschool.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {
    /**
     * Callback that lets a caller configure the transaction, for example its animations, before
     * the fragment is added or replaced; the helpers skip it when it is null.
     */
    public interface TransitionSetter {
        public void setTransition(Fragment curFragment, FragmentTransaction transaction);
    }
    /**
     * 带sync修饰的代码（synchronized (_lock) { ... }）,以保证其线程间的同步锁，避免任何可能出现的问题
     */
    private Object _lock = new Object();

    /**
     * Only read or written under _lock; it is null until a dialog is built and again after
     * closeDialog runs.
     */
    private LoadingDialog loadingDialog;
    private Toolbar mToolbar;
    private Headbar mHeadbar;
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper; the
     * dialog methods and the request check post their UI work here so they can be called from
     * other threads.
     */
    protected Handler mHandler = new Handler();
    /**
     * Attached only to the back button found by initView, so the id check sends just that click to
     * goBack.
     */
    private View.OnClickListener mBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.define_btn_back) {
                goBack();
            }
        }
    };

    /**
     * Must be called before setContentView, because requestWindowFeature fails once content has
     * been set.
     */
    protected final void fullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with popActivity in onDestroy.
        ActivityUtil.pushActivity(this);
        // Unregistering first means register is never called for an instance that is already
        // registered.
        if (EventBusHelper.isRegistered(this)) {
            EventBusHelper.unregister(this);
        }
        EventBusHelper.register(this);
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * Returns the root view the activity set as content, which is the first child of
     * android.R.id.content, or null before any content exists.
     */
    public final View getActContentView() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (content == null)
            return null;

        View contentView = content.getChildAt(0);
        return contentView;
    }

    private void initView() {
        // Returns early once a head bar has been found, so the wiring runs only once; when the
        // layout has no head bar, it runs again on every setContentView call.
        if (mHeadbar != null)
            return;
        initToolbar();
        final View rootView = getActContentView();
        if (rootView != null)
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself on its first callback, so
                            // onGlobalLayoutComplete runs once, 50 ms after the first layout pass.
                            rootView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    onGlobalLayoutComplete();
                                }
                            }, 50);
                        }
                    });
        // Looks for the back button inside the head bar when there is one, and anywhere in the
        // content otherwise.
        mHeadbar = (Headbar) findViewById(R.id.define_head_bar_layout);
        View view = null;
        if (mHeadbar != null) {
            view = mHeadbar.findView(R.id.define_btn_back);
        } else {
            view = findViewById(R.id.define_btn_back);
        }
        if (view != null) {
            view.setOnClickListener(mBtnClickListener);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initView();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        initView();
    }

    /**
     * Empty hook for subclasses that need measured view sizes; it is called from the delayed
     * runnable set up in initView.
     */
    public void onGlobalLayoutComplete() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 优先使用fragment的onKeyDown
        FragmentManager mgr = getSupportFragmentManager();
        // The top entry's back-stack name is looked up as a fragment tag. This finds only
        // fragments whose back-stack name equals their tag, as the helpers here arrange by using
        // the class name for both.
        if (mgr != null && mgr.getBackStackEntryCount() >= 1) {
            BaseFragment fragment = null;
            FragmentManager.BackStackEntry entry = mgr.getBackStackEntryAt(mgr
                    .getBackStackEntryCount() - 1);
            if (entry != null) {
                Fragment fgm = mgr.findFragmentByTag(entry.getName());
                if (fgm instanceof BaseFragment) {
                    fragment = (BaseFragment) fgm;
                }
            }
            if (fragment != null) {
                // A fragment that returns true consumes the key and stops any handling by the
                // activity.
                if (fragment.onKeyDown(keyCode, event))
                    return true;
            }
        }
        // Acting only when the repeat count is zero means holding the back key does not pop
        // several screens.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void goBack() {
        FragmentManager mgr = getSupportFragmentManager();
        boolean popBackstack = false;
        // Pops at most one entry per call; the activity leaves through ActivityUtil only when the
        // back stack is empty.
        if (mgr != null && mgr.getBackStackEntryCount() >= 1) {
            mgr.popBackStack();
            popBackstack = true;
        }
        if (!popBackstack)
            ActivityUtil.goBack(this);
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.fun_toolbar);
        setSupportActionBar(mToolbar);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public Headbar getHeadbar() {
        return mHeadbar;
    }

    public View getToastLayout() {
        if (this.mHeadbar == null)
            return null;
        return mHeadbar.getToastLayout();
    }

    public void setTitle(String title) {
        if (getSupportActionBar() != null) {
            // Clears the action bar's own title so the text shows only in the toolbar's
            // custom_title view and in the head bar.
            getSupportActionBar().setTitle("");
        }
        if (mToolbar != null) {
            TextView titleTV = (TextView) mToolbar.findViewById(R.id.custom_title);
            if (titleTV != null)
                titleTV.setText(title);
        }
        if (mHeadbar != null)
            mHeadbar.setTitle(title);
    }

    /**
     * Passes no tag and adds no back-stack entry, so onKeyDown cannot find this fragment and a
     * back press does not undo the replacement.
     */
    public final void replaceFragment(int containerViewId, Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        ft.replace(containerViewId, fragment);
        ft.commit();
    }

    public final void replaceFragment(int containerViewId, Fragment fragment,
                                      boolean addToStack, TransitionSetter ts) {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        if (ts != null)
            ts.setTransition(fragment, ft);
        // The class name serves as both tag and back-stack name; for example, replacing with
        // addToStack true lets a later back press pop the fragment, and lets onKeyDown look it up
        // under that name.
        ft.replace(containerViewId, fragment, fragment.getClass().getName());
        if (addToStack)
            ft.addToBackStack(fragment.getClass().getName());
        ft.commit();
    }

    public final void addFragment(int containerViewId, Fragment fragment) {
        // Defaults to adding the fragment to the back stack.
        addFragment(containerViewId, fragment, true);
    }

    public final void addFragment(int containerViewId, Fragment fragment,
                                  boolean addToStack) {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        ft.add(containerViewId, fragment, fragment.getClass().getName());
        if (addToStack)
            ft.addToBackStack(fragment.getClass().getName());
        ft.commit();
    }

    public final void addFragment(int containerViewId, Fragment fragment,
                                  boolean addToStack, TransitionSetter ts) {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        if (ts != null)
            ts.setTransition(fragment, ft);
        ft.add(containerViewId, fragment, fragment.getClass().getName());
        if (addToStack)
            ft.addToBackStack(fragment.getClass().getName());
        ft.commit();
    }

    public final void removeFragment(Fragment fragment) {
        if(fragment == null)
            return;
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        ft.remove(fragment);
        ft.commit();
    }

    public boolean isTranslucentStatusBar() {
        return false;
    }

    public int getStatusBarHeight() {
        return ThemeHelper.getStatusBarHeight(this);
    }

    public void showToastMsg(String msg) {
        if (msg == null)
            return;
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Can be called from any thread because the work runs on mHandler. A dialog that is already
     * showing is kept; otherwise a new one is built and shown unless the activity is finishing.
     */
    public final void showLoadingDialog() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (_lock) {
                    if (loadingDialog != null && loadingDialog.isShowing())
                        return;
                    if (loadingDialog == null || !loadingDialog.isShowing())
                        loadingDialog = LoadingDialog.build(BaseActivity.this);
                    if (!BaseActivity.this.isFinishing())
                        loadingDialog.show();
                }
            }
        });

    }

    public final void closeLoadingDialog() {
        // Posts to the same handler as showLoadingDialog, so a close requested after a show runs
        // after it.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                closeDialog();
            }
        });
    }

    private void closeDialog() {
        synchronized (_lock) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared even when the dialog was not showing, so the next showLoadingDialog builds a
            // new dialog.
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.popActivity(this);
        if (EventBusHelper.isRegistered(this)) {
            EventBusHelper.unregister(this);
        }
        // Called directly rather than posted, so the dialog is dismissed during onDestroy itself.
        closeDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the concrete subclass name as the page name, so each screen is tracked separately;
        // onPause ends the same page.
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    /**
     * True from onStart until onStop, that is while the activity is visible; subclasses can check
     * it before touching views.
     */
    protected boolean canUpdateUi;

    @Override
    protected void onStart() {
        super.onStart();
        canUpdateUi = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        canUpdateUi = false;
    }

    protected void setTitle(int id, int strId) {
        TextView view = (TextView) findViewById(id);
        if (view != null)
            view.setText(strId);
    }

    protected void setTitle(int id, String title) {
        TextView view = (TextView) findViewById(id);
        if (view != null)
            view.setText(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager manager = ((InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        // Activity.onTouchEvent is reached only for touches that no view consumed, so a tap on
        // empty space hides the soft keyboard of the focused view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null
                    && this.getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(this.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNetworkChanged(NetworkChangeMessage msg) {
        // A state of 1 is passed on as connected, and any other value as disconnected.
        handleNetworkChanged(1 == msg.state);
    }

    /**
     * Empty hook that subclasses override; it runs on the main thread because of the MAIN thread
     * mode above.
     */
    protected void handleNetworkChanged(boolean isCoon) {
    }

    /**
     * POSTING mode runs this on whatever thread posted the event, so both the session message and
     * the toast are posted to mHandler.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onNetReqCommCheckEvent(NetReqCommCheck msg) {
        EventBusHelper.cancelEventDelivery(msg);
        HttpRequester.HttpOptMessage opt = HttpRequester.findOptMessage(msg.data);
        String tips = null;
        // The checks run only when msg.code is nonzero, and the first match wins. For example,
        // msg.code 503 with an opt.code other than 401, 203, 615 or 601 gives
        // net_server_exception_code formatted with 503, while opt.code 615 or 601 shows opt.error
        // as it is.
        if (msg.code != 0) {
            if (401 == msg.code || 401 == opt.code || 203 == opt.code) {
                // Session expiry sends SeesionOverdueMessage from the main thread and leaves tips
                // null, so no toast is shown.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBusHelper.post(new SeesionOverdueMessage());
                    }
                });
            } else if (615 == opt.code) {
                tips = opt.error;
            } else if (601 == opt.code) {
                tips = opt.error;
            } else if (msg.code >= 500 && msg.code < 600) {
                tips = getString(R.string.net_server_exception_code, msg.code);
            } else if (650 == opt.code) {
                tips = getString(R.string.net_server_exception_maintain);
            }
        }
        // Null or empty tips, including an empty opt.error, show nothing.
        if (!TextUtils.isEmpty(tips)) {
            mHandler.post(new NetReqCommCheck.CheckTask(tips) {

                @Override
                public void run() {
                    showToastMsg(msg);
                }
            });

        }
    }

    @Override
    public Resources getResources() {
        // When fontScaleEnable returns false, every call overwrites the resources' configuration
        // with Configuration defaults. This sets the font scale to 1.0, so the system font size is
        // ignored.
        if (fontScaleEnable()) {
            return super.getResources();
        }
        final Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Subclasses return false to make getResources ignore the user's font scale.
     */
    public boolean fontScaleEnable() {
        return true;
    }

    public static final void setPreventTrembleClick(View view, SimpleSubscriber<Void> subscriber) {
        // throttleFirst passes the first click and drops any others for the next two seconds;
        // clicks at 0 s, 1 s and 2.5 s deliver the first and third to subscriber.
        RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS).subscribe(subscriber);
    }

    // 异常机型适配
    protected boolean isStrangePhone() {
        // True when Build.DEVICE matches one of the listed names, ignoring case; two of the names
        // also require the listed manufacturer.
        return "mx5".equalsIgnoreCase(Build.DEVICE)
                || "Redmi Note2".equalsIgnoreCase(Build.DEVICE)
                || ("Z00A_1".equalsIgnoreCase(Build.DEVICE))
                || ("hwH60-L02".equalsIgnoreCase(Build.DEVICE))
                || ("hermes".equalsIgnoreCase(Build.DEVICE))
                || ("V4".equalsIgnoreCase(Build.DEVICE) && "Meitu".equalsIgnoreCase(Build.MANUFACTURER))
                || ("m1metal".equalsIgnoreCase(Build.DEVICE) && "Meizu".equalsIgnoreCase(Build.MANUFACTURER));
    }
}
