/*
 * Reuses CouponListAdapter's cards and binding but adds a used view type, so each look is set once
 * when a holder is created instead of on every bind. Coupon cards whose deprecated text is "已使用"
 * get the dimmed used look; other cards get the white expired look. Hint rows stay as in the
 * parent. Both looks show the use flag, and InvalidCouponHolder makes taps do nothing, so no
 * SelectCouponMessage is posted.
 */
package com.midero.homeschool.coupon.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.midero.homeschool.R;
import com.midero.homeschool.coupon.bean.Coupon;

/**
 * J5's list of coupons that can no longer be used (InvalidCouponAct): used ones dimmed on the used
 * ticket, expired ones in white on the invalid ticket. Taps do nothing.
 */
public class InvalidCouponListAdapter extends CouponListAdapter {

    private static final int TYPE_USED = 2;

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        Coupon.CouponInfo couponInfo = mItemList.get(position);
        // Only cards can become used; hint rows keep TYPE_UNKNOWN.
        if (viewType == TYPE_COUPON && "已使用".equalsIgnoreCase(couponInfo.getDeprecated())) {
            return TYPE_USED;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_UNKNOWN) {
            return createUnknownHolder(parent);
        }
        // Styling happens here rather than in bind because each look has its own view type, and a
        // holder is only recycled for its own type. The inherited bind sets texts only and leaves
        // alpha and colours alone.
        CouponHolder holder = new InvalidCouponHolder(inflateCard(parent));
        if (viewType == TYPE_USED) {
            holder.discountInfoView.setAlpha(0.6f);
            holder.nameView.setAlpha(0.6f);
            holder.timeView.setAlpha(0.6f);
            holder.conditionView.setAlpha(0.6f);
            holder.digestView.setAlpha(0.6f);
            holder.itemView.setBackgroundResource(R.drawable.coupon_list_ticket_used);
        } else {
            Resources res = parent.getResources();
            holder.discountInfoView.setTextColor(res.getColor(R.color.white));
            holder.nameView.setTextColor(res.getColor(R.color.white));
            holder.timeView.setTextColor(res.getColor(R.color.white));
            holder.conditionView.setTextColor(res.getColor(R.color.font_color_fourth));
            holder.digestView.setTextColor(res.getColor(R.color.font_color_fourth));
            holder.itemView.setBackgroundResource(R.drawable.coupon_list_ticket_invain);
        }
        holder.useFlagView.setVisibility(View.VISIBLE);
        return holder;
    }

    static class InvalidCouponHolder extends CouponHolder {
        InvalidCouponHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onItemClick(View v) {
            // a coupon that can't be used can't be chosen
        }
    }
}
