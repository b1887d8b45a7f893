/*
 * Fills its bounds with the not-purchased prompt and turns taps into calls on a single
 * OnBuyActionListener. initView inflates the layout and wires the buy view and the back icon. Both
 * click handlers read the listener field at tap time, so a listener set after construction still
 * takes effect, and taps before that do nothing.
 */
package com.midero.homeschool.mediaplayer.view.tipsview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.midero.homeschool.R
import com.midero.homeschool.mediaplayer.view.interfaces.OnBackListener

class NotPurchaseView : RelativeLayout {
    companion object {
        private val TAG = NotPurchaseView::class.java.simpleName
    }

    private var backIcon: ImageView? = null
    private var buyButton: View? = null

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
        val notPurchaseView = inflater.inflate(R.layout.alivc_dialog_not_purchase, null)
        // A null root during inflation drops the layout's root params, so MATCH_PARENT is given
        // here.
        addView(notPurchaseView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        val buyText = notPurchaseView.findViewById(R.id.btn_buy) as TextView
        val msg = notPurchaseView.findViewById(R.id.msg) as TextView
        backIcon = notPurchaseView.findViewById(R.id.ic_back) as ImageView
        buyButton = notPurchaseView.findViewById<View>(R.id.buy)
        buyButton!!.setOnClickListener {
            buyClickListener?.let {
                it.onBuy()
            }
        }

        // The back icon calls onBuyClick, which OnBuyActionListener inherits from OnBackListener,
        // rather than onBuy.
        backIcon!!.setOnClickListener {
            buyClickListener?.onBuyClick()
        }
    }

    fun setOnBuyClickListener(l: OnBuyActionListener) {
        buyClickListener = l
    }

    /**
     * Set through setOnBuyClickListener, where a later call replaces the earlier listener.
     */
    private var buyClickListener: OnBuyActionListener? = null

    /**
     * Extends OnBackListener with the purchase callback, so one object handles taps on both views.
     */
    interface OnBuyActionListener : OnBackListener {
        fun onBuy()
    }
}
