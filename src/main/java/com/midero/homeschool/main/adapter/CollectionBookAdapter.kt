/*
 * Shows collected books as list rows and can find a row by book id. Each row holder is created
 * with the listener set through setListener, and binding passes it the CollectionBookBean at that
 * position.
 */
package com.midero.homeschool.main.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.midero.homeschool.base.BaseListAdapter
import com.midero.homeschool.resourcebox.bean.CollectionBookBean
import com.midero.homeschool.resourcebox.bean.OnlineBookBean

class CollectionBookAdapter : BaseListAdapter<CollectionBookBean>() {
    // Position of the book with the same id (case-insensitive), or -1
    fun indexOfBook(bean: OnlineBookBean): Int {
        val count = itemCount
        if (count == 0){
            return -1
        }
        // Linear scan that returns the first match, so if duplicate ids are present only the
        // lowest position is found. Each entry is expected to have a bookBean with a non-null id.
        for (i in 0 until count){
            val currentBookBean = dataList!![i].bookBean!!
            if (currentBookBean.id!!.equals(bean.id!!, ignoreCase = true)){
                return i
            }
        }
        return -1
    }

    private var listener: CollectionBookListViewHolder.OnBookActionListener? = null

    fun setListener(listener: CollectionBookListViewHolder.OnBookActionListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = (holder as CollectionBookListViewHolder)
        vh.bind(dataList!![position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // setListener must come before the first holder is created, since the listener is asserted
        // non-null here.
        return CollectionBookListViewHolder.create(parent, listener!!)
    }
}
