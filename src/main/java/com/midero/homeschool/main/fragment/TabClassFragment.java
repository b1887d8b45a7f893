/*
 * Runs the class tab of the main screen. It shows the selected class, or a child within a class,
 * in a header, with a row of four action tabs and a pull-to-refresh list of posts. A selection
 * from ClassListPresenter arrives in bindSelClassInfo, which swaps in a new post adapter when the
 * class or student changes and asks ClassPostListPresenter to load posts. That presenter answers
 * through the IClassPostListView methods, which ignore results for a class that is no longer
 * selected. EventBus messages and database broadcasts trigger cache reloads, red-dot counts and
 * data-report banner checks, and one-time guide bubbles are gated by preference flags.
 */
package com.midero.homeschool.main.fragment;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;
import com.jakewharton.rxbinding.view.RxView;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.db.eventbus.cache.ClassPostCacheChanged;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.cls.activity.ClassInfoSettingActivity;
import com.midero.homeschool.cls.activity.ClassPostSendActivity;
import com.midero.homeschool.cls.activity.ClassReportActivity;
import com.midero.homeschool.cls.activity.ClassSearchActivity;
import com.midero.homeschool.cls.activity.CreateClassActivity;
import com.midero.homeschool.cls.adapter.PostListAdapter;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.NewClassDataReportNotiData;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.cls.bean.PostListCache;
import com.midero.homeschool.cls.biz.ClassBiz;
import com.midero.homeschool.cls.biz.ClassPostEmptyHintBuilder;
import com.midero.homeschool.cls.biz.PostCacheBiz;
import com.midero.homeschool.cls.fragment.ClassShareFragment;
import com.midero.homeschool.cls.utils.PostViewHolderOptHelper;
import com.midero.homeschool.contact.activity.ContactListActivity;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.eventbus.ClassShareHideMessage;
import com.midero.homeschool.eventbus.MainTabChangeMessage;
import com.midero.homeschool.eventbus.MainTabChanged;
import com.midero.homeschool.eventbus.MainTabNumberRedDotMessage;
import com.midero.homeschool.eventbus.ShowGuidePopMessage;
import com.midero.homeschool.eventbus.child.RemoveAssociatedParentMessage;
import com.midero.homeschool.eventbus.classinfo.ClassDeleteMessage;
import com.midero.homeschool.eventbus.classinfo.ClassInfoChangedMessage;
import com.midero.homeschool.eventbus.classinfo.ClassListChangeMessage;
import com.midero.homeschool.eventbus.classinfo.DeleteRedDot;
import com.midero.homeschool.eventbus.post.NewLocalClassPostMessage;
import com.midero.homeschool.eventbus.post.PostDelMessage;
import com.midero.homeschool.eventbus.post.ResendPostMessage;
import com.midero.homeschool.eventbus.post.SyncPostDataMessage;
import com.midero.homeschool.main.adapter.ClassOpt;
import com.midero.homeschool.main.adapter.ClassPostListOpt;
import com.midero.homeschool.main.bean.ClassListItemBean;
import com.midero.homeschool.main.biz.PostEmptyHintBehavior;
import com.midero.homeschool.main.presenter.ClassListPresenter;
import com.midero.homeschool.main.presenter.ClassPostListPresenter;
import com.midero.homeschool.main.presenter.ClassRedDotPresenter;
import com.midero.homeschool.main.view.ClassEmptyView;
import com.midero.homeschool.main.view.HorizontalTabView;
import com.midero.homeschool.main.view.IClassPostListView;
import com.midero.homeschool.main.view.IClassRedDotView;
import com.midero.homeschool.main.view.ISelClassView;
import com.midero.homeschool.main.view.SwitchClassPopwindow;
import com.midero.homeschool.message.biz.MessageBiz;
import com.midero.homeschool.resourcebox.activity.HwOnlineResLibrary;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.transition.SimpleAnimator;
import com.midero.homeschool.transition.stl.ButtonAnimat;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.image.FrescoHelper;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.AdmireImageView;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.BottomSheetDialog;
import com.midero.homeschool.widget.BottomSheetDialog2;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 课堂Tab
 *
 */
