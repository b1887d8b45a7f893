/*
 * Shows a full-screen, swipeable preview of a list of image addresses handed over through start.
 * start packs the list and a starting index into an intent and launches this screen for a result.
 * onCreate then reads them in initData, sizes the page indicator and builds the adapter, and
 * initViewPager wires up paging, taps and the title bar. The mode field decides whether a tap
 * toggles the title bar or closes the screen, and which title icon is shown. finish is overridden
 * so that exits through it fade out.
 */
package com.midero.homeschool.picturepreview.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.bindActivityView
import com.midero.homeschool.preview.adapter.PicturePreviewAdapter
import com.midero.homeschool.picturepreview.view.HackyViewPager
import com.midero.homeschool.util.ActivityStack
import com.midero.toolkit.util.dpToPxFloat
import kotlinx.android.synthetic.main.activity_picture_preview.*
import java.util.ArrayList

class PicturePreviewActivity : BaseActivity() {

    private val viewPager : HackyViewPager by bindActivityView(R.id.vPagerPics)
    private val selectView: ImageView by bindActivityView(R.id.iv_is_select_pic)
    private val downloadView: ImageView by bindActivityView(R.id.iv_download)
    private val titleLayout: View by bindActivityView(R.id.layout_pic_preview_title)

    companion object {

        private val MODE_SELECT = 1
        private val MODE_DOWNLOAD = 0

        val selectMode:Int
            get() = MODE_SELECT
        val downloadMode:Int
            get() = MODE_DOWNLOAD

        // The keys "path_list" and "cur_index" must match the ones read in initData; the caller
        // gets the result back under request code 2010.
        fun start(activity: BaseActivity, uriList: ArrayList<String>, index: Int) {
            val bundle = Bundle()
            bundle.putStringArrayList("path_list", uriList)
            bundle.putInt("cur_index", index)
            val intent = Intent(activity, PicturePreviewActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 2010)
        }
    }
    private var currentIndex: Int = 0
    private var adapter: PicturePreviewAdapter? = null

    /**
     * 图片链接集合
     */
    private var pathList: List<String>? = null
    /**
     * 预览模式：选择或下载
     */
    private var mode = 0
    /**
     * True after a tap has moved the title bar up by 49.5 dp; false once it has moved back to
     * rest.
     */
    private var titleVisible: Boolean = false
    /**
     * 当前图片链接
     */
    private var currentUrl: String? = null

    /**
     *
     * 1.获取页面传递过来的path_list的值
     * 2.设置viewpager以及indicatorview
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the base class setup runs with these already set; the
        // fade-in replaces the default opening animation.
        setTransitionEnabled(false)
        setStatusBarEnabled(false)
        overridePendingTransition(R.anim.fade_in, R.anim.none)

        super.onCreate(savedInstanceState)
        setFullscreen(true)
        setContentView(R.layout.activity_picture_preview)
        initData()
        initViewPager()
    }

    /**
     * For true, adds FLAG_FULLSCREEN to the window attributes and FLAG_LAYOUT_NO_LIMITS to the
     * window so the preview can draw over the system bar area; for false, removes both.
     */
    private fun setFullscreen(fullscreen: Boolean) {
        if (fullscreen) {
            val attrs = window.attributes
            attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            window.attributes = attrs
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        } else {
            val attrs = window.attributes
            // ANDing with the inverse clears only the fullscreen bit and leaves every other window
            // flag as it was.
            attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            window.attributes = attrs
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
    }

    override fun goBack() {
        finish()
    }

    fun initData() {
        // If the extra is absent, pathList is null and the size read below throws.
        pathList = intent.getStringArrayListExtra("path_list")
        // Defaults to the first picture when no index is passed.
        currentIndex = intent.getIntExtra("cur_index", 0)
        indicatorView!!.pointNumber = pathList!!.size
        indicatorView!!.selPointIndex = currentIndex
        // With a single picture the indicator is hidden but keeps its space, because it is set to
        // INVISIBLE rather than GONE.
        if (1 == indicatorView!!.pointNumber) {
            indicatorView!!.visibility = View.INVISIBLE
        }
        adapter = PicturePreviewAdapter(this, pathList)
    }

    fun initViewPager() {
        // An empty list returns before anything is wired, so the pager gets no adapter and the
        // close button gets no listener.
        if (pathList!!.size == 0) {
            return
        }
        // Keeps one page on each side of the current one alive, so neighbouring pictures are ready
        // when the user swipes.
        viewPager.setOffscreenPageLimit(1)
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.space_24px))
        viewPager.setAdapter(adapter)
        // Must come after setAdapter; without the adapter there are no items to move to.
        viewPager.setCurrentItem(currentIndex)
        //viewPager事件监听和标题事件的监听
        adapter!!.setOnPictureClickListener(object : PicturePreviewAdapter.OnPictureClickListener {

            // Stores the address the adapter reports as the current picture.
            override fun onUrlChanged(url: String) {
                currentUrl = url
            }

            // In select mode each tap moves the title bar between its resting position and 49.5 dp
            // higher, over 300 ms. In download mode a tap closes the preview.
            override fun onClick() {
                if (mode == selectMode) {
                    titleVisible = !titleVisible
                    if (titleVisible) {
                        val animator = ObjectAnimator.ofFloat(titleLayout, "translationY", 0f, -dpToPxFloat(this@PicturePreviewActivity,49.5f))
                        animator.setDuration(300).start()
                    } else {
                        val animator = ObjectAnimator.ofFloat(titleLayout, "translationY", -dpToPxFloat(this@PicturePreviewActivity,49.5f), 0f)
                        animator.setDuration(300).start()
                    }
                } else if (mode == downloadMode) {
                    finish()
                }
            }
        })

        //title设置
        if (mode == MODE_SELECT) {
            selectView.visibility = View.VISIBLE
            downloadView.visibility = View.GONE
            titleLayout.visibility = View.VISIBLE
        } else if (mode == MODE_DOWNLOAD) {
            downloadView.visibility = View.VISIBLE
            selectView.visibility = View.GONE
            titleLayout.visibility = View.GONE
        }
        // Only onPageSelected does any work: it moves the indicator's highlighted point to the
        // newly selected page.
        viewPager.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                indicatorView!!.selPointIndex = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // Clicks on the right side of the title bar go to a listener that does nothing, so they
        // are accepted but have no effect.
        findViewById<View>(R.id.layout_pic_preview_title_right).setOnClickListener(NoOpClickListener)
        // The close area finishes the screen through ActivityStack's transition helper rather than
        // through goBack.
        findViewById<View>(R.id.layout_close).setOnClickListener { _ ->
            ActivityStack.finishWithTransition(this@PicturePreviewActivity)
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the fade-out replaces the default closing animation.
        overridePendingTransition(R.anim.none, R.anim.fade_out)
    }
}
