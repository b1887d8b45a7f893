/*
 * Base screen for deal detail pages. It sets activity_deal_detail as the layout, makes the contact
 * hint a clickable customer-service link, and gives subclasses helpers that append title/content
 * rows to dealDetailInfoBoard. addInfoItem and generateItemView wrap plain text in a
 * SpannableString and pass it to addSpannedInfoItem, which inflates one row, sets its margins and
 * adds it at the end of the board, so rows appear in call order. The helpers use views from the
 * inflated layout, so they work only after onCreate has run.
 */
package com.midero.homeschool.user.ui.activity

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.thirdparty.qiyucs.QiyuCSBiz
import com.midero.homeschool.view.AdmireTextView
import com.midero.toolkit.util.dpToPx
import kotlinx.android.synthetic.main.activity_deal_detail.*
import java.text.SimpleDateFormat

abstract class DealDetailAct:BaseActivity() {
    class ServiceLinkClickListener : AdmireTextView.ColorClickableSpan.OnSpanClickListener{
        override fun onClick(widget: View) {
            QiyuCSBiz.toCustomerServiceCentre(widget.context,"","我的账户","交易详情")
        }
    }

    /**
     * A value of 0 means no time and gives an empty string. Any other value is read as epoch
     * milliseconds, and a new formatter is built on each call using the device's default time
     * zone.
     */
    fun formatTime(time:Long) = if (0L==time) "" else SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time)

    fun addSpannedInfoItem(title:String, content: SpannableString, listener: View.OnClickListener?){
        // The row is inflated with the board as its parent but not attached, so it gets that
        // parent's layout params type; it is attached by addView at the end.
        val showView=LayoutInflater.from(this).inflate(R.layout.view_deal_detail_item_view,dealDetailInfoBoard,false)
        val titleView=showView.findViewById<View>(R.id.label_title_view) as TextView
        val contentView=showView.findViewById<View>(R.id.content_view) as TextView
        val arrowView=showView.findViewById<View>(R.id.arrow_view)
        titleView.text=title
        contentView.text=content
        contentView.setTextIsSelectable(true)
        val lp=LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.topMargin=dpToPx(this,16f)
        lp.leftMargin=dpToPx(this,24f)
        // With a listener, the arrow is shown, both the row and its text react to clicks, and the
        // right margin is 8dp. Without one, the arrow keeps its layout default and the margin is
        // 16dp.
        if (null!=listener){
            arrowView.visibility=View.VISIBLE
            contentView.setOnClickListener(listener)
            showView.setOnClickListener(listener)
            lp.rightMargin=dpToPx(this,8f)
        }else{
            lp.rightMargin=dpToPx(this,16f)
        }
        showView.layoutParams=lp
        dealDetailInfoBoard.addView(showView)
    }

    fun addInfoItem(title: String, content: String) = generateItemView(title, content)

    /**
     * The listener defaults to null, so rows from addInfoItem get no arrow and no click handling.
     */
    fun generateItemView(title:String,content:String,listener: View.OnClickListener?=null){
        addSpannedInfoItem(title, SpannableString(content),listener)
    }

    protected fun setBalanceHint(str:String){
        balanceHintView.text = str
    }

    fun applyServiceLink(textView: TextView){
        val content="如有疑问，点击 联系客服"
        val spannable = SpannableString(content)
        // the last four characters form the clickable link
        spannable.setSpan(AdmireTextView.ColorClickableSpan(textView.resources.getColor(R.color.font_color_secondary),
                ServiceLinkClickListener()),content.length-4,content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannable
        // LinkMovementMethod lets the ClickableSpan receive touches; without it the link text is
        // coloured but does nothing when tapped.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deal_detail)
        // This must follow setContentView, because contactCustomerHintView is looked up in the
        // inflated layout.
        applyServiceLink(contactCustomerHintView)
    }
}
