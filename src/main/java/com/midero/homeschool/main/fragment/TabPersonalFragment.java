/*
 * Drives the "me" tab for teachers and parents: profile header, coin balance, coupon count and red
 * dot, a horizontal activity list, and entries that open other screens. `createView` inflates and
 * binds the views and creates the presenter, and `init` then configures the list and fills the
 * header through `initData`. Loading starts in `onGlobalLayoutComplete`, which loads coins and
 * activities, and in `onVisible` for tab 3, which loads coins only. Results come back through the
 * `IPersonalInfoView` callbacks and through `CoinBalanceChangedMessage`. The coupon dot and the
 * unread activities feed `checkTabRedDotStatus`, which posts the tab-level dot state for tab 3.
 */
package com.midero.homeschool.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.cls.activity.MyFeedbackActivity;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.coupon.activity.MyCouponAct;
import com.midero.homeschool.coupon.biz.CouponBiz;
import com.midero.homeschool.eventbus.CheckPersonalTabRDStatus;
import com.midero.homeschool.eventbus.MainTabChanged;
import com.midero.homeschool.eventbus.MainTabRedDotMessage;
import com.midero.homeschool.eventbus.OpenActivityDetailMessage;
import com.midero.homeschool.eventbus.UserInfoMessage;
import com.midero.homeschool.eventbus.pay.CoinBalanceChangedMessage;
import com.midero.homeschool.helpcenter.HelpActivity;
import com.midero.homeschool.helpcenter.HelpEnum;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.main.adapter.ActivityListAdapter;
import com.midero.homeschool.main.bean.PublicClassBean;
import com.midero.homeschool.main.presenter.PersonalTabPresenter;
import com.midero.homeschool.main.view.IPersonalInfoView;
import com.midero.homeschool.resourcebox.activity.BookCollectionAct;
import com.midero.homeschool.resourcebox.activity.BoughtBookAct;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.thirdparty.qiyucs.QiyuCSBiz;
import com.midero.homeschool.user.activity.MyAccountAct;
import com.midero.homeschool.user.activity.PersonInfoActivity;
import com.midero.homeschool.user.activity.UserSettingActivity;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.bean.UserCoinAccount;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Module: 主页-我的模块
 * 适用于教师和家长
 *
 */
public class TabPersonalFragment extends BaseTabFragment implements IPersonalInfoView {
    // 用户基本信息相关组件  begin
    @BindView(R.id.image_view)
    HeadImgView mUserImageView;//用户头像
    @BindView(R.id.name_view)
    TextView mUserNameView;//用户名字
    @BindView(R.id.user_role_icon)
    ImageView userRoleIcon;//用户角色标志
    @BindView(R.id.child_info)
    TextView childInfoView;//用户相关信息的展示
    // 用户基本信息相关组件 end

    @BindView(R.id.item_activity_centre)
    View itemActivityCentre;//没有活动数据时显示的入口
    @BindView(R.id.item_activity_list_view)
    AdmireListView itemActivityListView;//列表形式展示
    @BindView(R.id.item_activity_list_layout)
    View itemActivityListLayout;//活动列表布局
    @BindView(R.id.tv_app_version)
    TextView mAppVersionView;//显示APP的版本号
    /**
     * Created in init and empty until bindActivityList supplies items; several handlers check it
     * for null before use.
     */
    private ActivityListAdapter activityListAdapter;//活动列表适配器
    /**
     * Holds the last account received in a CoinBalanceChangedMessage; it stays null until the
     * first such event, so a coupon click before then skips saving the last-seen time.
     */
    private UserCoinAccount userCoinAccount;//用户玛米币账号信息
    /**
     * Created in createView; every call site checks it for null first.
     */
    private PersonalTabPresenter personalTabPresenter;
    private int statusBarColor;
    /**
     * Set in initData; onClick reads it to choose teacher or parent event names, so it relies on
     * initData having run.
     */
    private User now_user;//当前登录的用户
    // 玛米币相关 begin
    @BindView(R.id.item_my_account_balance)
    TextView itemMyAccountBalance;//我的账号余额显示
    // 玛米币相关 end
    // 奖学金相关 begin
    @BindView(R.id.tv_coupon_count)
    TextView tvCouponCount;
    @BindView(R.id.coupon_red_dot)
    View couponRedDot;
    // 奖学金相关 end

