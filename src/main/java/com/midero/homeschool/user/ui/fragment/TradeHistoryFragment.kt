/*
 * Base for the trade-history lists. T is the subclass's bean type and D is the row item type.
 * createView inflates the list layout, and the list is wired up only in onDelayedLoad, where a
 * divider is added and the subclass's createAdapter result is set on listView. TradeHistoryAdapter
 * inflates one shared row layout and leaves holder creation to subclasses. TradeHistoryViewHolder
 * looks up the three row text views once and clears them in bind. Subclass adapters cast holders
 * to their own type in onBindViewHolder.
 */
package com.midero.homeschool.user.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.midero.homeschool.BaseFragment
import com.midero.homeschool.R
import com.midero.homeschool.base.BaseListAdapter
import com.midero.homeschool.base.ClickableViewHolder
import com.midero.homeschool.view.AdmireListView
import com.midero.toolkit.view.BaseRecyclerView

abstract class TradeHistoryFragment<T, D> : BaseFragment() {


    /**
     * Called from onDelayedLoad, each time that method runs.
     */
    protected abstract fun createAdapter(): TradeHistoryAdapter<D>

    /**
     * Stays null until onDelayedLoad runs; only this class can assign it, and the subclasses'
     * setHistoryData methods depend on it.
     */
    var adapter: TradeHistoryAdapter<D>? = null
        private set

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.view_deal_history_list, container, false)
        // Replaces the params that inflate took from container, so the list fills the width and
        // wraps its height.
        rootView.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return rootView
    }

    override fun onDelayedLoad() {
        super.onDelayedLoad()
        val  listView =
            requireView().findViewById<AdmireListView>(R.id.listView)
        // The two flags are joined with or so the divider uses both the right and bottom settings.
        listView.addItemDecoration(BaseRecyclerView.DividerDecoration(requireContext(), 15f).apply {
            this.setFlags(
                BaseRecyclerView.rightFlag
                        or BaseRecyclerView.bottomFlag)
        })
        // The adapter is created here and not in createView, so list data can only be set after
        // the delayed load.
        adapter = createAdapter()
        requireView().findViewById<AdmireListView>(R.id.listView).setAdapter(adapter)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    abstract class TradeHistoryAdapter<T> : BaseListAdapter<T>() {
        /**
         * Every row, whatever its type, uses the same item layout.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.my_account_deal_history_item, parent, false)
            return createViewHolder(itemView)
        }

        abstract fun createViewHolder(itemView: View): TradeHistoryViewHolder<T>
    }

    open class TradeHistoryViewHolder<T> : ClickableViewHolder<T> {
        /**
         * The row layout must contain these ids; a missing view fails the cast when the holder is
         * built.
         */
        val sumView: TextView = itemView.findViewById<View>(R.id.sum_consumption_view) as TextView
        val nameView: TextView = itemView.findViewById<View>(R.id.name_view) as TextView
        val timeView: TextView =  itemView.findViewById<View>(R.id.time_view) as TextView

        constructor(itemView: View) : super(itemView) {
        }

        /**
         * Subclasses call this before filling the views, so every field starts empty.
         */
        open fun bind(p: T) {
            this.clearViews()
        }

        open fun clearViews() {
            sumView.text = null
            nameView.text = null
            timeView.text = null
        }
    }
}
