/*
 * ViewHolder that registers itself in init as its item view's click and long-click listener and
 * forwards both events to open hooks that do nothing by default.
 */
package com.midero.homeschool.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ClickableViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener,
    View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        // The default false leaves the long press unconsumed, so Android also delivers a normal
        // click and onItemClick runs unless a subclass returns true.
        return onItemLongClick(v)
    }

    override fun onClick(v: View) {
        onItemClick(v)
    }

    init {
        itemView.apply {
            // Inside apply, this is itemView, so the labeled this is needed to pass the holder
            // itself.
            setOnClickListener(this@ClickableViewHolder)
            setOnLongClickListener(this@ClickableViewHolder)
        }
    }

    open fun onItemLongClick(view: View): Boolean {
        return false
    }


    open fun onItemClick(view: View) {

    }


}
