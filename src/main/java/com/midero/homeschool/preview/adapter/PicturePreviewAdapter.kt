/*
 * Pager adapter that makes one PhotoView per path, loading network addresses through Fresco and
 * decoding local files directly. It reports taps and the page now in front to one
 * OnPictureClickListener. Each page view is itself the item object, so isViewFromObject compares
 * identity and destroyItem removes that view.
 */
package com.midero.homeschool.preview.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.midero.homeschool.picturepreview.photoview.PhotoView
import com.midero.toolkit.thirdparty.fresco.FrescoImageLoader

/**
 * 图片预览：每页一张可缩放的图片（本地路径或网络地址）
 */
class PicturePreviewAdapter(private val context: Context, private val pathList: List<String>?) : PagerAdapter() {

    interface OnPictureClickListener {
        /** 当前显示的图片地址 */
        fun onUrlChanged(url: String)

        fun onClick()
    }

    private var listener: OnPictureClickListener? = null

    fun setOnPictureClickListener(listener: OnPictureClickListener) {
        this.listener = listener
    }

    override fun getCount(): Int = pathList?.size ?: 0

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // pathList is non-null here because getCount is 0 when it is null, so no page is created.
        val path = pathList!![position]
        val view = PhotoView(context)
        view.onTapListener = { listener?.onClick() }
        // A path that starts with "http" or contains "://" counts as remote; "/sdcard/a.jpg" is
        // decoded from the file.
        if (path.startsWith("http") || path.contains("://")) {
            FrescoImageLoader.loadBitmap(path, { view.setImageBitmap(it) })
        } else {
            view.setImageBitmap(BitmapFactory.decodeFile(path))
        }
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return view
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        // getOrNull skips a position that is outside the list.
        pathList?.getOrNull(position)?.let { listener?.onUrlChanged(it) }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
