/*
 * Hosts the app's main screen: a bottom tab bar paired with a pager whose pages are built from tab
 * ids, with a different set of four tabs for teachers and for other users. onCreate sends users
 * who are not logged in to the welcome screen; otherwise it builds the tabs, loads user info and
 * the pop-up ad, and clears stale upload flags. EventBus messages drive tab switches, red dots and
 * session expiry, and a tab switch that arrives while the UI cannot update is kept and re-posted
 * in onResume. Later callbacks open deep links, fetch and cache ad data, refresh the session, show
 * a one-time bubble hint on the class tab, and stop media playback in onDestroy.
 */
package com.midero.homeschool.main.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.OnTabSelectedListener;
import android.support.design.widget.TabLayout.Tab;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;
import com.google.gson.reflect.TypeToken;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.db.UserDbProvider;
import com.midero.db.green.user.bean.ApplyJoinClassMessage;
import com.midero.db.green.user.bean.LocalClassPost;
import com.midero.db.storer.LocalClassPostImpl;
import com.midero.db.storer.LocalPostFeedbackImpl;
import com.midero.db.storer.bean.MiddLocalPostFeedback;
import com.midero.db.storer.bean.MiddNotiMessage;
import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.PermissionsManager;
import com.midero.homeschool.R;
import com.midero.homeschool.ad.ADHelper;
import com.midero.homeschool.ad.bean.ADBean;
import com.midero.homeschool.ad.bean.AllADBean;
import com.midero.homeschool.ad.biz.ADBiz;
import com.midero.homeschool.ad.view.PopUpADView;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.common.biz.UmengPushBiz;
import com.midero.homeschool.eventbus.MainTabChanged;
import com.midero.homeschool.eventbus.MainTabNumberRedDotMessage;
import com.midero.homeschool.eventbus.MainTabRedDotMessage;
import com.midero.homeschool.eventbus.MediaSessionTokenMessage;
import com.midero.homeschool.eventbus.RefreshMainTabRedDotMessage;
import com.midero.homeschool.eventbus.TabSwitch;
import com.midero.homeschool.eventbus.UserInfoMessage;
import com.midero.homeschool.eventbus.classinfo.JoinClassResultMessage;
import com.midero.homeschool.eventbus.user.SeesionOverdueMessage;
import com.midero.homeschool.eventbus.user.UpdateUserInfoMessage;
import com.midero.homeschool.launch.activity.WelcomeActivity;
import com.midero.homeschool.launch.biz.BusinessConfigBiz;
import com.midero.homeschool.launch.biz.OutsideOpenAppHelper;
import com.midero.homeschool.main.fragment.BaseTabFragment;
import com.midero.homeschool.main.fragment.TabClassFragment;
import com.midero.homeschool.main.fragment.TabDiscoveryFragment;
import com.midero.homeschool.main.fragment.TabDiscoveryParentFragment;
import com.midero.homeschool.main.fragment.TabMessageFragment;
import com.midero.homeschool.main.fragment.TabPersonalFragment;
import com.midero.homeschool.main.fragment.TabStudyFragment;
import com.midero.homeschool.main.view.SolidViewPager;
import com.midero.homeschool.main.view.TabView;
import com.midero.homeschool.message.biz.MessageBiz;
import com.midero.homeschool.notificaton.MediaNotification;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.mediaplayer.MediaService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import static com.midero.homeschool.main.view.TabView.addFunctionTab;
import static com.midero.homeschool.main.view.TabView.generateTab;

/**
 * 主界面
 *
 * @see com.midero.homeschool.eventbus.MainTabChanged
 */
public class MainActivity extends FoundationActivity {
    private static final String TAG = "MainActivity";
    /**
     * Tab ids: each tab view carries one of these as its distinct id, which is not the same as its
     * position in the bar; the pager adapter maps positions to these ids.
     */
    public static final int TAB_INDEX_CLASS_STATUS_LIST = 0;
    public static final int TAB_INDEX_MESSAGE_INFO = 1;
    public static final int TAB_INDEX_DISCOVERY = 2;
    public static final int TAB_INDEX_MY_SETTING = 3;
    public static final int TAB_INDEX_STUDY = 4;
    public static final int TAB_INDEX_DISCOVERY_PARENT = 5;
    @BindView(R.id.bootom_tab_layout)
    TabLayout mBootomTabLayout;
    @BindView(R.id.main_view_layout)
    SolidViewPager mMainViewLayout;

