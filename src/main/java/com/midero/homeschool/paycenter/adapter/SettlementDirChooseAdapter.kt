/*
 * Lists book directories at settlement, each row showing a radio button, a name and a total price.
 * Tapping a row flips the selection of the directory's catalogBean, copies the new state to every
 * entry in childList, and posts an IndexEvent with the row's adapter position. The holder does not
 * redraw itself, so the row shows the new state only after it is bound again. During bind, the
 * checked state and the enabled state of the texts are both read from catalogBean.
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
import com.midero.homeschool.user.bean.SettlementBookDirBean
import com.midero.homeschool.user.bean.UserCoinAccount
import com.midero.homeschool.user.event.IndexEvent
import com.midero.homeschool.util.EventBusHelper

class SettlementDirChooseAdapter : BaseListAdapter<SettlementBookDirBean>(){

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SalePackChooseHolder).bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SalePackChooseHolder.create(parent)
    }

    class SalePackChooseHolder(itemView: View) : ClickableViewHolder<SettlementBookDirBean>(itemView) {

        private val checkedView: RadioButton = itemView.findViewById(R.id.is_checked_view)
        private val nameView: TextView = itemView.findViewById(R.id.item_name_view)
        private val priceView: TextView = itemView.findViewById(R.id.item_price_view)
        private var dir: SettlementBookDirBean?=null

        init {
            // These rows have no second level to open, so the shared layout's arrow is hidden.
            itemView.findViewById<View>(R.id.right_arrow_view).visibility = View.GONE
            // The radio button takes no focus or clicks, so a tap reaches the row's onItemClick,
            // where parent and children are toggled together.
            checkedView.isFocusable = false
            checkedView.isClickable = false
        }

        override fun onItemClick(view: View) {
            // Example: if the catalog is selected, isChecked becomes false, and the catalog and
            // all its children are set to false. A directory bound with a null catalogBean throws
            // here.
            val isChecked = !dir!!.catalogBean!!.isSelected
            dir!!.catalogBean!!.isSelected = isChecked
            for (childBean in dir!!.childList){
                childBean.isSelected = isChecked
            }

            // The position is read when the click happens, so it matches the row's current place
            // in the list.
            EventBusHelper.post(IndexEvent(adapterPosition))
        }

        fun bind(bean: SettlementBookDirBean) {
            reset()
            dir = bean
            val catalogBean = bean.catalogBean
            // Without a catalogBean the row stays as reset left it: unchecked, with empty name and
            // price.
            if(catalogBean != null){
                checkedView.isChecked = catalogBean.isSelected
                nameView.isEnabled = catalogBean.isSelected
                priceView.isEnabled = catalogBean.isSelected
                nameView.text = catalogBean.name
                // The price is the whole directory's getTotalPrice, formatted by formatDisplayCNY.
                priceView.text = UserCoinAccount.formatDisplayCNY(bean.getTotalPrice())
            }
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
