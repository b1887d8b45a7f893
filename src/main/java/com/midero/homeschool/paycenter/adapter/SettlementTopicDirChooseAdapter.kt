/*
 * Lists topic directories at settlement, each row showing a radio button, a name and a total
 * price. Tapping a row only posts a StatusEvent with the row's adapter position and changes no
 * data. Selection is therefore left to whoever receives the event, and the row shows it only after
 * being bound again. Unlike the other choose adapters, this holder keeps no reference to its bean,
 * because the click needs nothing but the position.
 */
package com.midero.homeschool.paycenter.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.midero.homeschool.R
import com.midero.homeschool.base.BaseListAdapter
import com.midero.homeschool.base.ClickableViewHolder
import com.midero.homeschool.user.bean.SettlementTopicDirBean
import com.midero.homeschool.user.bean.UserCoinAccount
import com.midero.homeschool.user.event.StatusEvent
import com.midero.homeschool.util.EventBusHelper

class SettlementTopicDirChooseAdapter : BaseListAdapter<SettlementTopicDirBean> (){

    /**
     * The cast holds because onCreateViewHolder only creates this holder type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SalePackChooseHolder).bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SalePackChooseHolder.create(parent)
    }

    class SalePackChooseHolder(itemView: View) : ClickableViewHolder<SettlementTopicDirBean>(itemView) {

        private val checkedView: RadioButton = itemView.findViewById(R.id.is_checked_view)
        private val nameView: TextView = itemView.findViewById(R.id.item_name_view)
        private val priceView: TextView = itemView.findViewById(R.id.item_price_view)

        init {
            // The shared layout's arrow is hidden because these rows open nothing.
            itemView.findViewById<View>(R.id.right_arrow_view).visibility = View.GONE
            // The radio button takes no focus or clicks, so every tap goes to onItemClick on the
            // row.
            checkedView.isFocusable = false
            checkedView.isClickable = false
        }

        override fun onItemClick(view: View) {
            EventBusHelper.post(StatusEvent(adapterPosition))
        }

        fun bind(bean: SettlementTopicDirBean) {
            reset()
            // The checked state and the enabled state of both texts follow bean.isSelected.
            checkedView.isChecked = bean.isSelected
            nameView.isEnabled = bean.isSelected
            priceView.isEnabled = bean.isSelected
            nameView.text = bean.name
            // The price comes from bean.totalPrice, formatted by formatDisplayCNY.
            priceView.text = UserCoinAccount.formatDisplayCNY(bean.totalPrice)
        }

        fun reset() {
            checkedView.isChecked = false
            nameView.text = null
            priceView.text = null
        }

        companion object {
            fun create(parent: ViewGroup): SalePackChooseHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.sale_pack_choose_item_view, parent, false)
                return SalePackChooseHolder(view)
            }
        }

    }
}