    /**
     * Logged-in user read once in onCreate; setUmengEvent, showPop, loadPopUpAD and the tab
     * listener read its role from here.
     */
    private User user;
    /**
     * Set on first window focus so showPop runs at most once per activity instance.
     */
    private boolean isPopInit = false;
    private PopupWindow bag_rack_pop;
    private OnTabSelectedListener tabSelectedListener;
    private final Object _tab_switch_lock = new Object();
    private boolean isConnectRong = true;
    private int retryGetTokenTimes = 0;
    /**
     * Read in onCreate before the pop-up ad is loaded; the tab listener sets it to false.
     */
    private boolean showPopAD = true;
    public static void launch(BaseActivity activity) {
        ActivityUtil.next(activity, MainActivity.class, true);
    }
    /**
     * Restricts annotated ints to the tab ids above; setTabRedDotStatus carries it even though it
     * passes the value to getTabAt as a position.
     */
    @IntDef({TAB_INDEX_CLASS_STATUS_LIST,
            TAB_INDEX_MESSAGE_INFO,
            TAB_INDEX_DISCOVERY,
            TAB_INDEX_MY_SETTING,
            TAB_INDEX_STUDY,
            TAB_INDEX_DISCOVERY_PARENT
    })
    public @interface TAB_INDEX {
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_j5_main);
        ButterKnife.bind(this);
        // Without a valid login, any deep-link Uri is parked on the application object so
        // onGlobalLayoutComplete can open it after login, and nothing else in onCreate runs.
        user = UserBiz.getInstance().getLoginUser(this);
        if(user == null || ! user.isValid()) {
            Uri data = getIntent().getData();
            if(data != null) {
                HomeSchool homeSchool = (HomeSchool) getApplication();
                homeSchool.outsideOpenUri = data;
            }
            ActivityUtil.next(MainActivity.this, WelcomeActivity.class, true);
            return;
        }
        LogUtil.i("userid=" + user.userId + "--name=" + user.userName + "--img=" + user.portrait);
        // init must run before anything touches the tabs, since onResume and the event handlers
        // read the selected tab's custom view.
        init();
        initData();
        if(showPopAD){
            loadPopUpAD();
        }

