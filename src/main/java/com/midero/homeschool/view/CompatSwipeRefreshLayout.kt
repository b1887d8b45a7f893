/*
 * Pull-to-refresh container that creates one AdmireListView, fills itself with it, and uses itself
 * as its own refresh listener. Pull-to-refresh is forwarded to the LoadListener given to
 * setOptListener, and onLoadMore is requested when scrolling comes to rest on the last item. Until
 * a listener is set, both events are dropped.
 */
package com.midero.homeschool.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.midero.homeschool.R

class CompatSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs), SwipeRefreshLayout.OnRefreshListener {
    private var listener: LoadListener? = null

    /**
     * Built in the field initializer, so it already exists when the init block adds it.
     */
    var admireListView: AdmireListView = AdmireListView(context)

    interface LoadListener {
        fun onRefresh(layout: CompatSwipeRefreshLayout)
        fun onLoadMore(layout: CompatSwipeRefreshLayout)
    }

    init {
        val listParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(admireListView, listParams)
        setOnRefreshListener(this)
        setColorSchemeResources(R.color.bg_color_line)
        admireListView.setOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Updated on every scroll step by onScrolled, so onScrollStateChanged sees the
            // position from the latest movement.
            private var lastVisiblePosition: Int = 0
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val adapter = admireListView.adapter
                // scrolling stopped at the last item: ask for more
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null && lastVisiblePosition + 1 == adapter.itemCount) {
                    // Example: with 20 items and a last visible index of 19, 19 + 1 == 20 and
                    // onLoadMore fires; it fires again each time scrolling stops there.
                    listener?.onLoadMore(this@CompatSwipeRefreshLayout)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The list must use a LinearLayoutManager or a subclass; any other manager makes
                // this cast throw.
                val lm = admireListView.layoutManager as LinearLayoutManager
                lastVisiblePosition = lm.findLastVisibleItemPosition()
            }
        })
    }

    override fun onRefresh() {
        listener?.onRefresh(this)
    }

    fun setOptListener(listener: LoadListener) {
        this.listener = listener
    }
}
