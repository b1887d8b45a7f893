/*
 * Lists coupons in a RecyclerView using two row kinds: items whose cardType is 1 to 4 get a full
 * coupon card, and any other item, or a null entry, gets a fixed hint row. getItemViewType picks
 * the kind, onCreateViewHolder builds the matching holder, and onBindViewHolder fills card rows
 * only. Tapping a card marks its coupon selected and posts a CouponInfoEvent with the row position
 * through EventBusHelper; the adapter does not redraw rows itself.
 */
package com.midero.homeschool.coupon.adapter

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.midero.homeschool.R
import com.midero.homeschool.base.BaseListAdapter
import com.midero.homeschool.base.ClickableViewHolder
import com.midero.homeschool.coupon.bean.Coupon
import com.midero.homeschool.user.event.CouponInfoEvent
import com.midero.homeschool.util.EventBusHelper
import com.midero.toolkit.util.dpToPx

open class CouponAdapter : BaseListAdapter<Coupon.CouponInfo>() {
    override fun getItemViewType(position: Int): Int {
        // items!! throws if the list was never set; a null entry at this position falls through to
        // type 1.
        val couponInfo = items!![position]
        if (null != couponInfo) {
            // For example cardType 3 gives a card row (0), while cardType 5 gives the hint row
            // (1).
            return if (1 == couponInfo.cardType || 2 == couponInfo.cardType || 3 == couponInfo.cardType  || 4 == couponInfo.cardType) 0 else 1
        }
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Hint rows are not bound because their text is fixed when the view is built.
        if (getItemViewType(position) == 0) {
            (holder as CouponHolder).bind(items!![position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) CouponHolder.create(parent) else UnknownCouponHolder.create(parent)
    }

    /**
     * Open so subclasses can restyle the card through onBind and the protected views.
     */
    open class CouponHolder(itemView: View) : ClickableViewHolder<Coupon.CouponInfo>(itemView) {
        companion object {
            fun create(parent: ViewGroup): CouponAdapter.CouponHolder {
                val itemView: View = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_card, parent, false)
                return CouponAdapter.CouponHolder(itemView)
            }
        }

        /**
         * Set by bind and read by onItemClick, so a click before the first bind throws.
         */
        private var couponInfo: Coupon.CouponInfo? = null
        @JvmField protected val discountInfoView: TextView
        @JvmField protected val useFlagView: TextView
        @JvmField protected val nameView: TextView
        @JvmField protected val timeView: TextView
        @JvmField protected val conditionView: TextView
        @JvmField protected val digestView: TextView
        private val selectIconView: View

        /**
         * Runs after the text fields are filled and before the selection icon is updated.
         */
        protected open fun onBind() {}

        override fun onItemClick(view: View) {
            // Only the data flag changes here; the icon reflects it the next time this row is
            // bound.
            couponInfo!!.isSelected = true
            // adapterPosition is RecyclerView.NO_POSITION (-1) if the row is no longer in the
            // adapter's data.
            EventBusHelper.post(CouponInfoEvent(couponInfo!!, adapterPosition))
        }

        fun bind(couponInfo: Coupon.CouponInfo) {
            this.couponInfo = couponInfo
            this.discountInfoView.setText(formatValue(couponInfo))
            this.nameView.setText(couponInfo.cardTitle)
            this.timeView.setText(couponInfo.expireDate)
            this.conditionView.setText(couponInfo.cardLeastCost)
            this.digestView.setText(couponInfo.theme)
            this.onBind()
            this.selectIconView.setVisibility(if (couponInfo.isSelected) View.VISIBLE else View.GONE)
        }

        protected fun formatValue(couponInfo: Coupon.CouponInfo): SpannableString {
            // An empty or null value gives a length of 0, but the concatenation below still
            // requires cardValue to be non-null.
            val digitLen = if (TextUtils.isEmpty(couponInfo.cardValue)) 0 else couponInfo.cardValue!!.length
            val unitLen = if (TextUtils.isEmpty(couponInfo.unit)) 0 else couponInfo.unit!!.length
            val spannableString = SpannableString(couponInfo.cardValue!! + (couponInfo.unit ?: ""))
            // 内容较长时使用较小字号
            if (spannableString.length > 3) {
                // The threshold counts the unit as well: "50" with a one-character unit has length
                // 3 and takes the 38/16 sizes, while "100" with one has length 4 and takes 28 on
                // 0..3 and 10 on 3..4; sizes are in dp because the second argument is true.
                spannableString.setSpan(AbsoluteSizeSpan(28, true), 0, digitLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(AbsoluteSizeSpan(10, true), digitLen, unitLen + digitLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            } else {
                // Short values get the larger sizes, for the digits first and then for the unit
                // that follows them.
                spannableString.setSpan(AbsoluteSizeSpan(38, true), 0, digitLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(AbsoluteSizeSpan(16, true), digitLen, unitLen + digitLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            return spannableString
        }

        fun getNameView(): TextView {
            return this.nameView
        }

        fun getTimeView(): TextView {
            return this.timeView
        }

        fun getUseFlagView(): TextView {
            return this.useFlagView
        }

        fun getDigestView(): TextView {
            return this.digestView
        }

        fun getConditionView(): TextView {
            return this.conditionView
        }

        fun getDiscountInfoView(): TextView {
            return this.discountInfoView
        }

        init {
            // Views are looked up once per holder; the valid-ticket background is set here and
            // never changed by bind.
            this.selectIconView = itemView.findViewById(R.id.selectIconView)
            this.discountInfoView = itemView.findViewById(R.id.discount_info_view)
            this.useFlagView = itemView.findViewById(R.id.coupon_use_flag_view)
            this.nameView = itemView.findViewById(R.id.coupon_name_view)
            this.timeView = itemView.findViewById(R.id.coupon_time_view)
            this.conditionView = itemView.findViewById(R.id.discount_condition_view)
            this.digestView = itemView.findViewById(R.id.digest_info_view)
            itemView.setBackgroundResource(R.drawable.coupon_list_ticket_valid)
        }
    }

    /**
     * Typed on Coupon but never bound, since onBindViewHolder skips rows of type 1.
     */
    class UnknownCouponHolder(itemView: View) : ClickableViewHolder<Coupon>(itemView) {
        companion object {
            fun create(parent: ViewGroup): UnknownCouponHolder {
                val context: Context = parent.getContext()
                val textView: TextView = TextView(context)
                // The hint row is built in code, so its colour, size and text are set here instead
                // of in a layout.
                textView.setTextColor(Color.parseColor("#36cadc"))
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f)
                textView.setGravity(Gravity.CENTER)
                textView.setText(parent.getContext().getResources().getString(R.string.unknown_coupon_update_hint_str))
                // The 128dp text sits inside a 140dp row.
                val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 128.0f))
                // RelativeLayout params because the text view's parent is the RelativeLayout
                // below.
                textView.setLayoutParams(params)
                val relativeLayout: RelativeLayout = RelativeLayout(parent.getContext())
                // RecyclerView.LayoutParams because this layout is the row attached directly to
                // the list.
                relativeLayout.setLayoutParams(RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, dpToPx(context, 140.0f)))
                relativeLayout.setBackgroundResource(R.drawable.coupon_list_ticket_valid)
                relativeLayout.addView(textView)
                return UnknownCouponHolder(relativeLayout)
            }
        }

        /**
         * Taps on hint rows are ignored, so no event is posted for unknown coupons.
         */
        override fun onItemClick(view: View) {}
    }

}