        // Permission requests are delayed by 1000 ms through the shared handler rather than made
        // during onCreate.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //申请权限
                PermissionsManager.requestAllNeedPermissions(MainActivity.this);
            }
        }, 1000);
        setUmengPushAlias();
        //重置状态，
        handleLocalPostAndFeedbackStatus(this);
        // Logs only whether a session id exists; a present id is written as asterisks.
        LogUtil.i("sessionId=" + (user.sessionId == null ? "null" : "***"));
    }

    /**
     * Clears the loading flag on every stored local class post and every post feedback record that
     * still has it set, keyed by message key. A null list is treated as empty. The dummy string
     * only starts the chain: the database work runs on the io scheduler and the result is
     * delivered on the main thread.
     */
    private static void handleLocalPostAndFeedbackStatus(BaseActivity activity) {
        Observable.just("").map(new Func1<String, Void>() {
            @Override
            public Void call(String s) {
                UserDbProvider userDbProvider = UserDbProvider.getInstance(UserBiz.getInstance().getUserId(activity));
                LocalClassPostImpl localClassPostStorer = (LocalClassPostImpl) userDbProvider.getLocalClassPostStorer(activity);
                List<LocalClassPost> posts = localClassPostStorer.findAll();
                int lenP = posts == null ? 0 : posts.size();
                LocalClassPost post;
                for(int i =0; i < lenP; i++) {
                    post = posts.get(i);
                    if(post.getIsLoading()) {
                        localClassPostStorer.updateStatus(post.getMessageKey(), false);
                    }
                }
                LocalPostFeedbackImpl storer = (LocalPostFeedbackImpl) userDbProvider.getLocalPostFeedbackStorer(activity);
                MiddLocalPostFeedback feedback;
                List<MiddLocalPostFeedback> msgs = storer.findAll();
                int lenF = msgs == null ? 0 : msgs.size();
                for(int i = 0; i < lenF; i++) {
                    feedback = msgs.get(i);
                    if(feedback.isLoading) {
                        storer.updateStatus(feedback.messageKey, false);
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber(activity));
    }

    private void setUmengPushAlias() {
        UmengPushBiz.getInstance().setAlias(this, UserBiz.getInstance().getUserId(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OutsideOpenAppHelper.newIntent(this, intent.getData());
    }

    /**
     * 初始化用户信息
     */
    private void initData() {
        // The config request and the user-info refresh both run asynchronously; updateUserInfo is
        // called directly here rather than through the event bus.
        BusinessConfigBiz.getInstance().getAfterLoginConfig(this, new SimpleSubscriber(this));
        updateUserInfo(new UpdateUserInfoMessage(UserBiz.getInstance().getUserId(this)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void updateUserInfo(UpdateUserInfoMessage messgae) {
        // A null message or an empty user id is ignored, so no request is made.
        if(messgae == null || TextUtils.isEmpty(messgae.userId)) {
            return;
        }
        UserBiz.getInstance().getUserInfoAsync(this, messgae.userId, new SimpleSubscriber<User>(this) {
            @Override
            public void onNext(User user) {
                // On success only a bare UserInfoMessage is posted; this class's own handler for
                // it does nothing.
                EventBusHelper.post(new UserInfoMessage());
            }
        });
    }

    /**
     * 初始化底部标签页
     */
    private void init() {
        // Teachers get discovery, class, message and personal tabs in that order. The int array
        // passed to the adapter must list the same ids in the same order, because the tab position
        // becomes the page position and getItem turns that position back into an id.
        if (user.isTeacher()) {
            addFunctionTab(
                    mBootomTabLayout,
                    generateTab(
                            mBootomTabLayout,
                            TAB_INDEX_DISCOVERY,
                            getString(R.string.discovery_str),
                            new int[]{
                                    R.mipmap.tab_discovery_icon_1,
                                    R.mipmap.tab_discovery_icon_2
                            },
                            null)
            );

            addFunctionTab(
                    mBootomTabLayout,
                    generateTab(
                            mBootomTabLayout,
                            TAB_INDEX_CLASS_STATUS_LIST,
                            getString(R.string.class_status_label_str),
                            new int[]{
                                    R.mipmap.tab_class_icon_1,
                                    R.mipmap.tab_class_icon_2
                            },
                            null)
            );

            addFunctionTab(
                    mBootomTabLayout,
                    generateTab(
                            mBootomTabLayout,
                            TAB_INDEX_MESSAGE_INFO,
                            getString(R.string.message_label_str),
                            new int[]{
                                    R.mipmap.tab_message_icon_1,
                                    R.mipmap.tab_message_icon_2
                            },
                            null)
            );

            addFunctionTab(
                    mBootomTabLayout,
                    generateTab(
                            mBootomTabLayout,
                            TAB_INDEX_MY_SETTING,
                            getString(R.string.personal_label_str),
                            new int[]{
                                    R.mipmap.tab_profile_icon_1,
                                    R.mipmap.tab_profile_icon_2
                            },
                            null)
            );
            mMainViewLayout.setAdapter(new MemberPagerAdapter(getSupportFragmentManager(),
                    new int[]{
                            TAB_INDEX_DISCOVERY,
                            TAB_INDEX_CLASS_STATUS_LIST,
                            TAB_INDEX_MESSAGE_INFO,
                            TAB_INDEX_MY_SETTING,


                    }));
        } else {
            // Other users get parent discovery, study, class and personal tabs. Here the class tab
            // sits at position 2, which showPop relies on.
            addFunctionTab(
                    mBootomTabLayout,
                    generateTab(
                            mBootomTabLayout,
                            TAB_INDEX_DISCOVERY_PARENT,
                            getString(R.string.discovery_str),
                            new int[]{
                                    R.mipmap.tab_discovery_icon_1,
                                    R.mipmap.tab_discovery_icon_2
                            },
                            null)
            );
            addFunctionTab(
                    mBootomTabLayout,
                    generateTab(
                            mBootomTabLayout,
                            TAB_INDEX_STUDY,
                            getString(R.string.my_profile),
                            new int[]{
                                    R.mipmap.icon_purchased,
                                    R.mipmap.icon_purchased_selected
                            },
                            null)
            );
            addFunctionTab(
                    mBootomTabLayout,
                    generateTab(
                            mBootomTabLayout,
                            TAB_INDEX_CLASS_STATUS_LIST,
                            getString(R.string.class_status_label_str),
                            new int[]{
                                    R.mipmap.tab_class_icon_1,
                                    R.mipmap.tab_class_icon_2
                            },
                            null)
            );
            addFunctionTab(
                    mBootomTabLayout,
                    generateTab(
                            mBootomTabLayout,
                            TAB_INDEX_MY_SETTING,
                            getString(R.string.personal_label_str),
                            new int[]{
                                    R.mipmap.tab_profile_icon_1,
                                    R.mipmap.tab_profile_icon_2
                            },
                            null)
            );
            mMainViewLayout.setAdapter(new MemberPagerAdapter(getSupportFragmentManager(),
                    new int[]{
                            TAB_INDEX_DISCOVERY_PARENT,
                            TAB_INDEX_STUDY,
                            TAB_INDEX_CLASS_STATUS_LIST,
                            TAB_INDEX_MY_SETTING,
                    }));
        }

        // The two listeners keep the pager and the tab bar in step in both directions: page
        // changes select the tab, and tab selection moves the pager.
        mMainViewLayout.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mBootomTabLayout));
        mBootomTabLayout.addOnTabSelectedListener(tabSelectedListener = new ViewPagerOnTabSelectedListener(mMainViewLayout) {

            @Override
            public void onTabSelected(Tab tab) {
                // The super call moves the pager without animation before the rest of the
                // selection handling runs.
                super.onTabSelected(tab);
                showPopAD = false;
                TabView customView = (TabView) tab.getCustomView();
                // For non-teachers, opening the class tab dismisses the bubble hint, and hidePop
                // then records it as seen.
                if(!MainActivity.this.user.isTeacher() && customView.getDistinctId() == TAB_INDEX_CLASS_STATUS_LIST) {
                    hidePop();
                }
                // The 1 marks a change caused by tab selection, while onGlobalLayoutComplete posts
                // 2. The tab's bundle from onTabSwitchEvent is sent once, then cleared so a later
                // manual selection does not resend it.
                EventBusHelper.post(
                        new MainTabChanged(
                                customView.getDistinctId(),
                                1,
                                customView.getBundle()));
                customView.setBundle(null);
                setUmengEvent(customView.getContext(), customView.getDistinctId());
                showFloatMediaView();
                // The floating media view is shown for every tab first; for the class tab a pause
                // broadcast is sent and the view is hidden again.
                if(customView.getDistinctId() == TAB_INDEX_CLASS_STATUS_LIST) {
                    //通知音频暂停播放
                    Intent intent = new Intent();
                    intent.setAction("com.midero.mediaplayer.pause");
                    sendBroadcast(intent);
                    hideFloatMediaView(true);
                }
            }
        });
        // With four pages, a limit of 3 keeps every tab fragment alive once created.
        mMainViewLayout.setOffscreenPageLimit(3);
        mMainViewLayout.setCanScroll(false);
        PreferenceUtil.putString(this, "draft", "");
    }

    /**
     * 友盟统计
     */
    private final void setUmengEvent(Context context, int id) {
        boolean isTeacher = user.isTeacher();
        String umengEvent = "";
        // Ids have role-specific event names: for example, the class tab with a teacher gives
        // T_classtab, otherwise P_classtab. Any id not listed sends an empty event name.
        switch (id) {
            case TAB_INDEX_CLASS_STATUS_LIST:
                umengEvent = (isTeacher ? "T_classtab" : "P_classtab");
                break;
            case TAB_INDEX_MESSAGE_INFO:
                umengEvent = "T_messagetab";
                break;
            case TAB_INDEX_MY_SETTING:
                umengEvent = (isTeacher ? "T_metab" : "P_metab");
                break;
            case TAB_INDEX_DISCOVERY_PARENT:
                umengEvent = "P_discovertab";
                break;
            case TAB_INDEX_STUDY:
                umengEvent = "P_studytab";
                break;
            case TAB_INDEX_DISCOVERY:
                umengEvent = "T_discovertab";
                break;

        }
        UmengEventConst.umengEvent(context, umengEvent);
    }


    /**
     * Builds a fresh fragment for a tab id; an unknown id returns null.
     */
    public static BaseTabFragment createTabFragment(int id) {
        switch (id) {
            case TAB_INDEX_CLASS_STATUS_LIST: {
                return new TabClassFragment();
            }
            case TAB_INDEX_DISCOVERY: {
                return new TabDiscoveryFragment();
            }
            case TAB_INDEX_MY_SETTING: {
                return new TabPersonalFragment();
            }
            case TAB_INDEX_MESSAGE_INFO: {
                return new TabMessageFragment();
            }
            case TAB_INDEX_STUDY: {
                return new TabStudyFragment();
            }
            case TAB_INDEX_DISCOVERY_PARENT: {
                return new TabDiscoveryParentFragment();
            }

            default:
                return null;
        }
    }
    @Override
    protected void hideFloatMediaView(boolean b) {
        // Does nothing before the floating view exists; otherwise only its close control is
        // hidden, whatever the flag.
        if(floatingDragger == null) return;
        floatingDragger.hideClose();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Applies the same media-view rule as tab selection to whichever tab is current when the
        // screen returns to the foreground.
        TabView customView = (TabView) mBootomTabLayout.getTabAt(mBootomTabLayout.getSelectedTabPosition())
                .getCustomView();
        if(customView.getDistinctId() == TAB_INDEX_CLASS_STATUS_LIST) {
            hideFloatMediaView(true);
        } else {
            showFloatMediaView();
        }

        // Red dots are rebuilt on every resume, and any tab switch that was held back while the UI
        // could not update is replayed.
        if(user != null) { //用户不为空是登录状态
            //防止消息丢失
            refreshRedDotStatus();
            handleNotHandleEvent();
        }
    }

    @Override
    public void onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete();
        // After 200 ms, the current tab is announced with change type 2. The guard skips this if
        // the tabs were never built, as on the not-logged-in path.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mBootomTabLayout == null || mBootomTabLayout.getTabCount() <= 0) return;
                TabView customView = (TabView) mBootomTabLayout.getTabAt(mBootomTabLayout.getSelectedTabPosition())
                        .getCustomView();
                EventBusHelper.post(
                        new MainTabChanged(
                                customView.getDistinctId(),
                                2));
            }
        }, 200);
        // After 300 ms, a Uri on the launching intent takes priority over one parked on the
        // application by onCreate. The parked Uri is cleared once used so it does not open again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeSchool application = (HomeSchool) getApplication();
                Uri data = getIntent().getData();
                if(data != null) { //来自第三方启动,对应跳转到某一个界面
                    OutsideOpenAppHelper.newIntent(MainActivity.this, data);
                } else if(application.outsideOpenUri != null){
                    OutsideOpenAppHelper.newIntent(MainActivity.this, application.outsideOpenUri);
                    application.outsideOpenUri = null;
                }
            }
        }, 300);
        //获取启动页广告和弹出窗广告
        Observable.just("").map(new Func1<String, AllADBean>() {
            @Override
            public AllADBean call(String s) {
                HttpRequester.HttpOptMessage message = ADBiz.getInstance().getAllAD(MainActivity.this);
                if(message != null && message.isSuccess()) {
                    return GsonHelper.objectFromData(AllADBean.class, message.getDataStr());
                }
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(new SimpleSubscriber<AllADBean>(MainActivity.this){
            @Override
            public void onNext(AllADBean allADBean) {
                super.onNext(allADBean);
                if(allADBean == null)return;
                if(allADBean.startWindows != null){  //保存启动页广告
                    String startDataJson = GsonHelper.toJsonString(allADBean.startWindows);
                    PreferenceUtil.putString(MainActivity.this, "AD_DATA",
                            "ad_start_data", startDataJson);
                    //下载封面资源
                    ADHelper.INSTANCE.downloadADImages(allADBean.startWindows);
                }
                // The saved pop-up JSON under AD_DATA/ad_pop_data is what loadPopUpAD reads in
                // onCreate, so a pop-up ad comes from data cached by an earlier fetch.
                if(allADBean.popWindows != null) { //保存弹出窗广告
                    String popADDataJson = GsonHelper.toJsonString(allADBean.popWindows);
                    PreferenceUtil.putString(MainActivity.this, "AD_DATA",
                            "ad_pop_data", popADDataJson);
                    ADHelper.INSTANCE.downloadADImages(allADBean.popWindows);
                }
            }
        });

        //延时10s刷新会话
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //如果用户信息有效，更新session
                if(UserBiz.getInstance().isLogin(MainActivity.this)) {
                    UserBiz.getInstance().refreshSession(MainActivity.this, new SimpleSubscriber(MainActivity.this));
                }
            }
        }, 10 * 1000);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waiting for the first window focus means the tab views have been laid out, so
        // getLocationInWindow returns real coordinates.
        if (hasFocus && !isPopInit) {
            isPopInit = true;
            showPop();
        }
    }

    private void showPop() {
        boolean isShowPop = PreferenceUtil.getBoolean(this, "GLOBAL_SETTING", "class_pop");
        // Skipped once the class_pop flag has been stored as true, and always skipped for
        // teachers.
        if (isShowPop || user.isTeacher()) return;
        BubbleLayout layout = (BubbleLayout) LayoutInflater.from(this).inflate(R.layout.layout_pop, null);
        bag_rack_pop = BubblePopupHelper.create(this, layout);
        bag_rack_pop.setOutsideTouchable(false);
        bag_rack_pop.setFocusable(false);

        // Position 2 is the class tab in the non-teacher layout, the only layout that reaches this
        // line.
        View locationLayout = mBootomTabLayout.getTabAt(2).getCustomView();
        int[] location = new int[2];
        locationLayout.getLocationInWindow(location);
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // For example, with a 1080 px wide screen and a density of 3: 1080 / 8 * 5 = 675, and 87
        // dp is 261 px, so x = 414. Integer division rounds the width down first, so 1081 also
        // gives 675. y places the bubble one tab-bar height plus 15 px above the tab's top.
        int x = (screenWidth / 8 * 5) - ScreenUtil.dpToPx(this, 87);
        int y = location[1] - mBootomTabLayout.getHeight() - 15;
        bag_rack_pop.showAtLocation(locationLayout, Gravity.NO_GRAVITY, x, y);
    }

    private void hidePop() {
        // Only a bubble that was actually created is dismissed and marked as seen. Because onStop
        // calls this too, leaving the screen once is enough for the hint never to return.
        if (bag_rack_pop != null) {
            bag_rack_pop.dismiss();
            PreferenceUtil.putBoolean(this, "GLOBAL_SETTING", "class_pop",
                    true);
        }
    }

    @Override
    protected void onNotiDbChanged() {
        super.onNotiDbChanged();
        refreshRedDotStatus();
    }

    /**
     * 刷新消息标签红点
     */
    private void refreshRedDotStatus() {
        // The login user is re-read here instead of using the field. Only teachers have a message
        // tab, so nothing is done for other roles.
        User user = UserBiz.getInstance().getLoginUser(this);
        //老师 教师消息中心 红点
        if (user.isTeacher()) {
            boolean isShowRedDot = false;
            int totalCount = 0;
            List<ApplyJoinClassMessage> messages = MessageBiz.getInstance().loadApplyJoinClassMessage(this);
            if (messages != null) {
                totalCount += messages.size();
            }

            List<MiddNotiMessage> notiMessages = MessageBiz.getInstance().loadCommentMessage(this, 0);
            if (notiMessages != null) {
                totalCount += notiMessages.size();
            }

            notiMessages = MessageBiz.getInstance().loadSysNotiMessage(this, 0);
            if (notiMessages != null) {
                totalCount += notiMessages.size();
            }

            notiMessages = MessageBiz.getInstance().loadPraiseLikeMessage(this, 0);
            if (notiMessages != null) {
                totalCount += notiMessages.size();
            }
            // For example, 1 join request, 2 comments and no system or praise messages give a
            // total of 3, so the dot is shown.
            if (totalCount > 0) {
                isShowRedDot = true;
            }
            // 教师端消息标签位于第 3 个位置
            setTabRedDotStatus(2, isShowRedDot);
        }
    }

    /**
     * Looks the tab up by position; setTabNumberRedDotData instead matches by distinct id.
     */
    private void setTabRedDotStatus(@TAB_INDEX int tabIndex, boolean isShow) {
        if (mBootomTabLayout == null) return;
        Tab tab = mBootomTabLayout.getTabAt(tabIndex);
        TabView tabView = (TabView) tab.getCustomView();
        if (tabView == null) return;
        tabView.setRedDotViewVisible(isShow);
    }

    private void setTabNumberRedDotData(@TAB_INDEX int tabIndex, int number) {
        if (mBootomTabLayout == null) return;
        int tabCount = mBootomTabLayout.getTabCount();
        // Scans every tab and updates each one whose distinct id matches; if no tab has that id,
        // nothing changes.
        for (int i = 0; i < tabCount; i++) {
            Tab tab = mBootomTabLayout.getTabAt(i);
            TabView tabView = (TabView) tab.getCustomView();
            if (tabView == null) continue;
            if (tabView.getDistinctId() != tabIndex) continue;
            tabView.setTabNumberRedHint(number);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMainTabRedDotMessage(MainTabRedDotMessage message) {
        // Updates that arrive while the UI cannot be changed are dropped, but onResume rebuilds
        // the message-tab dot.
        if (!canUpdateUi) return;
        setTabRedDotStatus(message.tabIndex, message.isShow);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMainTabNumberRedDotMessage(MainTabNumberRedDotMessage message) {
        if (!canUpdateUi) return;
        setTabNumberRedDotData(message.tabIndex, message.number);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onRefreshMainTabRedDotMessage(RefreshMainTabRedDotMessage message) {
        if (!canUpdateUi) return;
        refreshRedDotStatus();
    }


    @Override
    protected void onStop() {
        super.onStop();
        hidePop();
    }

    /**
     * Removes the tab listener, then tears down playback: it clears the application's music flag,
     * broadcasts a stop, stops MediaService, cancels the media notification, and sets the
     * post_help_pop and post_share_pop flags.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tabSelectedListener != null) {
            mBootomTabLayout.removeOnTabSelectedListener(tabSelectedListener);
            tabSelectedListener = null;
        }
        //隐藏音频
        hideFloatMediaView(true);
        ((HomeSchool) getApplication()).hasMusicPlay = false;
        Intent intent = new Intent();
        intent.setAction("com.midero.mediaplayer.stop");
        sendBroadcast(intent);
        Intent playIntent = new Intent(this, MediaService.class);
        stopService(playIntent);
        hidePop();
        MediaNotification.getInstance().cancelMediaNotification(this);
        PreferenceUtil.putBoolean(this, "GLOBAL_SETTING", "post_help_pop", true);
        PreferenceUtil.putBoolean(this, "GLOBAL_SETTING", "post_share_pop", true);

    }

    public static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {
        private final ViewPager mViewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            mViewPager = viewPager;
        }

        @Override
        public void onTabSelected(Tab tab) {
            // Passing false jumps straight to the page without a scroll animation.
            mViewPager.setCurrentItem(tab.getPosition(), false);
        }

        @Override
        public void onTabUnselected(Tab tab) {
        }

        @Override
        public void onTabReselected(Tab tab) {
        }
    }

    public static class MemberPagerAdapter extends FragmentPagerAdapter {
        /**
         * Page position to tab id; its order must match the order in which tabs were added.
         */
        int[] distinctIds;

        public MemberPagerAdapter(FragmentManager fm, int[] ids) {
            super(fm);
            distinctIds = ids;
        }

        @Override
        public Fragment getItem(int position) {
            return createTabFragment(distinctIds[position]);
        }

        @Override
        public int getCount() {
            return distinctIds.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }


    /**
     * Holds only the most recent switch received while the UI could not update; a newer event
     * replaces an older one.
     */
    private TabSwitch lastTabSwitchEvent;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabSwitchEvent(TabSwitch event) {
        // Finds the tab by distinct id, not position, so an id missing from the current role's
        // layout is ignored. Only the class tab receives the event's bundle; any other tab gets an
        // empty one, which the selection listener forwards in MainTabChanged.
        if(canUpdateUi) {
            int count = mBootomTabLayout.getTabCount();
            for(int i = 0; i < count; i++) {
                Tab tab = mBootomTabLayout.getTabAt(i);
                TabView customView = (TabView) tab.getCustomView();
                if(customView.getDistinctId() == event.tabIndex) {
                    Bundle bundle = new Bundle();
                    if(event.tabIndex == TAB_INDEX_CLASS_STATUS_LIST) {
                        bundle = event.bundle;
                    }
                    customView.setBundle(bundle);
                    tab.select();
                    return;
                }
            }
        } else {
            lastTabSwitchEvent = event;
        }
    }

    private void handleNotHandleEvent() {
        // The held event is re-posted through the bus rather than handled directly, so it passes
        // the canUpdateUi check again.
        if(lastTabSwitchEvent != null) {
            EventBusHelper.post(lastTabSwitchEvent);
            lastTabSwitchEvent = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinClassResultMessage(JoinClassResultMessage event) {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(UserInfoMessage userInfoMessage) {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onSeesionOverdueMessage(SeesionOverdueMessage message) {
        SeesionOverdueAct.launch(this);
    }
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaSessionTokenMessage(MediaSessionTokenMessage message) {
        // Hands the session token from the event to the floating media view.
        floatingDragger.connectSession(message.sessionToken);
    }

    private void loadPopUpAD() {
        // No pop-up ad is shown once this user has seen pop-ups twice or more.
        int times = ADHelper.getPopUpShowTimes(this, user.userId);
        if(times >= 2) return;
        String adsJson = PreferenceUtil.getString(this, "AD_DATA", "ad_pop_data", "");
        if(TextUtils.isEmpty(adsJson)) return;
        //加载广告
        List<ADBean> ads = GsonHelper.objectArrayFromData(adsJson, new TypeToken<ArrayList<ADBean>>(){});
        if(ads == null || ads.size() == 0) return;
        ADBean validAD = null;
        int len = ads.size();
        ADBean adBean;
        // Picks the first ad that passes validAD, has been closed fewer than 2 times by this user
        // and has not been read. For example, if the first ad has been closed twice and the second
        // is unread and valid, the second is shown. Only one ad is shown.
        for(int i =0; i < len; i++) {
            adBean = ads.get(i);
            if(!ADHelper.validAD(adBean)) continue;
            //查询当前广告关闭的次数
            int closeTimes = ADHelper.getPopUpADCloseTimes(this, user.userId, adBean);
            if(closeTimes >= 2) continue;
            //查看是否查看过此广告?
            boolean read = ADHelper.getADReadState(this, user.userId, adBean);
            if(read) continue;
            validAD = adBean;
            break;
        }
        if(validAD != null) {
            PopUpADView popUpView = new PopUpADView();
            popUpView.setAdBean(validAD);
            popUpView.show(getSupportFragmentManager(), "");
        }
    }
}
