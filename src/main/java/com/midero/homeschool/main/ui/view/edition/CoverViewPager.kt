/*
 * Shows a row of cover pages where the centred page is full size and opaque and its neighbours are
 * shrunk and half transparent, with the effect following the finger while swiping. A narrow
 * SoftViewPager sits centred in this layout, clipping is off so side pages draw outside it, and
 * touches on the whole layout are passed to it. setViews wraps each image in a padded FrameLayout
 * and installs the adapter and the page listener, which rescales pages and reports selections
 * through selCallback.
 */
package com.midero.homeschool.main.ui.view.edition

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.adapter.ViewPagerAdapter
import com.midero.homeschool.view.AdmireImageView
import com.midero.homeschool.view.SoftViewPager
import com.midero.toolkit.util.dpToPxFloat

class CoverViewPager(val ctx: Context, set: AttributeSet?) : RelativeLayout(ctx, set) {
    val viewList: MutableList<View> = mutableListOf()
    private val unselectedAlpha = 0.5f
    private val activity: BaseActivity
    var vp: SoftViewPager
        private set
    var selCallback: ((position: Int) -> Unit)? = null
    private val pageChangeListener = PageChangeListener()

    /**
     * 页面宽高比
     */
    private var pageWidthRatio = 0.0f
    private var pageWidth = 0.0f
    private var scaleRatio = 0.0f
    private var horizontalPadding = 0
    private var verticalPadding = 0

    init {
        // The context must be a BaseActivity or this cast throws; the activity is handed to the
        // adapter in setViews.
        activity = ctx as BaseActivity
        vp = SoftViewPager(ctx)
        var array: TypedArray = context.obtainStyledAttributes(set, R.styleable.CoverViewPager)
        try {
            pageWidthRatio = array.getFloat(R.styleable.CoverViewPager_pageWidthRatio, 0.754545F)
            pageWidth =
                array.getDimension(R.styleable.CoverViewPager_pageWidth, dpToPxFloat(context, 110F))
            scaleRatio = array.getFloat(R.styleable.CoverViewPager_scaleRatio, 0.8F)
        } finally {
            array.recycle()
        }

        // The pager is pageWidth tall and pageWidth * pageWidthRatio wide, and the paddings are
        // what a page loses when shrunk by scaleRatio: pageWidth 200 px, ratio 0.75 and scale 0.8
        // give a 150 x 200 pager with paddings of 30 and 40 px.
        val vpWidth = pageWidth * pageWidthRatio
        val vpHeight = pageWidth

        horizontalPadding = (vpWidth * (1 - scaleRatio)).toInt()
        verticalPadding = (vpHeight * (1 - scaleRatio)).toInt()

        // Both layouts stop clipping so the pages beside the current one stay visible outside the
        // narrow pager.
        clipChildren = false
        vp.clipChildren = false
        val layoutParam = LayoutParams(vpWidth.toInt(), vpHeight.toInt())
        layoutParam.addRule(CENTER_HORIZONTAL)
        addView(vp, layoutParam)

        vp.offscreenPageLimit = 5
        // Touches anywhere on this wider layout, including on the side pages, go to the pager so
        // swipes there scroll it too.
        setOnTouchListener(object : OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                return vp.dispatchTouchEvent(event)
            }

        })
    }

    /**
     * After this, setViews must run again before the pager shows anything.
     */
    fun clearViews() {
        viewList.clear()
        vp.adapter = null
        vp.removeAllViewsInLayout()
    }

    fun setViews(views: List<AdmireImageView>) {
        viewList.clear()
        views.forEach {
            val frameLayout = FrameLayout(ctx)
            frameLayout.setPadding(
                horizontalPadding,
                verticalPadding,
                horizontalPadding,
                verticalPadding
            )
            // Every page starts fully shrunk at alpha 0.5; onPageScrolled brings the current page
            // back to full size.
            frameLayout.alpha = 1.0f - unselectedAlpha
            frameLayout.addView(it)
            viewList.add(frameLayout)
        }
        vp.adapter = ViewPagerAdapter(activity, viewList)
        // Removing before adding keeps a single registration when setViews runs more than once.
        vp.removeOnPageChangeListener(pageChangeListener)
        vp.addOnPageChangeListener(pageChangeListener)
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // Ignores positions outside the current list, such as after clearViews.
            if (viewList.size <= 0 || position >= viewList.size) {
                return
            }
            //按滑动比例缩小并淡出当前页，同时放大并显出下一页
            var ver = (verticalPadding * positionOffset).toInt()
            // At offset 0.25 with paddings 30 and 40, the current page gets 7 and 10 px and alpha
            // 0.875, while the next gets 22 and 30 px and alpha 0.625.
            var hor = (horizontalPadding * positionOffset).toInt()
            var view = viewList[position]
            view.setPadding(hor, ver, hor, ver)
            view.alpha = 1.0f - unselectedAlpha * positionOffset
            // The last page has no following page to grow.
            if (position < viewList.size - 1) {
                var nextView = viewList[position + 1]
                var nextPageOffset = 1.0f - positionOffset
                var nextVer = (verticalPadding * nextPageOffset).toInt()
                var nextHor = (horizontalPadding * nextPageOffset).toInt()
                nextView.setPadding(
                    nextHor,
                    nextVer,
                    nextHor,
                    nextVer
                )
                nextView.alpha = 1.0f - unselectedAlpha * nextPageOffset
            }
        }

        override fun onPageSelected(position: Int) {
            if (selCallback != null) {
                selCallback?.invoke(position)
            }
        }

    }

}