public class TabClassFragment extends BaseTabFragment implements ClassOpt, ISelClassView, IClassPostListView,
        ClassPostListOpt, CompatSwipeRefreshLayout.OptListener, IClassRedDotView {
    /**
     * Hosts the post list; init registers this fragment as its OptListener, so pull and
     * scroll-to-end reach onRefresh and onLoadMore.
     */
    @BindView(R.id.compat_swipe_refresh_layout)
    CompatSwipeRefreshLayout mPostListRefreshView;

    /**
     * Class name label, written only through setHeaderInfo.
     */
    @BindView(R.id.current_sel_class_name)
    TextView mCurrentSelClassName;
    /**
     * Class number label; setHeaderInfo clears it when given a negative number.
     */
    @BindView(R.id.current_sel_class_id)
    TextView mCurrentSelClassId;
    /**
     * Its checked state mirrors whether the class switch popup is open; onSwitchClassListClick and
     * onPopwindowDismiss keep the two in step.
     */
    @BindView(R.id.switch_class_list)
    CheckBox mSwitchClassList;

    @BindView(R.id.header_bar_layout)
    ConstraintLayout mHeaderBarLayout;
    @BindView(R.id.head_bar_span_line)
    View mHeadBarSpanLine;

    /**
     * Shown by bindRedDotInfo when the unhandled message count across classes is above zero.
     */
    @BindView(R.id.class_list_switch_red_dot_view)
    View mClassListSwitchRedDotView;

    /**
     * Coordinator parent that receives the empty-post hint from addPostEmptyView.
     */
    @BindView(R.id.main_content_layout)
    CoordinatorLayout mMainContentLayout;

    /**
     * Non-null exactly while the empty-post hint is attached; addPostEmptyView and
     * removePostEmptyView use it as the attached flag.
     */
    private ClassPostEmptyHintBuilder mEmptyViewBuilder;
    /**
     * Not bound by ButterKnife; init takes it from the refresh layout.
     */
    private AdmireListView mPostListView;
    @BindView(R.id.class_head_opt_menu_layout)
    TabLayout mOptMenuLayout;
    /**
     * Adapter for the selected class; bindSelClassInfo replaces it on a class or student change,
     * and the refresh and load-more paths read it without a null check, so they rely on a
     * selection having been bound first.
     */
    private PostListAdapter mPostListAdapter;
    /**
     * Full-screen placeholder for when no class exists; non-null exactly while it is attached to
     * the root layout.
     */
    private ClassEmptyView mClassEmptyView;

    private ClassListPresenter mClassListPresenter;
    private ClassPostListPresenter mClassPostListPresenter;
    private ClassRedDotPresenter mClassRedDotPresenter;
    /**
     * Login user captured at view creation and reloaded in showGuidePop and onVisible, unlike
     * getUser, which reads a fresh copy on every call.
     */
    private User now_user;

    /**
     * Guards tab action handling, the switch popup toggle and the report banner fields so each
     * runs as a single unit.
     */
    private final Object _tab_switch_lock = new Object();

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so match_parent layout params are set by hand next; mRootView
        // must be assigned before binding because ButterKnife binds against it.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(
                R.layout.fragment_class_development,
                null, false);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        layout.setLayoutParams(lp);
        mRootView = layout;
        unbinder = ButterKnife.bind(this, mRootView);
        now_user = UserBiz.getInstance().getLoginUser(mActivity);
        // The placeholder is shown from the start, and bindSelClassInfo removes it once the
        // presenter reports a valid class list.
        addEmptyView(layout);
        return mRootView;
    }

    @Override
    protected void init() {
        // The fragment follows the host activity's translucent status bar setting.
        if (mActivity.isTranslucentStatusBar()) {
            setTranslucentStatusBar(true);
        }
        // Selected and unselected colors are the same, and each icon pair repeats one drawable, so
        // these tabs look like plain action buttons rather than pages.
        int[] colors = {mActivity.getResources().getColor(R.color.font_color_secondary),
                mActivity.getResources().getColor(R.color.font_color_secondary)};
        // Each tab carries a distinct id that tabSelected reads back through getDistinctId, so the
        // actions do not depend on tab order.
        HorizontalTabView.addFunctionTab(mOptMenuLayout,
                HorizontalTabView.generateTab(mOptMenuLayout,
                        MENU_TAB_ID_CLASS_MEMBER,
                        getString(R.string.member_label_str),
                        new int[]{R.mipmap.cs_member_icon, R.mipmap.cs_member_icon},
                        colors));
        HorizontalTabView.addFunctionTab(mOptMenuLayout,
                HorizontalTabView.generateTab(mOptMenuLayout,
                        MENU_TAB_ID_CLASS_REPORT,
                        getString(R.string.data_label_str),
                        new int[]{R.mipmap.cs_data_report_icon, R.mipmap.cs_data_report_icon},
                        colors));
        HorizontalTabView.addFunctionTab(mOptMenuLayout,
                HorizontalTabView.generateTab(mOptMenuLayout,
                        MENU_TAB_ID_CLASS_SHARE,
                        getString(R.string.invite_label_str),
                        new int[]{R.mipmap.cs_invite, R.mipmap.cs_invite},
                        colors));
        HorizontalTabView.addFunctionTab(mOptMenuLayout,
                HorizontalTabView.generateTab(mOptMenuLayout,
                        MENU_TAB_ID_CLASS_SETTING,
                        getString(R.string.setting_label_str),
                        new int[]{R.mipmap.cs_setting, R.mipmap.cs_setting},
                        colors));
        // Reselect runs the same handler as select, because a TabLayout reports a second tap on
        // the selected tab only as a reselect, and the button would otherwise do nothing.
        mOptMenuLayout.addOnTabSelectedListener(tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                tabSelected(tab);
            }

            private void tabSelected(TabLayout.Tab tab) {
                synchronized (_tab_switch_lock) {
                    // The cast relies on every tab's custom view being a HorizontalTabView, which
                    // holds for the four tabs added above.
                    switch (((HorizontalTabView) tab.getCustomView()).getDistinctId()) {
                        case MENU_TAB_ID_CLASS_MEMBER:
                            // Member, invite and setting actions need a selected class with class
                            // info; the analytics event is still logged without one, tagged by
                            // teacher or parent role.
                            if (mCurSelClassItem != null && mCurSelClassItem.classInfo != null) {
                                ContactListActivity.launch(mActivity, mCurSelClassItem.classInfo);
                            }
                            UmengEventConst.umengEvent(mActivity, getUser().isTeacher() ? "T_class_member" : "P_class_member");
                            break;
                        case MENU_TAB_ID_CLASS_REPORT:
                            seeClassDataReport();
                            UmengEventConst.umengEvent(mActivity, getUser().isTeacher() ? "T_class_report" : "P_class_report");
                            break;
                        case MENU_TAB_ID_CLASS_SHARE:
                            // Guide bubbles are dismissed before the share screen opens; false
                            // keeps the share bubble from chaining into the class select bubble.
                            hideShareClassPop(false);
                            hideClassSelectPop();
                            if (mCurSelClassItem != null && mCurSelClassItem.classInfo != null) {
                                // The share screen is placed into the activity's root container
                                // and is handed the add-post button view.
                                ClassShareFragment.launch(mActivity, R.id.main_act_root_view,
                                        mCurSelClassItem.classInfo, mCurSelClassItem.studentInfo, mAddPostView, "edit_post");
                            }
                            UmengEventConst.umengEvent(mActivity, getUser().isTeacher() ? "T_class_invite" : "P_class_invite");
                            break;
                        case MENU_TAB_ID_CLASS_SETTING:
                            if (mCurSelClassItem != null && mCurSelClassItem.classInfo != null) {
                                ClassInfoSettingActivity.launch(mActivity, mCurSelClassItem.classInfo, mCurSelClassItem.studentInfo);
                            }
                            UmengEventConst.umengEvent(mActivity, getUser().isTeacher() ? "T_class_set" : "P_class_set");
                            break;
                    }
                }
            }
        });
        mPostListRefreshView.setOptListener(this);
        mPostListView = mPostListRefreshView.getAdmireListView();

        mPostListView.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(mActivity, 16).spanEnablePlace(7));
        mClassListPresenter = new ClassListPresenter(mActivity, this);
        // Two slots filled from the last opened class history: index 0 is the class id and index 1
        // the student id. Empty entries leave mFirstDefClassId and mFirstDefStuId unchanged.
        String[] histDefClassInfo = new String[2];
        mClassListPresenter.getClassOpenHistory(mActivity, histDefClassInfo);
        if (!TextUtils.isEmpty(histDefClassInfo[0])) mFirstDefClassId = histDefClassInfo[0];
        if (!TextUtils.isEmpty(histDefClassInfo[1])) mFirstDefStuId = histDefClassInfo[1];

        // Cache loading and default selection both use the restored ids; this fragment is passed
        // as the presenter's view, and its bindSelClassInfo receives the chosen class.
        mClassListPresenter.initCacheData(mFirstDefClassId, mFirstDefStuId);
        mClassListPresenter.setDefaultSelClassInfo(mFirstDefClassId, mFirstDefStuId);

        // This fragment is passed twice, once as the post list view and once as the
        // ClassPostListOpt.
        mClassPostListPresenter = new ClassPostListPresenter(mActivity, this, this);

        // Created last; refreshRedDotInfo checks it for null because its delayed runnable may run
        // at any time.
        mClassRedDotPresenter = new ClassRedDotPresenter(mActivity);
    }

    @Override
    public void onGlobalLayoutComplete() {
        // Only teachers get the animated add-post button and its click handling.
        User user = getUser();
        if (user != null && user.isTeacher()) {
            // A one-shot listener removes itself on the first layout pass, then waits 300 ms
            // before sliding the button in, so the animation starts after the views have their
            // sizes.
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateAddPostButton();
                        }
                    }, 300);
                }
            });
            // throttleFirst drops repeat taps within 2 seconds, so a double tap opens at most one
            // menu; the menu opens only after the scale animation ends and only when a class is
            // selected.
            RxView.clicks(mAddPostView).throttleFirst(2000, TimeUnit.MILLISECONDS)
                    .subscribe(new SimpleSubscriber<Void>(mActivity) {
                        @Override
                        public void onNext(Void aVoid) {
                            ButtonAnimat.clickScaleAnimat(mAddPostView, new SimpleAnimator() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (mCurSelClassItem == null) return;
                                    showAddPostMenuDialog(mCurSelClassItem);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * The header bar, class name and class number all toggle the class switch popup.
     */
    @OnClick({R.id.header_bar_layout, R.id.current_sel_class_name, R.id.current_sel_class_id})
    public void onSwitchClassListClick(View view) {
        // Dismissing the first-time class select bubble here also records it as seen in
        // preferences.
        hideClassSelectPop();
        synchronized (_tab_switch_lock) {
            // Toggle: an open popup is dismissed and cleared; otherwise a new popup is built each
            // time and dropped below the header span line.
            if (mSwitchClassWindow != null && mSwitchClassWindow.isShowing()) {
                mSwitchClassWindow.dismiss();
                mSwitchClassWindow = null;
                mSwitchClassList.setChecked(false);
            } else {
                mSwitchClassWindow = new SwitchClassPopwindow(mActivity, mClassListPresenter, mClassRedDotPresenter, this);
                mSwitchClassWindow.showAsDropDown(mHeadBarSpanLine);
                mSwitchClassList.setChecked(true);
                // While the popup is open the header shows the select-class label, and -1 blanks
                // the class number; onPopwindowDismiss restores the selected class.
                setHeaderInfo(selClassLabelStr, -1);
            }
        }
        UmengEventConst.umengEvent(mActivity, now_user.isTeacher() ? "T_class_clickswitch" : "P_class_clickswitch");
    }

    /**
     * Offers two homework types and a cancel button in a bottom sheet; each option closes the
     * sheet and launches its screen for the class held in mCurSelClassItem at click time.
     */
    public void showAddPostMenuDialog(final ClassListItemBean item) {
        final BottomSheetDialog2 dialog = BottomSheetDialog2.build(mActivity);

        BottomSheetDialog2.MenuItem<ClassListItemBean> daily_develop = new BottomSheetDialog2.MenuItem<ClassListItemBean>() {
            @Override
            public void onClick(ClassListItemBean item) {
                dialog.dismiss();
                ClassPostSendActivity.launch(mActivity, mCurSelClassItem.classInfo);
                UmengEventConst.umengEvent(mActivity, "T_assign_homework");
            }
        };
        daily_develop.title = "日常作业";
        daily_develop.des = "布置书写、背诵作业，或发布班级通知，还可要求拍照、录音反馈";
        daily_develop.iconDrawableIds = new int[]{R.mipmap.icon_daily_work, R.mipmap.icon_daily_work};
        daily_develop.data = item;
        dialog.addItem(daily_develop);

        BottomSheetDialog2.MenuItem<ClassListItemBean> online_develop = new BottomSheetDialog2.MenuItem<ClassListItemBean>() {
            @Override
            public void onClick(ClassListItemBean item) {
                dialog.dismiss();
                HwOnlineResLibrary.launch(mActivity, mCurSelClassItem.classInfo);
                UmengEventConst.umengEvent(mActivity, "T_assign_onlinehomework");
            }
        };
        online_develop.title = "在线作业";
        online_develop.des = "发布一个在线练习作业，学生完成后，会自动生成详细的数据报告";
        online_develop.iconDrawableIds = new int[]{R.mipmap.icon_online_work, R.mipmap.icon_online_work};
        online_develop.data = item;
        dialog.addItem(online_develop);

        // The cancel entry only closes the sheet, and its dismiss hook is left empty.
        BottomSheetDialog2.MenuItem<Object> exit_btn = new BottomSheetDialog2.MenuItem<Object>() {
            @Override
            public void onClick(Object o) {
                dialog.dismiss();
            }

            @Override
            public void onDialogDismiss() {

            }
        };
        exit_btn.title = mActivity.getString(R.string.cancel);
        dialog.setBottomBtnItem(exit_btn);
        // Opening the sheet logs an analytics event of its own, apart from the events logged by
        // the options.
        dialog.show(mActivity.getSupportFragmentManager(), "");
        UmengEventConst.umengEvent(mActivity, "T_class_assignment");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared post list cache is cleared when the view is destroyed.
        PostListCache.setInstance(null);
    }

    /**
     * Returns the animation length, 500 ms, or 0 when no button is bound. The button starts 100 dp
     * below its resting place, and translationYBy(-100 dp) brings it back to 0 with a slight
     * overshoot.
     */
    private long animateAddPostButton() {
        if (mAddPostView == null) return 0;
        int move_dis_y = ScreenUtil.dpToPx(mActivity, 100);
        mAddPostView.setVisibility(View.VISIBLE);
        mAddPostView.setTranslationY(move_dis_y);
        mAddPostView.animate()
                .setDuration(500)
                .translationYBy(-move_dis_y)
                .setInterpolator(new OvershootInterpolator(1))
                .start();
        return 500;
    }

    /**
     * Current selection; the class and student fields are compared in bindSelClassInfo to decide
     * whether to reload the post list, and all three are set together.
     */
    private ClassListItemBean mCurSelClassItem;
    private ClassInfo mCurSelClassInfo;
    private StudentInfo mCurSelStudentInfo;

    @Override
    public void bindSelClassInfo(ClassListItemBean classItem) {
        // Without a valid class list the empty placeholder is added instead, and the selection is
        // left untouched.
        if (mClassListPresenter != null && mClassListPresenter.hasValidList()) {
            removeEmptyView((RelativeLayout)mRootView);
            if (classItem != null && classItem.classInfo != null) {
                LogUtil.e(String.format("当前班级： %s-->%s", classItem.classInfo.clazzName, classItem.classInfo.oid));
                // Reloads only when the class differs, or when a non-null student differs. For
                // example, moving to a class-level item with a null student in the same class
                // keeps the current adapter and posts.
                if (!classItem.classInfo.equals(mCurSelClassInfo)
                        || (classItem.studentInfo != null
                        && !classItem.studentInfo.equals(mCurSelStudentInfo))) {
                    // Clearing the field makes getPostListAdapter build a fresh adapter, since it
                    // only creates one when the field is null.
                    mPostListAdapter = null;

                    mPostListAdapter = getPostListAdapter(classItem.studentInfo, classItem.classInfo);
                    mPostListAdapter.setClassId(classItem.classInfo.oid);
                    // An empty student id stands for a class-level selection with no child.
                    mPostListAdapter.setStudentId(classItem.studentInfo == null ? "" : classItem.studentInfo.id);
                    mPostListView.setAdapter(mPostListAdapter);
                    mClassPostListPresenter.showClassPostList(classItem.studentInfo, classItem.classInfo);
                }
                // The selection is recorded, shown in the header and saved as open history so init
                // can restore it on the next launch; the report banner is then checked for this
                // class.
                mCurSelClassItem = classItem;
                mCurSelClassInfo = classItem.classInfo;
                mCurSelStudentInfo = classItem.studentInfo;
                setHeaderInfo(classItem.classInfo.clazzName, classItem.classInfo.clazzNumber);
                if (mClassListPresenter != null)
                    mClassListPresenter.saveClassOpenHistory(mActivity, classItem.classInfo, classItem.studentInfo);
                handleDataReportMessage();
            } else {
                // An item without class info asks the presenter to choose a default with no
                // preferred ids.
                if (mClassListPresenter != null)
                    mClassListPresenter.setDefaultSelClassInfo(null, null);
            }
        } else {
            addEmptyView((RelativeLayout)mRootView);
        }
    }

    private SwitchClassPopwindow mSwitchClassWindow;
    private PopupWindow mGuideMenuWindow;
    @BindString(R.string.sel_class_label_str)
    String selClassLabelStr;

    /**
     * Reloads the login user first; teachers get the share guide, which may fall back to the class
     * select guide, and parents get the class select guide.
     */
    private void showGuidePop() {
        now_user = UserBiz.getInstance().getLoginUser(mActivity);
        if (now_user.isTeacher()) {
            showShareClassPop();
        } else {
            showClassSelectPop(mSwitchClassList);
        }
    }

    /**
     * A class number of 1234 is formatted into the number label; any negative value, as passed
     * when the switch popup opens, clears that label.
     */
    private void setHeaderInfo(String className, int classNumber) {
        mCurrentSelClassId.setText(classNumber < 0 ? null :
                String.format("(班级号：%d)", classNumber));
        mCurrentSelClassName.setText(className);
    }

    /**
     * Ids for the four action tabs; tabSelected only needs them to be distinct.
     */
    private static final int MENU_TAB_ID_CLASS_MEMBER = 1;
    private static final int MENU_TAB_ID_CLASS_REPORT = 2;
    private static final int MENU_TAB_ID_CLASS_SHARE = 3;
    private static final int MENU_TAB_ID_CLASS_SETTING = 4;
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    /**
     * Class and student ids restored from open history in init; they serve as the fallback when
     * nothing is selected yet.
     */
    private String mFirstDefClassId;
    private String mFirstDefStuId;
    /**
     * Banner data for the newest unread report of the selected class; null whenever no banner is
     * shown.
     */
    private NewClassDataReportNotiData mNewClassDataReportNotiData;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassListChangeMessage(ClassListChangeMessage msg) {
        // Reloads the class cache while asking to keep the current class, falling back to the
        // restored class id, with an empty student id when none is selected.
        if (mClassListPresenter != null) {
            mClassListPresenter.initCacheData(
                    mCurSelClassInfo == null ? mFirstDefClassId : mCurSelClassInfo.oid,
                    mCurSelStudentInfo == null ? "" : mCurSelStudentInfo.id);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveAssociatedParentMessage(RemoveAssociatedParentMessage msg) {
        // Removing a linked parent reloads the class cache in the same way as a class list change.
        if (mClassListPresenter != null) {
            mClassListPresenter.initCacheData(
                    mCurSelClassInfo == null ? mFirstDefClassId : mCurSelClassInfo.oid,
                    mCurSelStudentInfo == null ? "" : mCurSelStudentInfo.id);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassDeleteMessage(ClassDeleteMessage msg) {
        // After a class is deleted the cache reloads, and the red dots are recounted because the
        // deleted class may have carried unread messages.
        if (mClassListPresenter != null) {
            mClassListPresenter.initCacheData(
                    mCurSelClassInfo == null ? mFirstDefClassId : mCurSelClassInfo.oid,
                    mCurSelStudentInfo == null ? "" : mCurSelStudentInfo.id);
        }
        refreshRedDotInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onClassInfoChangedMessage(ClassInfoChangedMessage msg) {
        if (mClassListPresenter != null) {
            // The edited class becomes the default selection, with no student preferred.
            mClassListPresenter.setDefaultSelClassInfo(msg.classInfo.oid, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResendPostEvent(ResendPostMessage msg) {
        // The post is committed to its own class, taken from the post, not to the selected class.
        if (mClassPostListPresenter != null) {
            mClassPostListPresenter.commitPost(mActivity, msg.post.clazzOid, msg.post);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostDelMessage(PostDelMessage msg) {
        // A full post is removed through the presenter's cache; otherwise both a class id and a
        // post id are needed to find the row in the adapter. The search stops at the first match,
        // and the empty state is always rechecked.
        if (msg.post != null) {
            if (mClassPostListPresenter != null) {
                mClassPostListPresenter.deleteCache(msg.post);
            }
        } else if (!TextUtils.isEmpty(msg.classId) && !TextUtils.isEmpty(msg.postId)) {
            if (mCurSelClassInfo.equals(msg.classId)) {
                List<Post> postList = mPostListAdapter.getItemList();
                if (postList != null) {
                    for (Post post : postList) {
                        if (post.equals(msg.postId)) {
                            mPostListAdapter.delItem(post);
                            break;
                        }
                    }
                }
            }
        }
        checkPostListEmpty();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewLocalClassPostEvent(NewLocalClassPostMessage msg) {
        // The post stored under the message key is inserted at the top, the list scrolls there,
        // and a resend message is posted, which onResendPostEvent turns into a commit.
        if (mClassPostListPresenter != null && !TextUtils.isEmpty(msg.messageKey)) {
            mClassPostListPresenter.loadLocalClassPost(msg.messageKey, new SimpleSubscriber<Post>(mActivity) {
                @Override
                public void onNext(Post post) {
                    if (post != null) {
                        mPostListAdapter.addItem(0, post);
                        mPostListView.scrollToPosition(0);
                        // The loading flag is set after insertion, so notifyItemChanged(0) is
                        // needed to redraw the row with it.
                        post.localPostBean.isLoading = true;
                        mPostListAdapter.notifyItemChanged(0);
                        EventBusHelper.post(new ResendPostMessage(post));
                        checkPostListEmpty();
                    }
                }
            });
        }
    }


    private void seeClassDataReport() {
        // The return is logged only while a banner is present, and before
        // delClassDataReportInfoMsg clears it.
        if (mNewClassDataReportNotiData != null && mCurSelClassInfo != null) {
            ClassBiz.getInstance().logReturnReport(mActivity, mCurSelClassInfo.oid, mNewClassDataReportNotiData.crId);
        }
        // The report page address is the H5 base URL plus a fixed page path.
        StringBuilder bui = new StringBuilder(ApiConst.getSmartFactoryH5Url(mActivity)).append("/static/view/data-report-index.html");
        ResponseToH5 res = ResponseToH5.build(mActivity);
        res.setBaseUrl(ApiConst.getServerUrl(mActivity));
        if (mCurSelStudentInfo != null) {
            res.student_id = mCurSelStudentInfo.id;
        }
        if (mCurSelClassInfo != null) {
            res.clazz_id = mCurSelClassInfo.oid;
        }
        // Banner data is passed through when present, so the page can open on that report.
        if (mNewClassDataReportNotiData != null) res.data = mNewClassDataReportNotiData.data;
        ClassReportActivity.launch(mActivity, bui.toString(), res);
        getUser().isTeacher();
        // Opening the report marks the banner's message as read and hides the banner.
        delClassDataReportInfoMsg();
    }

    /**
     * The ignore entry marks the current report message as read and hides the banner; cancel only
     * closes the sheet.
     */
    public void openBigNotiMoreOptDialog() {
        final BottomSheetDialog dialog = BottomSheetDialog.build(mActivity);
        BottomSheetDialog.MenuItem<Object> ign_msg = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object o) {
                dialog.dismiss();
                delClassDataReportInfoMsg();
            }
        };
        ign_msg.text = getString(R.string.ignore_msg_label_str);
        ign_msg.data = null;
        ign_msg.textColor = getResources().getColor(R.color.bg_color_tertiary);
        dialog.addItem(ign_msg);
        BottomSheetDialog.MenuItem<Object> exit_btn = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object o) {
                dialog.dismiss();
            }
        };
        exit_btn.text = getString(R.string.cancel);
        dialog.setBottomBtnItem(exit_btn);
        dialog.show(mActivity.getSupportFragmentManager(), "");
    }

    /**
     * Teacher-only add-post button, animated in by animateAddPostButton.
     */
    @BindView(R.id.add_post)
    View mAddPostView;
    /**
     * Report banner, shown and hidden only under _tab_switch_lock.
     */
    @BindView(R.id.new_big_noti_view)
    View mNewBigNotiView;
    @BindView(R.id.big_noti_conver)
    AdmireImageView mBigNotiConver;

    /**
     * The old banner is cleared first, so a class switch never leaves another class's banner on
     * screen. The lookup runs on the io scheduler, null results are filtered out, and only an
     * unread report is shown on the main thread.
     */
    private void handleDataReportMessage() {
        closeClassDataReportNoti();
        if (mCurSelClassInfo == null) return;
        if (TextUtils.isEmpty(mCurSelClassInfo.oid)) return;
        Observable.just(mCurSelClassInfo.oid)
                .map(new Func1<String, NewClassDataReportNotiData>() {
                    @Override
                    public NewClassDataReportNotiData call(String oid) {
                        return NewClassDataReportNotiData.from(ClassBiz.getInstance().findNewestClassReportMessage(mActivity, mCurSelClassInfo.oid));
                    }
                })
                .filter(new Func1<NewClassDataReportNotiData, Boolean>() {
                    @Override
                    public Boolean call(NewClassDataReportNotiData notiData) {
                        return notiData != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<NewClassDataReportNotiData>(mActivity) {
                    @Override
                    public void onNext(NewClassDataReportNotiData notiData) {
                        if (notiData != null && !notiData.hasRead()) {
                            showClassDataReportNoti(notiData);
                        }
                    }
                });
    }


    @OnClick({R.id.bit_not_view_opt_btn, R.id.new_big_noti_view_content})
    public void onClassReportOptClick(View view) {
        // The options button opens the ignore dialog, and tapping the banner body opens the
        // report.
        switch (view.getId()) {
            case R.id.bit_not_view_opt_btn:
                openBigNotiMoreOptDialog();
                break;
            case R.id.new_big_noti_view_content:
                seeClassDataReport();
                UmengEventConst.umengEvent(mActivity, getUser().isTeacher() ? "T_class_reportbanner" : "P_class_reportbanner");
                break;
        }
    }

    private void showClassDataReportNoti(NewClassDataReportNotiData notiData) {
        synchronized (_tab_switch_lock) {
            // The data is stored together with the banner becoming visible, so
            // delClassDataReportInfoMsg can later mark the same report as read.
            mNewClassDataReportNotiData = notiData;
            mNewBigNotiView.setVisibility(View.VISIBLE);
            FrescoHelper.loadResizeImage(mBigNotiConver, notiData.imgUrl);
        }
    }

    private void closeClassDataReportNoti() {
        synchronized (_tab_switch_lock) {
            // Nulling the data also turns delClassDataReportInfoMsg into a no-op until a new
            // banner appears.
            mNewClassDataReportNotiData = null;
            mNewBigNotiView.setVisibility(View.GONE);
        }
    }

    private void delClassDataReportInfoMsg() {
        // Does nothing without a banner; otherwise it marks the report as read by its crId, then
        // hides the banner.
        if (mNewClassDataReportNotiData == null)
            return;
        ClassBiz.getInstance().setClassReportMessageStatus(mActivity, mNewClassDataReportNotiData.crId);
        closeClassDataReportNoti();
    }

    /**
     * The null check makes repeated adds harmless, and bindSelClassInfo may call this on every
     * selection while the list is invalid.
     */
    private synchronized void addEmptyView(RelativeLayout rootView) {
        if (mClassEmptyView == null) {
            mClassEmptyView = new ClassEmptyView(mActivity);
            rootView.addView(mClassEmptyView);
            // The placeholder receives this fragment as its ClassOpt, so its create and join
            // actions reach onCreateClass and onJoinClass.
            mClassEmptyView.init(this);
        }
    }

    private synchronized void removeEmptyView(RelativeLayout rootView) {
        if (mClassEmptyView != null) {
            rootView.removeView(mClassEmptyView);
            mClassEmptyView = null;
        }
    }

    /**
     * The hint is built once and attached inside the coordinator with a PostEmptyHintBehavior,
     * then bound to the current user.
     */
    private void addPostEmptyView() {
        if (mEmptyViewBuilder == null) {
            mEmptyViewBuilder = new ClassPostEmptyHintBuilder(mActivity);
            View view = mEmptyViewBuilder.build(mMainContentLayout);
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            PostEmptyHintBehavior postEmptyHintBehavior = new PostEmptyHintBehavior(mActivity, null);
            layoutParams.setBehavior(postEmptyHintBehavior);
            view.setLayoutParams(layoutParams);
            mEmptyViewBuilder.bind(getUser());
            mMainContentLayout.addView(view);
        }
    }

    private void removePostEmptyView() {
        if (mEmptyViewBuilder != null) {
            // The builder removes its own view, and nulling it lets addPostEmptyView build a new
            // hint next time.
            mEmptyViewBuilder.remove(mMainContentLayout);
            mEmptyViewBuilder = null;
        }
    }

    @Override
    public synchronized void checkPostListEmpty() {
        if (mPostListAdapter == null || mPostListAdapter.getItemCount() == 0) {
            addPostEmptyView();
        } else {
            removePostEmptyView();
        }
    }

    @BindView(R.id.new_post_noti_view)
    TextView mNewPostNotiView;

    private void showNewPostNoti(ClassListItemBean classItem) {
        // The count is the number of red-dot entries on the item; three entries show the
        // new-message label with 3. When the list is empty the label is clicked automatically,
        // posted to the handler so it runs after the current pass.
        int newCount = classItem != null && classItem.redDot != null ? classItem.redDot.size() : 0;
        if (newCount > 0) {
            mNewPostNotiView.setVisibility(View.VISIBLE);
            mNewPostNotiView.setText(getString(R.string.new_message_label_str, newCount));
            if (mPostListAdapter == null || mPostListAdapter.getItemCount() == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onNewPostNotiViewClick(mNewPostNotiView);
                    }
                });
            }
        } else {
            mNewPostNotiView.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.new_post_noti_view})
    public void onNewPostNotiViewClick(View view) {
        // Hides the label and refreshes with the loading indicator shown.
        mNewPostNotiView.setVisibility(View.GONE);
        refreshList(true);
    }

    //删除tab红点数据
    protected void deleteRedData(ClassListItemBean classItem) {
        if (classItem != null && classItem.redDot != null) {
            MessageBiz.getInstance().deleteMessageList(mActivity, classItem.redDot);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteRedDot(DeleteRedDot event) {
        if (event.itemBean != null && event.itemBean.redDot != null) {
            MessageBiz.getInstance().deleteMessageList(mActivity, event.itemBean.redDot);
        }
    }

    @Override
    public User getUser() {
        return UserBiz.getInstance().getLoginUser(mActivity);
    }

    @Override
    public void onCreateClass() {
        CreateClassActivity.launch(mActivity);
        UmengEventConst.umengEvent(mActivity, "T_clickswitch_foundclass");
    }

    @Override
    public void onJoinClass() {
        ClassSearchActivity.launch(mActivity);
        UmengEventConst.umengEvent(mActivity, now_user.isTeacher() ? "T_clickswitch_addclass" : "P_clickswitch_addclass");
    }

    @Override
    public void onPopwindowDismiss() {
        mSwitchClassList.setChecked(false);
        mSwitchClassWindow = null;
        if (mCurSelClassInfo != null) setHeaderInfo(mCurSelClassInfo.clazzName, mCurSelClassInfo.clazzNumber);
    }

    //      ==========================================IClassPostListView==========================================
    @Override
    public void showPostList(StudentInfo stuItem, ClassInfo classItem, ArrayList<Post> postList) {
        // Results for a class that is no longer selected are dropped.
        if (!mCurSelClassInfo.equals(classItem)) return;

        mPostListAdapter.setItemList(postList);
        // Guide bubbles appear only while this tab is visible.
        if (isVisible) showGuidePop();
        refreshRedDotInfo();
    }

    /**
     * Runs 200 ms later; the presenter, given this fragment, answers through bindRedDotInfo.
     */
    public void refreshRedDotInfo() {//刷新红点
        if (mHandler != null)
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mClassRedDotPresenter != null)
                        mClassRedDotPresenter.initRedData(TabClassFragment.this);
                }
            }, 200);
    }

    @Override
    public void clearPostList() {
        // The empty state is rechecked even when no adapter exists.
        if(mPostListAdapter!=null){
            mPostListAdapter.clearItemList();
        }
        
        checkPostListEmpty();
    }

    @Override
    public void addPostListItem(StudentInfo stuItem, ClassInfo classItem, int headIndex, Post postItem) {
        // A negative headIndex appends the post; any other value inserts it at that position.
        if (!mCurSelClassInfo.equals(classItem)) return;

        if (mPostListAdapter != null) {
            if (headIndex >= 0) {
                mPostListAdapter.addItem(headIndex, postItem);
            } else {
                mPostListAdapter.addItem(postItem);
            }
        }
    }

    @Override
    public void addPostListItems(StudentInfo stuItem, ClassInfo classItem, int headIndex, ArrayList<Post> postItems) {
        // Same rule as addPostListItem, applied to a batch.
        if (!mCurSelClassInfo.equals(classItem)) return;

        if (mPostListAdapter != null) {
            if (headIndex >= 0) {
                mPostListAdapter.addItemList(headIndex, postItems);
            } else {
                mPostListAdapter.addItemList(postItems);
            }
        }
    }

    @Override
    public PostListAdapter getPostListAdapter(StudentInfo stuItem, ClassInfo classItem) {

        if(mPostListAdapter == null) {
            mPostListAdapter = new PostListAdapter(mActivity);
            mPostListAdapter.setClassId(classItem.oid);
            mPostListAdapter.setPostViewHolderOptHelper(new PostViewHolderOptHelper(mActivity, stuItem, classItem));
        }
        return mPostListAdapter;
    }

    //      ==========================================ClassPostListOpt==========================================
    @Override
    public PostListAdapter getCurPostListAdapter() {
        return mPostListAdapter;
    }

    @Override
    public Handler getOptHandler() {
        return mHandler;
    }

    @Override
    public ClassListItemBean getCurClassListItemBean() {
        return mCurSelClassItem;
    }

    @Override
    public BaseActivity getOptActivity() {
        return mActivity;
    }

    @Override
    public void updatePostList(StudentInfo stuItem, ClassInfo classItem, int headIndex, int total, ArrayList<Post> postItems) {
        if (!mCurSelClassInfo.equals(classItem)) return;

        // Nothing to merge when total is zero; the empty state is not rechecked on this path.
        if (total == 0) return;
        if (mPostListAdapter == null) return;

        int opePost = total;
        // The backward walk keeps lower indices valid as entries are removed from postItems.
        for (int i = opePost - 1; i >= 0; i--) {
            Post item = postItems.get(i);
            int index = mPostListAdapter.findPostPosition(item);
            if (index < 0) continue;

            postItems.remove(item);
            mPostListAdapter.getItemList().set(index, item);
            mPostListAdapter.notifyItemChanged(index);
        }

        if (postItems != null && postItems.size() > 0) {
            mPostListAdapter.addItemList(headIndex, postItems);
            AdmireListView lv = mPostListView;
            // When the list is already at the top it stays there, so newly inserted posts are
            // visible.
            if (lv != null && lv.getFirstVisibleItemPosition() == 0) {
                lv.scrollToPosition(0);
            }
        }
        checkPostListEmpty();
    }

    //      ==========================================CompatSwipeRefreshLayout$OptListener==========================================
    @Override
    public void onRefresh(CompatSwipeRefreshLayout v) {
        // Pull-to-refresh runs without the loading indicator.
        refreshList(false);
    }

    /**
     * Clears the class's red dots, then asks for posts newer than the first row's longCreatedAt,
     * or 0 when the list is empty. On success the presenter reloads the cache, which fills the
     * list through the view callbacks; on error only the indicators stop.
     */
    private void refreshList(boolean isShow) {
        if (mCurSelClassItem != null && mCurSelClassItem.redDot != null) {
            deleteRedData(mCurSelClassItem);
        }
        List<Post> postList = mPostListAdapter.getItemList();
        int size = postList == null ? 0 : postList.size();
        long startTime = 0;
        if (size > 0) {
            Post fp = postList.get(0);
            startTime = fp == null ? 0 : fp.longCreatedAt;
        }
        mClassPostListPresenter.requestPostData(mActivity, mCurSelClassInfo.oid, mCurSelStudentInfo, isShow, startTime, 0, new SimpleSubscriber<ArrayList<Post>>(mActivity) {
            @Override
            public void onNext(ArrayList<Post> posts) {//不需要处理数据，否则会重复
                mActivity.closeLoadingDialog();
                if (mPostListRefreshView != null) {
                    mPostListRefreshView.setRefreshing(false);
                }
                if (mClassPostListPresenter != null) {
                    mClassPostListPresenter.reloadPostCache(mCurSelStudentInfo, mCurSelClassInfo);
                }
            }

            @Override
            public void onError(Throwable e) {
                mActivity.closeLoadingDialog();
                if (mPostListRefreshView != null) {
                    mPostListRefreshView.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onLoadMore(CompatSwipeRefreshLayout v) {
        // Runs after 500 ms and skips an empty list, then asks for posts older than the last row's
        // longCreatedAt.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Post> postList = mPostListAdapter.getItemList();
                int size = postList == null ? 0 : postList.size();
                if (size == 0) return;

                mClassPostListPresenter.requestPostData(mActivity, mCurSelClassInfo.oid, mCurSelStudentInfo, true,
                        0, postList.get(size - 1).longCreatedAt, new SimpleSubscriber<ArrayList<Post>>(mActivity) {
                            @Override
                            public void onNext(ArrayList<Post> posts) {
                                if (posts != null) {
                                    // An empty page shows the no-more hint; otherwise duplicates
                                    // already in the list are removed before appending.
                                    if (posts.size() == 0) {
                                        mPostListAdapter.showLoadMoreHint();
                                    } else {
                                        removeRepeatList(mPostListAdapter.getItemList(), posts);
                                        if (mPostListAdapter != null) {
                                            mPostListAdapter.addItemList(posts);
                                        }
                                    }
                                }
                                mActivity.closeLoadingDialog();
                            }
                        });
            }
        }, 500);
    }

    /**
     * 移除listA与listB重复的内容
     *
     * @param listA
     * @param listB
     */
    protected void removeRepeatList(List<Post> listA, List<Post> listB) {
        int sizeA = listA == null ? 0 : listA.size();
        int sizeB = listB == null ? 0 : listB.size();
        if (sizeA == 0 || sizeB == 0) return;
        //listB移除listA中存在的
        for (int i = 0; i < sizeA; i++) {
            Post postA = listA.get(i);
            // The bound is recomputed on each pass because listB shrinks as matches are removed.
            for (int j = (listB == null ? 0 : listB.size()) - 1; j >= 0; j--) {
                Post postB = listB.get(j);
                if (postA.equals(postB)) {
                    listB.remove(j);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassPostCacheChanged(ClassPostCacheChanged msg) {
        // Updates a cached post's row in place; posts not in the adapter are ignored, and the
        // redraw is skipped while the fragment is being removed.
        if (msg == null || msg.cache == null) {
            return;
        }
        if (mPostListAdapter == null) {
            return;
        }
        Post newPost = Post.from(msg.cache);
        int position = mPostListAdapter.findPostPosition(newPost);
        if (position >= 0) {
            mPostListAdapter.changeItemValue(position, newPost);
            if (!isRemoving())
                mPostListAdapter.notifyItemChanged(position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncPostDataMessage(SyncPostDataMessage msg) {
        if (msg != null) {
            // Post sync is delegated to the cache layer with the message's post and student ids.
            PostCacheBiz.getInstance().syncPostData(mActivity, msg.postId, msg.stuId);
        }
    }

    @Override
    public IntentFilter getBrIntentFilter() {
        // Two database change actions, which onDbChanged dispatches.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("noti_message_impl_data_changed_broadcast_filter");
        intentFilter.addAction("class_report_message_impl_data_changed_broadcast_filter");
        return intentFilter;
    }

    @Override
    protected void onDbChanged(Context context, Intent intent) {
        String action = intent.getAction();
        // Message changes recount the red dots, and report changes recheck the banner.
        if ("noti_message_impl_data_changed_broadcast_filter".equals(action)) {
            refreshRedDotInfo();
        } else if ("class_report_message_impl_data_changed_broadcast_filter".equals(action)) {
            handleDataReportMessage();
        }
    }

    @Override
    public void bindRedDotInfo(List<PushMessageBean> messageList, HashMap<String, List<Long>> clazzMsgMap) {
        // Counts unhandled messages across the cached class items, sends the count to the main tab
        // badge at index 0, toggles the switch red dot, then updates the new-post label for the
        // selected class.
        int unhandleCount = ClassListPresenter.handleRedData(mClassListPresenter.getCacheClassItems(), clazzMsgMap);
        EventBusHelper.post(new MainTabNumberRedDotMessage(0, unhandleCount));
        mClassListSwitchRedDotView.setVisibility(unhandleCount > 0 ? View.VISIBLE : View.GONE);
        showNewPostNoti(mCurSelClassItem);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Bubbles are closed on stop, which also marks them as seen; false keeps the share bubble
        // from chaining into the class select bubble.
        hideClassSelectPop();
        hideShareClassPop(false);
    }

    /**
     * Class select guide bubble; non-null while it is shown.
     */
    private PopupWindow pop_class_select;

    private void showClassSelectPop(View anchorView) {
        // Shown only with a valid class list, never after the preference flag is set, and never
        // twice at once. It sits 5 dp from the left edge, just below the anchor's bottom in window
        // coordinates, and neither takes focus nor closes on outside touches.
        if (!mClassListPresenter.hasValidList()) return;
        if (PreferenceUtil.getBoolean(mActivity, "GLOBAL_SETTING", "class_select_pop"))
            return;
        if (pop_class_select != null && pop_class_select.isShowing()) return;
        BubbleLayout bubbleLayout = (BubbleLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_class_select_pop, null);
        pop_class_select = BubblePopupHelper.create(mActivity, bubbleLayout);
        pop_class_select.setOutsideTouchable(false);
        pop_class_select.setFocusable(false);
        int gravity = Gravity.NO_GRAVITY;
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        int border = ScreenUtil.dpToPx(mActivity, 5);
        pop_class_select.showAtLocation(anchorView, gravity, border,
                location[1] + anchorView.getHeight());
    }

    /**
     * Only an existing bubble is dismissed, and its dismissal sets the flag so it is not shown
     * again.
     */
    private void hideClassSelectPop() {
        if (pop_class_select != null) {
            pop_class_select.dismiss();
            pop_class_select = null;
            PreferenceUtil.putBoolean(mActivity, "GLOBAL_SETTING", "class_select_pop", true);
        }
    }

    /**
     * Teacher guide: when posts already exist the class select guide is shown instead. Otherwise
     * the bubble sits below the tab at index 2, the invite tab given the order of tabs added in
     * init, shifted right by twice the tab width.
     */
    private void showShareClassPop() {
        if (mPostListAdapter.getItemCount() > 0) {
            showClassSelectPop(mSwitchClassList);
            return;
        }
        if (PreferenceUtil.getBoolean(mActivity, "GLOBAL_SETTING", "class_share_pop"))
            return;
        if (mGuideMenuWindow != null && mGuideMenuWindow.isShowing()) return;
        BubbleLayout bubbleLayout = (BubbleLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_class_share_pop, null);
        mGuideMenuWindow = BubblePopupHelper.create(mActivity, bubbleLayout);
        mGuideMenuWindow.setOutsideTouchable(false);
        mGuideMenuWindow.setFocusable(false);
        int gravity = Gravity.NO_GRAVITY;
        int[] location = new int[2];
        View tabTempView = mOptMenuLayout.getTabAt(2).getCustomView();
        tabTempView.getLocationInWindow(location);
        mGuideMenuWindow.showAtLocation(tabTempView, gravity, tabTempView.getWidth() * 2,
                location[1] + tabTempView.getHeight());
    }

    private void hideShareClassPop(boolean isPartOffStop) {
        if (mGuideMenuWindow != null) {
            mGuideMenuWindow.dismiss();
            mGuideMenuWindow = null;
            // true chains straight into the class select guide after the share bubble closes.
            if (isPartOffStop) {
                showClassSelectPop(mSwitchClassList);
            }
            PreferenceUtil.putBoolean(mActivity, "GLOBAL_SETTING", "class_share_pop", true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareFragmentHideMessage(ClassShareHideMessage event) {
        // Closing the share screen brings up the class select guide if it has not been seen yet.
        showClassSelectPop(mSwitchClassList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChangeMessage(MainTabChangeMessage event) {
        // Index 0 means this tab is selected; any other tab hides both bubbles.
        if (event.tab_index == 0) {
            showClassSelectPop(mSwitchClassList);
        } else {
            hideShareClassPop(false);
            hideClassSelectPop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowGuidePopMessage(ShowGuidePopMessage event) {
        // Guide bubbles are requested only while this tab is visible.
        if (isVisible)
            showGuidePop();
    }

    @Override
    protected void onVisible(MainTabChanged event) {
        // A distinctId of 0 means this tab became visible. Parents get the guide at once; teachers
        // get it once the post list loads in showPostList.
        if (event.distinctId == 0) {
            LogUtil.e("TAB_INDEX_CLASS_STATUS_LIST");
            isVisible = true;
            now_user = UserBiz.getInstance().getLoginUser(mActivity);
            if (!now_user.isTeacher())
                showGuidePop();
            // When from is 1, a bundle may carry class_id and student_id; a matching cached item
            // is selected, and the cache is reloaded preferring that class, then the current
            // class, then the restored one.
            if (1 == event.from) {
                refreshRedDotInfo();
                String default_class_id = null;
                String default_stu_id = null;
                if (event.bundle != null && event.bundle.containsKey("class_id")) {
                    default_class_id = event.bundle.getString("class_id");
                    default_stu_id = event.bundle.getString("student_id");
                    ArrayList<ClassListItemBean> classList = mClassListPresenter.getCacheClassItems();
                    ClassListItemBean targetClassItem = null;
                    if (classList != null) {
                        targetClassItem = ClassListPresenter.findClzItem(classList, default_class_id, default_stu_id);
                    }
                    if (mClassListPresenter != null && targetClassItem != null) {
                        mClassListPresenter.bindSelClassInfo(targetClassItem);
                    }
                }
                if (mClassListPresenter != null) {
                    mClassListPresenter.initCacheData(
                            TextUtils.isEmpty(default_class_id)
                                    ? (mCurSelClassInfo == null ? mFirstDefClassId : mCurSelClassInfo.oid)
                                    : default_class_id,
                            default_stu_id, null);
                }
            } else {
                refreshRedDotInfo();
            }
        } else {
            // Leaving the tab hides the bubbles only if it was visible, then marks it hidden so
            // showPostList and onShowGuidePopMessage skip the guide.
            if (isVisible) {
                hideShareClassPop(false);
                hideClassSelectPop();
            }
            isVisible = false;
        }
    }
}
