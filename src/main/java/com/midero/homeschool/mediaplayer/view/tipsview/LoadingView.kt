/*
 * Shows a loading indicator whose caption is the loading string plus a percentage. Each
 * constructor inflates the same layout into this view and keeps its net_speed text. setProgress
 * later rewrites that text, and setOnlyLoading hides the loading_layout child.
 */
package com.midero.homeschool.mediaplayer.view.tipsview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.midero.homeschool.R

class LoadingView : RelativeLayout {
    companion object {
        private val TAG = LoadingView::class.java.simpleName
    }

    private var loadingText: TextView? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        val ctx = context
        val inflater = ctx.applicationContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val res = context.resources
        // Inflating with a null root drops the layout's own root params, so the size is given
        // explicitly when the view is added.
        val loadingView = inflater.inflate(R.layout.alivc_dialog_loading, null)
        val loadingwidth = res.getDimensionPixelSize(
                R.dimen.alivc_dialog_loading_width)
        val loadingHeight = res.getDimensionPixelSize(
                R.dimen.alivc_dialog_loading_width)
        addView(loadingView, RelativeLayout.LayoutParams(loadingwidth, loadingHeight))
        loadingText = loadingView.findViewById(R.id.net_speed) as TextView
        // The caption starts as the loading string followed by " 0%".
        loadingText?.setText(ctx.getString(R.string.alivc_loading) + " 0%")

    }

    fun setProgress(progress: Int) {
        // Depends on initView having set loadingText in every constructor. Progress 45 puts "45%"
        // directly after the loading string, with no space, unlike the initial caption.
        loadingText!!.setText(context.getString(R.string.alivc_loading) + progress + "%")
    }

    /**
     * 显示只有加载文字界面
     *
     */
    fun setOnlyLoading() {
        val stub = findViewById<View>(R.id.loading_layout)
        stub.visibility=View.GONE
    }
}