    // 作业反馈相关 begin
    @BindView(R.id.item_homework_feedback)
    View itemHomeworkFeedback;//作业反馈
    // 作业反馈相关 end

    @BindView(R.id.item_collection)
    View itemCollection;
    @BindView(R.id.item_bought)
    View itemBought;

    @Override
    @Nullable
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent drops the root's XML layout params, which is why
        // match-parent params are set explicitly on the next line.
        View view = inflater.inflate(R.layout.tab_personal_main_layout, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The returned Unbinder is stored in the inherited field so the bindings can be released
        // later.
        unbinder = ButterKnife.bind(this, view);
        statusBarColor = mActivity.getResources().getColor(R.color.bg_color_primary);
        // Passes this fragment as the IPersonalInfoView that the presenter reports to.
        personalTabPresenter = new PersonalTabPresenter(mActivity, this);
        return view;
    }

    @Override
    protected void init() {
        // A translucent status bar is applied only when the host is a MainActivity that reports
        // one.
        if (mActivity instanceof MainActivity) {
            if (mActivity.isTranslucentStatusBar()) {
                setTranslucentStatusBar(true);
            }
        }
        // The list scrolls sideways, so the item decoration below is also switched to horizontal
        // mode.
        itemActivityListView.getLayoutManager().setOrientation(LinearLayoutManager.HORIZONTAL);
        itemActivityListView.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(mActivity, 16)
                .setMode(LinearLayoutManager.HORIZONTAL).spanEnablePlace(26));
        activityListAdapter = new ActivityListAdapter();
        itemActivityListView.setAdapter(activityListAdapter);
        // 头像相关配置
        mUserImageView.getImageView().setBorderWidth(0);
        mUserImageView.getImageView().setBorderPadding(0);
        // Runs last so the header is filled only after the views have been configured.
        initData();
    }

    /**
     * 初始化视图数据
     */
    private void initData() {
        mAppVersionView.setText(mActivity.getString(R.string.cur_app_version_label_str, TelephoneUtil.getVersionName(mActivity)));
        // The login user is re-read on every call, so an update triggered by a UserInfoMessage
        // picks up the changed name, portrait or role data.
        now_user = UserBiz.getInstance().getLoginUser(mActivity);
        if (now_user.isTeacher()) {
            userRoleIcon.setImageResource(R.mipmap.role_icon_teacher);
            // 显示老师对应的学科
            String subject = null;
            // Only the first subject is shown; a null or empty list leaves subject null, which
            // gives the label empty text.
            if (now_user.subjectType != null && now_user.subjectType.size() != 0) {
                subject = now_user.subjectType.get(0);
            }
            childInfoView.setText(subject);
            itemBought.setVisibility(View.VISIBLE);
            itemCollection.setVisibility(View.VISIBLE);

            itemHomeworkFeedback.setVisibility(View.GONE);//将作业反馈入口隐藏
        } else {
            userRoleIcon.setImageResource(R.mipmap.role_icon_parent);
            // For a parent, the count is the size of sClazzs, or 0 when it is null; for example,
            // two entries give "有2名孩子".
            int childNums = now_user.sClazzs == null ? 0 : now_user.sClazzs.size();
            childInfoView.setText("有" + childNums + "名孩子");

            // The collection and bought entries are shown only to teachers, while the
            // homework-feedback entry is shown only to parents.
            itemBought.setVisibility(View.GONE);
            itemCollection.setVisibility(View.GONE);

            itemHomeworkFeedback.setVisibility(View.VISIBLE);//显示作业反馈入口
        }
        mUserNameView.setText(now_user.userName);
        BindUserHeadImageBiz.bindStuHeadImage(now_user.userName, now_user.portrait, mUserImageView);
    }

    @OnClick({R.id.btn_setting_user_info, R.id.item_activity_centre
            , R.id.more_activity_list_btn, R.id.item_setting, R.id.item_my_account_ev
            , R.id.item_online_customer_service, R.id.item_homework_feedback, R.id.item_helper, R.id.item_coupon
            , R.id.item_collection, R.id.item_bought})
    public void onClick(View v) {
        // One handler serves every id in the annotation; for most entries the analytics event name
        // depends on the role, with a T_ prefix for teachers and a P_ prefix for parents.
        switch (v.getId()) {
            case R.id.btn_setting_user_info:
                // 个人资料
                PersonInfoActivity.launch(mActivity);
                if (now_user.isTeacher()) {
                    UmengEventConst.umengEvent(mActivity, "T_set_data");// 个人资料
                } else {
                    UmengEventConst.umengEvent(mActivity, "P_set_data");// 个人资料
                }
                break;
            case R.id.item_collection:
                // Unlike the other launches, this one is given the fragment rather than the
                // activity.
                BookCollectionAct.launch(this, true);
                break;
            case R.id.item_bought:
                BoughtBookAct.launch(mActivity);
                break;
            case R.id.item_setting:
                // 设置
                UserSettingActivity.launch(mActivity);
                break;
            case R.id.item_coupon:
                MyCouponAct.launch(mActivity);
                // Saving latestDate as the last-seen time means a later balance event with the
                // same date keeps the dot hidden; for example, saving 500 and then receiving 500
                // fails the 500 > 500 check. The dot is then hidden and the tab-level dot is
                // recomputed.
                if (userCoinAccount != null) {
                    CouponBiz.getInstance().saveCouponLastTime(mActivity, userCoinAccount.latestDate);
                }
                couponRedDot.setVisibility(View.GONE);
                EventBusHelper.post(new CheckPersonalTabRDStatus());
                break;
            case R.id.item_activity_centre:
            // The empty-state entry and the "more" button both open the full activity list.
            case R.id.more_activity_list_btn:
                // 活动列表
                if (personalTabPresenter != null) {
                    personalTabPresenter.openActivityList();
                }
                if (now_user.isTeacher()) {
                    UmengEventConst.umengEvent(mActivity, "T_me_activity");// 活动列表
                } else {
                    UmengEventConst.umengEvent(mActivity, "P_me_activity");// 活动列表
                }
                break;
            case R.id.item_my_account_ev:
                UmengEventConst.umengEvent(mActivity, "clickmact");
                MyAccountAct.launch(mActivity);
                break;
            case R.id.item_online_customer_service:
                QiyuCSBiz.toCustomerServiceCentre(getActivity(), "DrawerFragment_url", "setting", "DrawerFragment_desc");
                if (now_user.isTeacher()) {
                    UmengEventConst.umengEvent(mActivity, "T_me_customservice");//在线客服
                } else {
                    UmengEventConst.umengEvent(mActivity, "P_me_customservice");//在线客服
                }
                break;
            case R.id.item_homework_feedback:
                MyFeedbackActivity.launch(mActivity);
                UmengEventConst.umengEvent(mActivity, "P_me_homeworkfeedback");//作业反馈
                break;
            case R.id.item_helper:
                // 帮助中心
                HelpActivity.launch(mActivity, HelpEnum.HELP_CENTER_HOME);
                if (now_user.isTeacher()) {
                    UmengEventConst.umengEvent(mActivity, "T_me_help");//帮助中心
                } else {
                    UmengEventConst.umengEvent(mActivity, "P_me_help");//帮助中心
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(UserInfoMessage userInfoMessage) {
        // Runs on the main thread and re-runs initData to refresh the header from the current
        // login user.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public IntentFilter getBrIntentFilter() {
        // Registers only the notification-data-changed action; onDbChanged below does no more than
        // delegate to super.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("noti_message_impl_data_changed_broadcast_filter");
        return intentFilter;
    }

    @Override
    protected void onDbChanged(Context ctx, Intent intent) {
        super.onDbChanged(ctx, intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoinBalanceChangedMessage(CoinBalanceChangedMessage coinBalanceChangedMessage) {
        if (null != coinBalanceChangedMessage) {
            if (null != coinBalanceChangedMessage.userCoinAccount) {
                this.userCoinAccount = coinBalanceChangedMessage.userCoinAccount;
                itemMyAccountBalance.setText(this.userCoinAccount.getDisplayCoins());
                // A negative cardCount skips all coupon updates, leaving the previous count and
                // dot as they were. A count of 0 clears the text, while 3 shows the unit string
                // formatted with 3.
                if (this.userCoinAccount.cardCount >= 0) {
                    tvCouponCount.setText(this.userCoinAccount.cardCount <= 0 ? null : mActivity.getString(R.string.unit_zhang_str, this.userCoinAccount.cardCount));
                    long couponLastTime = CouponBiz.getInstance().getCouponLastTime(mActivity);
                    // The dot appears when the account's latestDate is newer than the saved
                    // last-seen time. The tab dot is recomputed only when the coupon dot turns on,
                    // not when it turns off here.
                    if (userCoinAccount.latestDate > couponLastTime) {
                        couponRedDot.setVisibility(View.VISIBLE);
                        EventBusHelper.post(new CheckPersonalTabRDStatus());
                    } else {
                        couponRedDot.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 活动详情
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenActivityDetailMessage(OpenActivityDetailMessage openActivityDetailMessage) {
        // A message without a bean is ignored; otherwise the tapped row is redrawn, for example to
        // show its new read state, and the detail screen is opened.
        if (openActivityDetailMessage.bean == null) {
            return;
        }
        activityListAdapter.notifyItemChanged(openActivityDetailMessage.itemPosition);
        if (personalTabPresenter != null) {
            personalTabPresenter.openActivityDetail(openActivityDetailMessage.bean);
        }
    }

    /**
     * 清除活动红点
     */
    @Override
    public void clearAllActivityRedDot() {
        // Marks every loaded activity as read and redraws the list, but does not itself post a tab
        // red-dot recomputation.
        if (activityListAdapter != null && activityListAdapter.getItemList() != null) {
            for (PublicClassBean publicClassBean : activityListAdapter.getItemList()) {
                publicClassBean.hasRead = true;
            }
            activityListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 绑定活动列表
     */
    @Override
    public void bindActivityList(ArrayList<PublicClassBean> classBeanList) {
        // A non-empty list replaces the adapter's items and hides the entry view. A null or empty
        // list shows the entry view instead and leaves the old items in the adapter untouched.
        if (classBeanList != null && classBeanList.size() > 0) {
            itemActivityListLayout.setVisibility(View.VISIBLE);
            itemActivityCentre.setVisibility(View.GONE);

            activityListAdapter.clearItemList();
            activityListAdapter.setItemList(classBeanList);
        } else {
            itemActivityListLayout.setVisibility(View.GONE);
            itemActivityCentre.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onVisible(MainTabChanged tabChanged) {
        // 3: "我的" tab
        if (3 == tabChanged.distinctId) {
            // Coin info is reloaded each time this tab becomes visible, while the activity list is
            // loaded only after global layout.
            LogUtil.e("TAB_INDEX_MY_SETTING");
            if (personalTabPresenter != null) {
                personalTabPresenter.loadUserCoinInfo();
            }
        }
    }

    @Override
    public void onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete();
        // The first full load fetches both coin info and the activity list once layout has
        // finished.
        if (personalTabPresenter != null) {
            personalTabPresenter.loadUserCoinInfo();
            personalTabPresenter.loadActivityList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkTabRedDotStatus(CheckPersonalTabRDStatus message) {
        // The coupon dot counts as 1, and unread activities are counted only when that dot is
        // hidden. For example, with the dot hidden and two unread items, redDot is 2, and tab 3 is
        // told to show its dot.
        int redDot = couponRedDot.getVisibility() == View.VISIBLE ? 1 : 0;
        if (redDot <= 0) {
            if (activityListAdapter != null && activityListAdapter.getItemList() != null) {
                for (PublicClassBean publicClassBean : activityListAdapter.getItemList()) {
                    if (!publicClassBean.hasRead) {
                        redDot += 1;
                    }
                }
            }
        }
        EventBusHelper.post(new MainTabRedDotMessage(3, redDot > 0));
    }
}
