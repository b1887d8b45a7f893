/*
 * Inflates layout_head_view into this FrameLayout and keeps its avatar image and its text view.
 * setHead and setShowText then fill these two views.
 */
package com.midero.homeschool.reading.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.midero.homeschool.R
import com.midero.homeschool.view.AdmireImageView

/**
 * 为你加采 ：点赞头像控件
 */
class LikeHeadView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var headImage: AdmireImageView? = null
    private var showTextView: TextView? = null
    init {
        initView(context)
    }
    private fun initView(context: Context) {
        // attachToRoot is true, so the inflated views become children of this view, and the
        // findViewById calls below search among them.
        LayoutInflater.from(context).inflate(R.layout.layout_head_view, this,true)
        headImage = findViewById(R.id.ivHead)
        showTextView = findViewById(R.id.tvText)
    }

    /**
     * 设置头像
     * @param url 图片地址
     */
    fun setHead(url:String?){
        // The url is passed on as given, null included.
        headImage?.setImage(url)
    }

    fun setShowText(text:String?){
        showTextView?.text = text
    }
}
