package com.midero.homeschool.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The live app's list: a RecyclerView that lays its items out in a vertical list unless its
 * user changes the orientation.
 */
class AdmireListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    init {
        super.setLayoutManager(LinearLayoutManager(context))
    }

    override fun getLayoutManager(): LinearLayoutManager = super.getLayoutManager() as LinearLayoutManager

    /** scrolls so that the item at position starts offset pixels below the list's top */
    fun centerItem(position: Int, offset: Int) {
        layoutManager.scrollToPositionWithOffset(position, offset)
    }
}
