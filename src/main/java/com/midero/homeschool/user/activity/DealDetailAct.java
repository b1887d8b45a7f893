/*
 * Base screen for a deal-detail page: it inflates a fixed layout, binds four views with
 * ButterKnife and fills the footer with a customer-service link. Subclasses call super.onCreate
 * first, then add rows to the info board through generateItemView. Each call inflates one item,
 * and items appear in call order. Timestamps are turned into text with dateFormat.
 */
package com.midero.homeschool.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.thirdparty.qiyucs.QiyuCSBiz;
import com.midero.homeschool.widget.AdmireTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public abstract class DealDetailAct extends FoundationActivity {
    @BindView(R.id.balance_hint_view)
    public TextView balanceHintView;
    @BindView(R.id.my_account_balance)
    public TextView myAccountBalance;
    @BindView(R.id.deal_detail_info_board)
    public LinearLayout dealDetailInfoBoard;

    @BindView(R.id.contact_customer_hint_view)
    public TextView contactCustomerHintView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_j5_deal_detail);
        // Binding must follow setContentView so the views exist; every bound field stays null
        // until this runs.
        ButterKnife.bind(this);
        setContactCustomerTxt(contactCustomerHintView);
    }

    /**
     * 设置余额之前的提示文字
     */
    protected void setBalanceHint(String balanceHint) {
        balanceHintView.setText(balanceHint);
    }

    public final void setContactCustomerTxt(final TextView view) {
        StringBuilder builder = new StringBuilder();
        builder.append("如有疑问，点击 联系客服");
        SpannableString spannableString = new SpannableString(builder);

        AdmireTextView.CustomClickableSpan customClickableSpan = new AdmireTextView.CustomClickableSpan(view.getResources().getColor(R.color.bg_color_primary),
                new AdmireTextView.CustomClickableSpan.OptListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the chat with an empty custom parameter, passing the two text
                        // labels as source title and source URL.
                        QiyuCSBiz.toCustomerServiceCentre(view.getContext(), "", "我的账户", "交易详情");
                    }
                });

        // The span covers the last four of the 12 characters, indexes 8 to 12, which are 联系客服; any
        // change to the text must keep those words at the end.
        spannableString.setSpan(customClickableSpan, builder.length() - 4, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
        // Without LinkMovementMethod the TextView ignores taps on the span.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void generateItemView(String label, String content) {
        // Wraps plain text so both overloads share one row-building path.
        generateItemView(label, new SpannableString(content));
    }

    public final void generateItemView(String label, SpannableString content) {
        // Inflated against the board with attachToRoot false so the item gets the board's layout
        // params; it is then added explicitly below.
        View itemView = LayoutInflater.from(this).inflate(R.layout.view_deal_detail_item_view, dealDetailInfoBoard, false);
        TextView labelView = (TextView) itemView.findViewById(R.id.label_title_view);
        TextView contentView = (TextView) itemView.findViewById(R.id.content_view);
        labelView.setText(label);
        contentView.setText(content);
        // Selectable text lets the user copy values such as the order number, and the movement
        // method keeps spans in the content clickable.
        contentView.setTextIsSelectable(true);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        dealDetailInfoBoard.addView(itemView);
    }

    public final String dateFormat(long time_s) {
        // Zero stands for no time and yields an empty string.
        if (0 == time_s) return "";

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // SimpleDateFormat formats a Long argument as milliseconds since the epoch in the default
        // time zone; a new formatter is built on every call.
        return df.format(time_s);
    }
}
