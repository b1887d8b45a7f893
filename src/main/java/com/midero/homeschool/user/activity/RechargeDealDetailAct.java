/*
 * Shows the detail page for one recharge order, using the inherited DealDetailAct layout with its
 * own title, balance hint and a fixed list of labelled rows. launch puts the order into the intent
 * extras under "__DATA", and onCreate reads it back from there.
 */
package com.midero.homeschool.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.user.bean.RechargeHistoryBean;
import com.midero.homeschool.util.ui.ActivityUtil;

public class RechargeDealDetailAct extends DealDetailAct{
    /**
     * Starting the screen any other way leaves "__DATA" missing, and bindDealContent then gets a
     * null order.
     */
    public static void launch(BaseActivity act, RechargeHistoryBean.Order order) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("__DATA",order);
        ActivityUtil.next(act,RechargeDealDetailAct.class,bundle,0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.recharge_deal_detail_str));
        setBalanceHint(getString(R.string.recharge_deal_detail_pay_str));
        bindDealContent();
    }

    /**
     * Rows come out in call order: content, date, order number, source platform, pay way. The
     * creation time goes through the inherited dateFormat; every other value is shown as it is.
     */
    private void bindDealContent(){
        RechargeHistoryBean.Order order = (RechargeHistoryBean.Order) getIntent().getParcelableExtra("__DATA");
        myAccountBalance.setText(order.getPayMoney());
        generateItemView(getString(R.string.deal_content_str),order.content);
        generateItemView(getString(R.string.deal_date_str), dateFormat(order.createdAt));
        generateItemView(getString(R.string.deal_order_number_str),order.uuid);
        generateItemView(getString(R.string.deal_order_from_platform_str),order.fromPlatform);
        generateItemView(getString(R.string.deal_pay_way_str),order.paymentSpText);
    }
}
