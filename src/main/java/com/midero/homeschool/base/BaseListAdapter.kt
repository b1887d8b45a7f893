package com.midero.homeschool.base

import androidx.recyclerview.widget.RecyclerView

/**
 * Fixes the holder type to the plain RecyclerView.ViewHolder.
 */
abstract class BaseListAdapter <T> : ListDataAdapter<T, RecyclerView.ViewHolder>() {
    /** the adapter's items, under the name its subclasses use */
    val dataList: List<T>
        get() = items
}
