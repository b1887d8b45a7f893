/*
 * Shows the details of one consumption trade on top of the shared deal-detail screen. launch packs
 * the trade into the intent under "__DATA". onCreate lets the base class inflate and bind the
 * views, then sets the title and the balance hint. bindDealContent then reads the trade back and
 * appends labeled rows in a fixed order. For a trade with an external trade id, one unlabeled row
 * holds a link to the consumer-detail web page for that trade.
 */
package com.midero.homeschool.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.main.activity.ResMallWebActivity;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.user.bean.ConsumeHistoryBean;
import com.midero.homeschool.util.ui.ActivityUtil;

/**
 * desc   :消费详情
 */

public class ConsumeDealDetailAct extends DealDetailAct {
    public static void launch(BaseActivity activity, ConsumeHistoryBean.TradesBean tradeBean) {
        Bundle bundle = new Bundle();
        // The key must match the one read back in bindDealContent.
        bundle.putParcelable("__DATA", tradeBean);
        ActivityUtil.next(activity, ConsumeDealDetailAct.class, bundle, 0);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run first: the base onCreate sets the layout and binds the views that
        // setBalanceHint and every row rely on.
        super.onCreate(savedInstanceState);
        super.setTitle(getString(R.string.consume_deal_detail_str));
        super.setBalanceHint(getString(R.string.consume_deal_detail_pay_str));
        bindDealContent();
    }

    private void bindDealContent() {
        // Assumes the activity was started through launch; without the extra this is null and the
        // next line throws a NullPointerException.
        ConsumeHistoryBean.TradesBean tradeBean = getIntent().getParcelableExtra("__DATA");
        myAccountBalance.setText(tradeBean.getPayCoins());
        // Rows appear in call order, so moving these calls reorders the screen.
        generateItemView(getString(R.string.deal_content_str), tradeBean.content);

        if (tradeBean.hasExtTradeId()) {
            // The link row has no label; generateItemView sets LinkMovementMethod, which makes the
            // span clickable.
            generateItemView(null, generateToDetailSS(tradeBean.tradeId));
        }
        String validTimeStr = tradeBean.getValidTimeShowStr();
        // Skipped when the validity text is null or empty.
        if (!TextUtils.isEmpty(validTimeStr)) {
            generateItemView(getString(R.string.valid_date_str), validTimeStr);
        }
        // createdAt goes through dateFormat, which shows an empty string for 0.
        generateItemView(getString(R.string.deal_date_str), super.dateFormat(tradeBean.createdAt));
        generateItemView(getString(R.string.deal_order_number_str), tradeBean.tradeId);
        generateItemView(getString(R.string.deal_order_from_platform_str), tradeBean.fromPlatform);

        // 余额支付
        if (tradeBean.payMethod == 0) {
            // For payMethod 0 the pay-way row repeats the paid amount: a getPayCoins of "10" gives
            // "余额 10".
            String payWayContent = "余额 " + tradeBean.getPayCoins();
            generateItemView(getString(R.string.deal_pay_way_str), payWayContent);
        }
    }

    private SpannableString generateToDetailSS(final String tradeId) {

        StringBuilder builder = new StringBuilder();
        builder.append("查看明细");
        SpannableString spannableString = new SpannableString(builder);

        // The span runs from 0 to the text length, so it covers the whole "查看明细" text.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.bg_color_primary));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                String priviledgeUrl = ApiConst.getSmartFactoryH5Url(ConsumeDealDetailAct.this);
                // Appends the trade id as a query parameter to the base URL: tradeId T1 gives the
                // base followed by /static/find/consumerdetail?tradeId=T1.
                String finalUrl = String.format("/static/find/consumerdetail?tradeId=%s", tradeId);
                ResMallWebActivity.launch(ConsumeDealDetailAct.this, priviledgeUrl + finalUrl);
            }
        }, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

}
