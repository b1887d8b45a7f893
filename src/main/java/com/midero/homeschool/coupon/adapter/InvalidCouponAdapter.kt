/*
 * Builds the rows of a coupon list in which every coupon is no longer usable, and tells used
 * coupons apart from other invalid ones. getItemViewType takes the base type from CouponAdapter
 * and adds a used bit in the third byte. onCreateViewHolder and onBindViewHolder split that type
 * back into its low byte and the bit, then pick UsedCouponHolder or InvalidCouponHolder. Both
 * holders inflate the same coupon card layout and only restyle it, and neither reacts to taps.
 */
package com.midero.homeschool.coupon.adapter

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.midero.homeschool.R
import com.midero.homeschool.coupon.bean.Coupon

class InvalidCouponAdapter : CouponAdapter() {

    /**
     * Equals 0x10000, so it sits inside the 0xff0000 mask checked below and leaves the low byte,
     * which holds the base type, untouched.
     */
    private val usedFlag = 1 shl 16

    override fun getItemViewType(position: Int): Int {
        var viewType = super.getItemViewType(position)
        val ci = items[position] as? Coupon.CouponInfo
        // A null item or one that is not a CouponInfo gives a null deprecated value, which
        // compares unequal, so only items whose deprecated field matches this literal get the used
        // bit.
        if (ci?.deprecated.equals("已使用", ignoreCase = true)) {
            viewType = viewType or usedFlag
        }
        return viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        val flag = 0xff0000
        // For example, a used coupon of base type 0 has type 0x10000: the low byte is 0 and the
        // masked bit equals usedFlag, so it binds as used. Types other than 0 are not bound here.
        when (viewType and 0xff) {
            0 -> {
                if (usedFlag == (viewType and flag)) {
                    val vh = holder as UsedCouponHolder
                    vh.bind(items[position] as Coupon.CouponInfo)
                } else {
                    val vh = holder as InvalidCouponHolder
                    vh.bind(items[position] as Coupon.CouponInfo)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType and 0xff) {
            0 -> {
                if (usedFlag == (viewType and 0xff0000)) {
                    UsedCouponHolder.create(parent)
                } else {
                    InvalidCouponHolder.create(parent)
                }
            }
            else -> UnknownCouponHolder.create(parent)
        }
    }



    class InvalidCouponHolder(itemView: View) : CouponHolder(itemView) {

        init {
            val ctx = itemView.context
            val resource: Resources = ctx.resources
            discountInfoView.setTextColor(resource.getColor(R.color.white))
            nameView.setTextColor(resource.getColor(R.color.white))
            timeView.setTextColor(resource.getColor(R.color.white))
            conditionView.setTextColor(resource.getColor(R.color.font_color_fourth))
            digestView.setTextColor(resource.getColor(R.color.font_color_fourth))
            useFlagView.visibility = View.VISIBLE
            itemView.setBackgroundResource(R.drawable.coupon_list_ticket_invain)
        }

        override fun onItemClick(view: View) {
            // do nothing
        }

        companion object {

            fun create(parent: ViewGroup) : InvalidCouponHolder {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.coupon_card, parent, false)
                return InvalidCouponHolder(view)
            }

        }

    }

    class UsedCouponHolder(itemView: View) : CouponHolder(itemView) {

        init {
            val ctx = itemView.context
            val resource: Resources = ctx.resources

            // Used cards keep their colours but draw the text at 60 percent opacity.
            discountInfoView.alpha = 0.6f
            nameView.alpha = 0.6f
            timeView.alpha = 0.6f
            conditionView.alpha = 0.6f
            digestView.alpha = 0.6f
            useFlagView.visibility = View.VISIBLE
            itemView.setBackgroundResource(R.drawable.coupon_list_ticket_used)
        }

        override fun onItemClick(view: View) {
            // do nothing
        }

        companion object {

            fun create(parent: ViewGroup) : UsedCouponHolder {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.coupon_card, parent, false)
                return UsedCouponHolder(view)
            }

        }

    }

}
