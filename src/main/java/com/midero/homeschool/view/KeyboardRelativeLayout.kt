/*
 * Keeps a layout from being resized while the soft keyboard is up, and separately watches a root
 * view to tell listeners whether the keyboard is shown. Both treat the keyboard as visible when
 * the root view's height exceeds the window's visible frame height by more than a quarter of the
 * root height. The layout saves the last measure specs it received while the keyboard was hidden
 * and measures with those while it is shown. The watcher runs on every global layout and passes
 * each result to all of its listeners.
 */
package com.midero.homeschool.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import java.util.LinkedList

class KeyboardRelativeLayout(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    private val visibleFrame = Rect()
    private var lastWidthSpec = 0
    private var lastHeightSpec = 0
    private var rootWidth = 0
    private var rootHeight = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        getWindowVisibleDisplayFrame(visibleFrame)
        // Root size is captured only once. If the root has not been sized yet, both values stay 0
        // and the capture is tried again on the next measure.
        if (rootWidth == 0 && rootHeight == 0) {
            val rootView = rootView
            rootWidth = rootView.width
            rootHeight = rootView.height
        }
        val visibleHeight = visibleFrame.bottom - visibleFrame.top
        // For example, with a root height of 2000 and a visible height of 1200, the difference of
        // 800 exceeds 500, so the saved specs are reused.
        if (rootHeight - visibleHeight > rootHeight / 4) { // keyboard is visible
            super.onMeasure(lastWidthSpec, lastHeightSpec)
        } else {
            lastWidthSpec = widthMeasureSpec
            lastHeightSpec = heightMeasureSpec
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    interface KeyboardListener {
        /**
         * 弹出框弹出了
         */
        fun onKeyboardShown(height: Int)

        /**
         * 弹出框消失了
         */
        fun onKeyboardHidden()
    }

    class GlobalLayoutWatcher(private val activityRootView: View, attached: Boolean = false) :
        ViewTreeObserver.OnGlobalLayoutListener {

        private val listeners: MutableList<KeyboardListener> = LinkedList()

        /**
         * Registers itself during construction, so callbacks start at once; unregister stops them
         * but keeps the listener list.
         */
        init {
            activityRootView.viewTreeObserver.addOnGlobalLayoutListener(this)
        }

        private fun notifyKeyboardHidden() {
            for (listener in listeners) {
                listener.onKeyboardHidden()
            }
        }

        private fun notifyKeyboardShown(height: Int) {
            for (listener in listeners) {
                listener.onKeyboardShown(height)
            }
        }

        fun addListener(listener: KeyboardListener) {
            listeners.add(listener)
        }

        fun unregister() {
            activityRootView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        }

        /**
         * Runs on every layout pass, not only when the keyboard changes, so listeners can receive
         * repeated shown or hidden calls. The height passed on is the full height difference.
         */
        override fun onGlobalLayout() {
            val r = Rect()
            //r will be populated with the coordinates of your view that area still visible.
            activityRootView.getWindowVisibleDisplayFrame(r)
            val rootView = activityRootView.rootView
            val heightDiff = rootView.height - (r.bottom - r.top)
            if (heightDiff > rootView.height / 4) {
                notifyKeyboardShown(heightDiff)
            } else {
                notifyKeyboardHidden()
            }
        }
    }
}
