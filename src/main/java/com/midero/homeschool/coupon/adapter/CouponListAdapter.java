/*
 * Turns a list of CouponInfo into rows of two view types. Coupons are bound by CouponHolder. A
 * fixed hint ticket stands in for null entries and for card types outside 1 to 4. The type
 * constants, inflateCard, createUnknownHolder and CouponHolder are protected or public so
 * InvalidCouponListAdapter can reuse them. Tapping a card marks its coupon selected and posts
 * SelectCouponMessage with the coupon and its adapter position through EventBusHelper.
 */
package com.midero.homeschool.coupon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.coupon.bean.Coupon;
import com.midero.homeschool.eventbus.coupon.SelectCouponMessage;
import com.midero.homeschool.util.ui.ScreenUtil;

/**
 * J5's coupon list (MyCouponAct, ValidCouponActivity, SettlementCouponFragment on the support
 * library's list): one ticket per coupon of a known card type, a hint row for the others. A tap
 * selects the coupon and posts SelectCouponMessage with its position.
 */
public class CouponListAdapter extends BaseRecyclerViewAdapter<Coupon.CouponInfo> {

    protected static final int TYPE_COUPON = 0;
    protected static final int TYPE_UNKNOWN = 1;

    @Override
    public int getItemViewType(int position) {
        Coupon.CouponInfo couponInfo = mItemList.get(position);
        // Null entries and card types outside 1..4 get the hint row instead of a card.
        if (couponInfo != null && couponInfo.getCardType() >= 1 && couponInfo.getCardType() <= 4) {
            return TYPE_COUPON;
        }
        return TYPE_UNKNOWN;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_COUPON) {
            return new CouponHolder(inflateCard(parent));
        }
        return createUnknownHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Hint rows carry no data, so only card holders are bound.
        if (holder instanceof CouponHolder) {
            ((CouponHolder) holder).bind(mItemList.get(position));
        }
    }

    protected static View inflateCard(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_card, parent, false);
    }

    /** A fixed hint (update the app to see this coupon) on a ticket; taps do nothing. */
    protected static RecyclerView.ViewHolder createUnknownHolder(ViewGroup parent) {
        Context context = parent.getContext();
        TextView textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#36cadc"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        textView.setGravity(Gravity.CENTER);
        textView.setText(context.getString(R.string.unknown_coupon_update_hint_str));
        // The 128 dp text sits inside a 140 dp ticket.
        textView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dpToPx(context, 128)));
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dpToPx(context, 140)));
        layout.setBackgroundResource(R.drawable.coupon_list_ticket_valid);
        layout.addView(textView);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the layout.
        return new RecyclerView.ViewHolder(layout) {
        };
    }

    public static class CouponHolder extends BaseRecyclerViewAdapter.BaseViewHolder<Coupon.CouponInfo> {
        protected final TextView discountInfoView;
        protected final TextView useFlagView;
        protected final TextView nameView;
        protected final TextView timeView;
        protected final TextView conditionView;
        protected final TextView digestView;
        private final View selectIconView;
        private Coupon.CouponInfo couponInfo;

        public CouponHolder(View itemView) {
            super(itemView);
            selectIconView = itemView.findViewById(R.id.selectIconView);
            discountInfoView = (TextView) itemView.findViewById(R.id.discount_info_view);
            useFlagView = (TextView) itemView.findViewById(R.id.coupon_use_flag_view);
            nameView = (TextView) itemView.findViewById(R.id.coupon_name_view);
            timeView = (TextView) itemView.findViewById(R.id.coupon_time_view);
            conditionView = (TextView) itemView.findViewById(R.id.discount_condition_view);
            digestView = (TextView) itemView.findViewById(R.id.digest_info_view);
            // Default ticket; a subclass may replace it after this constructor runs.
            itemView.setBackgroundResource(R.drawable.coupon_list_ticket_valid);
        }

        @Override
        public void bind(Coupon.CouponInfo couponInfo) {
            // Every field is set on each bind, so reset only has to drop the coupon and hide the
            // tick.
            this.couponInfo = couponInfo;
            discountInfoView.setText(formatValue(couponInfo));
            nameView.setText(couponInfo.getCardTitle());
            timeView.setText(couponInfo.getExpireDate());
            conditionView.setText(couponInfo.getCardLeastCost());
            digestView.setText(couponInfo.getTheme());
            // The tick follows isSelected only at bind time.
            selectIconView.setVisibility(couponInfo.isSelected ? View.VISIBLE : View.GONE);
        }

        @Override
        public void reset() {
            couponInfo = null;
            selectIconView.setVisibility(View.GONE);
        }

        @Override
        public void onItemClick(View v) {
            if (couponInfo == null) {
                return;
            }
            // Only this coupon's flag is set, and no rebind happens here, so the tick appears once
            // the row is bound again. Other coupons' flags are not touched here.
            couponInfo.isSelected = true;
            EventBusHelper.post(new SelectCouponMessage(couponInfo, getAdapterPosition()));
        }

        /** The value in a large size and its unit in a small one; smaller sizes for long values. */
        private static SpannableString formatValue(Coupon.CouponInfo couponInfo) {
            String value = couponInfo.cardValue == null ? "" : couponInfo.cardValue;
            String unit = couponInfo.unit == null ? "" : couponInfo.unit;
            SpannableString text = new SpannableString(value + unit);
            // Value and unit together decide the sizes. Example: "5" + "元" is 2 characters, giving
            // 38 dp and 16 dp; "100" + "元" is 4, giving 28 dp and 10 dp.
            boolean longText = text.length() > 3;
            // The true flag makes the sizes dp. A null value or unit counts as empty, so a null
            // value leaves the first span covering no characters.
            text.setSpan(new AbsoluteSizeSpan(longText ? 28 : 38, true), 0, value.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            text.setSpan(new AbsoluteSizeSpan(longText ? 10 : 16, true), value.length(), text.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return text;
        }
    }
}
