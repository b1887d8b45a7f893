package com.midero.homeschool.base

import androidx.recyclerview.widget.RecyclerView

/**
 * Fixes the holder type to the plain RecyclerView.ViewHolder.
 */
abstract class BaseListAdapter1 <T> : ListDataAdapter<T, RecyclerView.ViewHolder>() {

}
