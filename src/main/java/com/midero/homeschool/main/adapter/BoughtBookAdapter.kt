/*
 * Shows bought items as grid cells: onCreateViewHolder builds each BoughtBookGridViewHolder with
 * the listener set through setListener, and onBindViewHolder hands it the item at that position.
 */
package com.midero.homeschool.main.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.midero.homeschool.base.BaseListAdapter
import com.midero.homeschool.main.bean.BoughtProductInfoBean

class BoughtBookAdapter : BaseListAdapter<BoughtProductInfoBean.BoughtItemInfo>() {
    private var listener: BoughtBookGridViewHolder.BoughtBookActionListener? = null

    fun setListener(listener: BoughtBookGridViewHolder.BoughtBookActionListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = (holder as BoughtBookGridViewHolder)
        vh.bind(dataList!![position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // setListener has to be called before the list first creates holders, because the listener
        // is asserted non-null here and every holder receives the same listener.
        return BoughtBookGridViewHolder.create(parent, listener!!)
    }
}
