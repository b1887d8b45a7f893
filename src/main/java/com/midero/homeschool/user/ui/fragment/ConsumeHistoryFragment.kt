/*
 * Shows the user's consumption trades on top of TradeHistoryFragment. createAdapter supplies an
 * adapter whose holders fill the shared row layout with the coin amount, the purchased content and
 * a relative time. Tapping a row opens ConsumeDealDetailAct for that trade. setHistoryData
 * replaces the whole list with the bean's trades.
 */
package com.midero.homeschool.user.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.midero.homeschool.user.bean.ConsumeHistoryBean
import com.midero.homeschool.user.ui.activity.ConsumeDealDetailAct
import com.midero.toolkit.util.TimeFormatter

class ConsumeHistoryFragment : TradeHistoryFragment<ConsumeHistoryBean, ConsumeHistoryBean.TradesBean>() {

    override fun createAdapter(): TradeHistoryAdapter<ConsumeHistoryBean.TradesBean> =
        ConsumeHistoryAdapter()

    /**
     * Call this only after onDelayedLoad has created the adapter, because adapter!! throws before
     * then; a null trades list also throws.
     */
    fun setHistoryData(dataBean: ConsumeHistoryBean) {
        adapter!!.replaceItems(dataBean.trades!!)
    }

    /**
     * 消费记录 adapter
     */
    internal class ConsumeHistoryAdapter : TradeHistoryAdapter<ConsumeHistoryBean.TradesBean>() {


        /**
         * The cast holds because createViewHolder returns only ConsumeHistoryViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ConsumeHistoryViewHolder).bindTrade(items!![position])
        }

        override fun createViewHolder(itemView: View): TradeHistoryViewHolder<ConsumeHistoryBean.TradesBean> {
            return ConsumeHistoryViewHolder(itemView)
        }


    }

    internal class ConsumeHistoryViewHolder : TradeHistoryViewHolder<ConsumeHistoryBean.TradesBean> {

        constructor(itemView: View) : super(itemView)

        /**
         * Holds the trade behind the row for the click handler; it stays null until the first
         * bind, and a click before then does nothing.
         */
        private var trade: ConsumeHistoryBean.TradesBean? = null

        override fun onItemClick(view: View) {
            trade?.let { ConsumeDealDetailAct.open(it) }
        }

        fun bindTrade(p: ConsumeHistoryBean.TradesBean) {
            // super.bind clears all three text views first, so a recycled row never shows text
            // from its previous trade.
            super.bind(p)
            trade = p
            // Coins are shown as a spend, for example payCoins 30 gives "-30".
            sumView.text = "-${p.payCoins}"
            nameView.text = "购买 ${p.content}"
            timeView.text = TimeFormatter.formatRelativeTime(p.createdAt)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
