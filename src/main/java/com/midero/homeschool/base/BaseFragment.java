/*
 * Base for the app's fragments: onCreateView builds the view through the createView hook, wires
 * the head bar and back button, calls init, and after the first layout pass plus 50 ms calls
 * onGlobalLayoutComplete. The fragment is registered with the event bus from onCreate to
 * onDestroy, so network changes reach handleNetworkChanged on the main thread. A subclass that
 * returns an IntentFilter from getBrIntentFilter gets a local broadcast receiver that forwards to
 * onDbChanged; it is added in onCreateView and removed in onDestroyView. onResume and onPause
 * toggle canUpdateUi and report page start and end to analytics.
 */
package com.midero.homeschool.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.Unbinder;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.db.storer.bean.MiddNotiMessage;
import com.midero.homeschool.R;
import com.midero.homeschool.eventbus.NetworkChangeMessage;
import com.midero.homeschool.message.biz.MessageBiz;
import com.midero.homeschool.util.ui.ViewHelper;
import com.midero.homeschool.widget.Headbar;
import com.midero.homeschool.widget.NotificationSnackbar;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;
import com.midero.homeschool.ypush.service.task.GeneralMessageProcessTask;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {
    /**
     * Null when the host is not a BaseActivity; goBack then only returns true.
     */
    protected BaseActivity mActivity;

    protected View mRootView;

    protected Handler mHandler = new Handler();


    /**
     * Null for layouts without define_head_bar_layout, which makes getToastLayout return null and
     * setTitle do nothing.
     */
    private Headbar mHeadbar;
    protected boolean canUpdateUi;

    /**
     * Left for subclasses to set; onDestroyView unbinds it when present.
     */
    protected Unbinder unbinder;

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Returns true whether or not a BaseActivity host handled the navigation.
     */
    public boolean goBack() {
        if(mActivity != null){
            mActivity.goBack();
        }
        return true;
    }

    private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.define_btn_back:
                    goBack();
                    break;
            }

        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;

        // Unregistering first keeps a repeated onCreate from registering this instance twice.
        if(EventBusHelper.isRegistered(this)){
            EventBusHelper.unregister(this);
        }
        EventBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBusHelper.isRegistered(this)){
            EventBusHelper.unregister(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If createView returns null, none of the view setup below runs, though
        // registDbChangedListener still does.
        mRootView = createView(inflater, container, savedInstanceState);
        if (mRootView != null) {
            ViewHelper.disableTouch(mRootView);

            mHeadbar = (Headbar) mRootView.findViewById(R.id.define_head_bar_layout);


            View backBtnView = mRootView.findViewById(R.id.define_btn_back);
            if (backBtnView != null) {
                backBtnView.setOnClickListener(mBtnClickListener);
            }
            // init runs after the head bar and back button are wired, so getHeadbar and
            // findViewById work inside it.
            init();
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes this fire once per created view, not on
                    // every later layout pass.
                    mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The callback is posted 50 ms later on mHandler rather than run inside the
                    // layout pass.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onGlobalLayoutComplete();
                        }
                    }, 50);

                }
            });
        }

        registDbChangedListener();

        return mRootView;
    }

    /**
     * Searches only this fragment's root view; returns null before onCreateView or when createView
     * gave no view.
     */
    public View findViewById(@IdRes int id) {
        if (mRootView == null)
            return null;
        return mRootView.findViewById(id);
    }

    /** null here: the first generation's fragments (hosted by non-BaseActivity screens) build their view in onCreateView */
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container,
                                    @Nullable Bundle savedInstanceState) {
        return null;
    }


    protected void init() {

    }

    public void onGlobalLayoutComplete(){

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(unbinder != null){
            unbinder.unbind();
        }


        removeDbChangedListener();
    }

    public Headbar getHeadbar() {
        return mHeadbar;
    }

    public View getToastLayout(){
        return mHeadbar == null ? null : mHeadbar.getToastLayout();
    }

    public void setTitle(String title) {
        if (mHeadbar != null) {
            mHeadbar.setTitle(title);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Final, so subclasses react through handleNetworkChanged instead; the event bus delivers it
     * on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNetworkChanged(NetworkChangeMessage msg) {
        // Passes true only when the state equals 1, and false for any other state.
        handleNetworkChanged(1==msg.state);
    }
    protected void handleNetworkChanged(boolean isAvailable) {
    }

    /**
     * Shows each unread message that has a non-empty alert as a snackbar on the head bar's toast
     * layout, then sets its optStatus to 1 and saves it; without a toast layout nothing is shown
     * or changed. For example, three unread messages with one empty alert give two snackbars and
     * two updates.
     */
    protected void handleAlertMessage(){
        List<MiddNotiMessage> messages = MessageBiz.getInstance().loadUnreadMessage(mActivity);
        if(messages == null || messages.size()<=0){
            return;
        }
        for (MiddNotiMessage message : messages) {
            if(!TextUtils.isEmpty(message.alert)){
                PushMessageBean messageBean = GeneralMessageProcessTask.from(message);
                View toastLayout = getToastLayout();
                if(toastLayout != null){
                    NotificationSnackbar.show(toastLayout,messageBean.getAlert());
                    message.optStatus = 1;
                    MessageBiz.getInstance().updateMessage(mActivity,message);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        canUpdateUi = true;
        // The page name is the concrete subclass's class name, and onPause ends the same page.
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        canUpdateUi = false;
        MobclickAgent.onPageEnd(getClass().getName());
    }



    /**
     * Holds the receiver so removeDbChangedListener unregisters the same instance; it stays null
     * when getBrIntentFilter returns null.
     */
    private volatile BroadcastReceiver messageDbChangedReceiver;
    private synchronized void registDbChangedListener() {
        IntentFilter brIntentFilter = getBrIntentFilter();
        if(brIntentFilter == null){
            return;
        }
        messageDbChangedReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {
                // Every broadcast matching the filter is passed unchanged to onDbChanged.
                onDbChanged(context,intent);
            }
        };
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(messageDbChangedReceiver, brIntentFilter);
    }

    private synchronized void removeDbChangedListener() {
        if(messageDbChangedReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(messageDbChangedReceiver);
        }
    }

    public IntentFilter getBrIntentFilter() {
        return null;
    }

    protected void onDbChanged(Context context,Intent intent){

    }

    /**
     * True sets the top padding to the status bar height and the other sides to 0; false sets all
     * sides to 0, replacing any padding from the layout.
     */
    protected void setTranslucentStatusBar(boolean showInSystemUIBar) {
        if (showInSystemUIBar) {
            mRootView.setPadding(0, mActivity.getStatusBarHeight(), 0, 0);
            return;
        }
        mRootView.setPadding(0, 0, 0, 0);
    }
}
