/*
 * Extension delegates for ViewHolder properties, such as val title by
 * bindView<TextView>(R.id.title). Each one looks up a view, string or color from itemView on its
 * first read and caches it for later reads.
 */
package com.midero.homeschool.base

import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

/**
 * 获取控件
 */
fun <T : View> RecyclerView.ViewHolder.bindView(res: Int) = lazy {
    this.itemView.findViewById<T>(res)
}

/**
 * 获取字符串
 */
fun RecyclerView.ViewHolder.bindString(@StringRes res: Int) = lazy {
    this.itemView.resources.getString(res)
}

/**
 * 获取颜色
 */
fun RecyclerView.ViewHolder.bindColor(@ColorRes res: Int) = lazy {
    this.itemView.resources.getColor(res)
}
