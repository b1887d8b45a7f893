/*
 * Lists sales packs to choose at settlement. A pack is catalog-choosable when it has catalogs and
 * is not an overall sale: tapping its row posts a SalesPackEvent with the pack, and its arrow is
 * shown. For any other pack, tapping the row does the same as tapping the radio button, which
 * flips the pack's isSelected and posts BlankEventC. Each row shows the price of the selected
 * catalogs and, when at least one level-1 entry is selected, a count of those entries.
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
import com.midero.homeschool.user.bean.SettlementOnlineBookBean.SalesPacksBean
import com.midero.homeschool.user.bean.UserCoinAccount
import com.midero.homeschool.user.event.BlankEventC
import com.midero.homeschool.user.event.SalesPackEvent
import com.midero.homeschool.util.EventBusHelper

class SettlementSalePackChooseAdapter : BaseListAdapter<SalesPacksBean>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SalePackChooseHolder).bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SalePackChooseHolder.create(parent)
    }

    class SalePackChooseHolder(itemView: View) : ClickableViewHolder<SalesPacksBean>(itemView) {

        private val checkedView: RadioButton = itemView.findViewById(R.id.is_checked_view)
        private val nameView: TextView = itemView.findViewById(R.id.item_name_view)
        private val priceView: TextView = itemView.findViewById(R.id.item_price_view)
        private val descView: TextView = itemView.findViewById(R.id.item_des_view)
        private val arrowView: View = itemView.findViewById(R.id.right_arrow_view)
        private var salesPack: SalesPacksBean? = null

        init {
            // The radio button has its own listener, so even a catalog-choosable pack can be
            // toggled as a whole from it, without opening its catalogs.
            checkedView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    // 设置套餐是否选中
                    salesPack!!.isSelected = !salesPack!!.isSelected
                    // Only the bean changes here; the row shows the new state once it is bound
                    // again.
                    EventBusHelper.post(BlankEventC())
                }
            })
        }

        /**
         * This is computed from the current salesPack each time it is read, so it needs bind to
         * have run first.
         */
        private val isCatalogChoosable: Boolean
            get() = salesPack!!.hasCatalogs() && !salesPack!!.isOverallSale()

        override fun onItemClick(view: View) { // 设置点击事件
            if (isCatalogChoosable) {
                EventBusHelper.post(SalesPackEvent(salesPack!!))
            } else {
                // performClick runs the listener set in init, so tapping the row and tapping the
                // radio button share one toggle path.
                checkedView.performClick()
            }
        }

        fun bind(bean: SalesPacksBean) {
            reset()
            salesPack = bean
            checkedView.isChecked = bean.isSelected
            nameView.isEnabled = bean.isSelected
            priceView.isEnabled = bean.isSelected

            nameView.text = salesPack!!.name
            // The price covers only the selected catalogs, from getSelectedCatalogPrice.
            priceView.text = UserCoinAccount.formatDisplayCNY(salesPack!!.getSelectedCatalogPrice())
            // INVISIBLE hides the arrow but keeps its space, so prices stay aligned across rows.
            arrowView.visibility = if (isCatalogChoosable) View.VISIBLE else View.INVISIBLE

            if (bean.hasCatalogs()) {
                val selectedLevel1Count = bean.getSelectedLevel1Count()
                // Example: with 3 level-1 entries selected, the text is "(3" followed by
                // dir_unit_str and ")". With 0, the description stays empty from reset.
                if (selectedLevel1Count > 0) {
                    descView.text = "(" + selectedLevel1Count +
                            itemView.context.getString(R.string.dir_unit_str) + ")"
                }
            }

        }

        fun reset() {
            checkedView.isChecked = false
            nameView.text = null
            priceView.text = null
            descView.text = null
            // The arrow is made visible again because an earlier bind may have hidden it.
            arrowView.visibility = View.VISIBLE
        }

        companion object {

            fun create(parent: ViewGroup): SalePackChooseHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.sale_pack_choose_item_view, parent, false)
                return SalePackChooseHolder(view)
            }
        }

    }
}
