/*
 * Shows a list of payment methods, each row with a radio button, an icon and a name, and reports a
 * tapped row by posting a CountEvent carrying that method's id through EventBusHelper. The adapter
 * only creates and binds PaymentMethodHolder rows, and each holder keeps its bound bean so a later
 * click can read the id. Nothing here changes which method is selected: the radio button only
 * mirrors the bean's isChecked, so the checked row moves only after the beans are updated and the
 * rows are bound again.
 */
package com.midero.homeschool.paycenter.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.midero.homeschool.R
import com.midero.homeschool.base.BaseListAdapter
import com.midero.homeschool.base.ClickableViewHolder
import com.midero.homeschool.user.bean.PaymentMethodBean
import com.midero.homeschool.user.event.CountEvent
import com.midero.homeschool.util.EventBusHelper

class PaymentMethodAdapter : BaseListAdapter<PaymentMethodBean>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PaymentMethodHolder).bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PaymentMethodHolder.create(parent)
    }

    class PaymentMethodHolder(itemView: View) : ClickableViewHolder<PaymentMethodBean>(itemView) {

        private val checkedView = itemView.findViewById<RadioButton>(R.id.is_checked_view)
        private val iconView = itemView.findViewById<ImageView>(R.id.payment_method_icon_view)
        private val nameView = itemView.findViewById<TextView>(R.id.payment_method_name_view)
        /**
         * Null until the first bind; the `!!` in onItemClick relies on bind having run before any
         * click.
         */
        private var paymentMethod: PaymentMethodBean? = null

        override fun onItemClick(view: View) {
            EventBusHelper.post(CountEvent(paymentMethod!!.id))
        }

        fun bind(paymentMethodBean: PaymentMethodBean) {
            // A recycled holder still shows its previous item, so its views are cleared before the
            // new values are applied.
            reset()
            paymentMethod = paymentMethodBean
            checkedView.isChecked = paymentMethodBean.isChecked
            iconView.setBackgroundResource(paymentMethodBean.iconResId)
            nameView.text = paymentMethodBean.name
        }

        fun reset() {
            checkedView.isChecked = false
            iconView.background = null
            nameView.text = null
        }

        companion object {

            fun create(parent: ViewGroup): PaymentMethodHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.payment_method_item_view, parent, false)
                return PaymentMethodHolder(view)
            }
        }
    }
}
