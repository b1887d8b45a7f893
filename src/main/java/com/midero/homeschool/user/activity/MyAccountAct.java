/*
 * Shows the user's coin balance and a two-tab pager of deal history (recharge and consumption),
 * plus a button that opens the recharge center. The balance is re-requested on every resume and
 * the history once the first layout completes. Both results come back as event-bus messages
 * handled on the main thread. Those handlers write the balance into a TextView and pass history
 * beans through HistoryPagerAdapter to the matching fragment. The adapter tracks the fragment
 * instances actually attached, so this data reaches the visible lists.
 */
package com.midero.homeschool.user.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.eventbus.pay.CoinBalanceChangedMessage;
import com.midero.homeschool.eventbus.pay.DealHistoryChangedMessage;
import com.midero.homeschool.helpcenter.HelpActivity;
import com.midero.homeschool.helpcenter.HelpEnum;
import com.midero.homeschool.main.view.SolidViewPager;
import com.midero.homeschool.paycenter.activity.RechargeCenterActivity;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.ConsumeHistoryBean;
import com.midero.homeschool.user.bean.RechargeHistoryBean;
import com.midero.homeschool.user.biz.MyAccountBiz;
import com.midero.homeschool.user.fragment.ConsumeDealHistoryFragment;
import com.midero.homeschool.user.fragment.DealHistoryFragment;
import com.midero.homeschool.user.fragment.RechargeDealHistoryFragment;
import com.midero.homeschool.util.ui.ActivityUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述：我的账户
 */
public class MyAccountAct extends FoundationActivity {


    /**
     * ButterKnife.bind in onCreate fills these fields, so they are null before that call and again
     * after unbinding.
     */
    @BindView(R.id.my_account_balance)
    TextView myAccountBalance;
    @BindView(R.id.deal_history_tab)
    TabLayout dealHistoryTab;
    @BindView(R.id.deal_history_vp)
    SolidViewPager dealHistoryVp;

    /**
     * Created in init and later used by onDealHistoryChangedMessage to route each history bean to
     * its fragment.
     */
    private HistoryPagerAdapter historyPagerAdapter;
    /**
     * Pager positions: 0 is the recharge tab and 1 the consume tab, and HistoryPagerAdapter uses
     * the same numbers in getItem and instantiateItem.
     */
    private static final int TAB_INDEX_RECHARGE = 0;
    private static final int TAB_INDEX_CONSUME = 1;

    public static void launch(BaseActivity activity) {
        ActivityUtil.next(activity, MyAccountAct.class, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the bound views up in it,
        // and init then relies on those views.
        setContentView(R.layout.activity_j5_my_account);
        ButterKnife.bind(this);
        setTitle(this.getString(R.string.my_account));
        init();
    }



    private void init() {
        // The help button belongs to the shared head bar and is shown and wired only when that bar
        // contains it.
        View btnHelp = this.getHeadbar().findView(R.id.define_btn_help);
        if (btnHelp != null) {
            btnHelp.setVisibility(View.VISIBLE);
            btnHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HelpActivity.launch(MyAccountAct.this, HelpEnum.MY_ACCOUNT);
                }
            });
        }
        // The adapter must be attached before setupWithViewPager runs, because the tabs are built
        // from its two page titles.
        historyPagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager());
        dealHistoryVp.setAdapter(historyPagerAdapter);
        dealHistoryTab.setSelectedTabIndicatorColor(getResources().getColor(R.color.bg_color_primary));
        dealHistoryTab.setTabTextColors(getResources().getColor(R.color.bg_font_sys_hint),getResources().getColor(R.color.black));
        dealHistoryTab.setTabMode(TabLayout.MODE_FIXED);
        dealHistoryTab.setTabGravity(TabLayout.GRAVITY_CENTER);
        // The TabLayout's first child is the strip holding the tab views, and showing middle
        // dividers on it puts a divider between the two tabs.
        LinearLayout linearLayout = (LinearLayout) dealHistoryTab.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(getResources().getDrawable(R.drawable.divider_width_50dp));
        // Runs last so the tabs are created from the adapter's titles, with tab selection and
        // pager swipes kept in step.
        dealHistoryTab.setupWithViewPager(dealHistoryVp);
    }

    @Override
    public void onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete();
        // History is requested after the first layout rather than in onCreate, and the lists are
        // filled later by onDealHistoryChangedMessage.
        MyAccountBiz.getInstance().getHistoryList(this);

    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoinBalanceChangedMessage(CoinBalanceChangedMessage message){
        // A message without an account is ignored, so the previous balance text stays.
        if(message != null && message.userCoinAccount != null){
            myAccountBalance.setText(message.userCoinAccount.getDisplayCoins());
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDealHistoryChangedMessage(DealHistoryChangedMessage message){
        // Either bean may be absent, and only the beans present replace that tab's data.
        if(message.rechargeHistoryBean!=null)
            historyPagerAdapter.setRechargeData(message.rechargeHistoryBean);
        if(message.consumeHistoryBean != null)
            historyPagerAdapter.setConsumeData(message.consumeHistoryBean);
    }


    @OnClick({R.id.go_to_pay})
    public void onClickEvent(View v){

        // Records the analytics event for the recharge tap and then opens the recharge center.
        if (v.getId() == R.id.go_to_pay) {
            //点击充课币
            UmengEventConst.umengEvent(this, "clickrecharge2");
            RechargeCenterActivity.launch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, for example after leaving the recharge center, so
        // the shown balance is refreshed.
        MyAccountBiz.getInstance().getUserCoinInfo(this);
    }


    /**
     * Both fragments are created once per adapter and kept. instantiateItem swaps in any instance
     * restored by the fragment manager, so the setters reach the fragments actually shown.
     */
    public static class HistoryPagerAdapter extends FragmentPagerAdapter{
        private DealHistoryFragment consumeFragment = new ConsumeDealHistoryFragment();
        private DealHistoryFragment rechargeFragment = new RechargeDealHistoryFragment();
        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the fragment manager already holds a fragment for this position, super returns
            // it without calling getItem. Storing it here keeps setConsumeData and setRechargeData
            // pointed at the instance on screen rather than the one created with the adapter.
            Object fragment = super.instantiateItem(container, position);
            if (position == 1 && fragment instanceof DealHistoryFragment) {
                consumeFragment = (DealHistoryFragment) fragment;
            } else if (position == 0 && fragment instanceof DealHistoryFragment) {
                rechargeFragment = (DealHistoryFragment) fragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance created with the adapter or last seen by instantiateItem. Any
            // position other than 0 or 1 yields null, but getCount allows only these two.
            if(position == 1){
                return consumeFragment;
            }else if(position == 0){
                return rechargeFragment;
            }

            return null;
        }

        /**
         * Goes to whichever consume fragment instantiateItem last recorded, or the initial one if
         * it has not run yet.
         */
        public void setConsumeData(ConsumeHistoryBean data){
            consumeFragment.setDataBean(data);
        }

        public void setRechargeData(RechargeHistoryBean data){
            rechargeFragment.setDataBean(data);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are keyed by the tab constants, so position 1 is consumption and position 0
            // recharge; any other position gets an empty title.
            if(position == TAB_INDEX_CONSUME){
                 return "消费记录";
            }
            if(position == TAB_INDEX_RECHARGE){
                 return "订单记录";
            }
            return "";
        }
    }


}
