/*
 * Drives ViewDragHelper for the floating view so that only llMediaFloat can be dragged, and keeps
 * it inside the parent while the finger moves. Every position change is saved through
 * savePosition(), and each time a slide enters the settling state the dragger's positionObservable
 * is notified. On release the float is snapped with smoothSlideViewTo to the side or to the top or
 * bottom edge, chosen from where it was let go.
 */
package com.midero.homeschool.mediaplayer

import android.view.View

import androidx.customview.widget.ViewDragHelper

class DragCallback(private val view: FloatingDragger.FloatingDraggedView) : ViewDragHelper.Callback() {
    /**
     * Any other child returns false, so ViewDragHelper ignores drags that start on it.
     */
    override fun tryCaptureView(child: View, pointerId: Int): Boolean {
        return child == view.llMediaFloat
    }

    /**
     * Example: with a parent 1080 wide and a child 180 wide, left is held within 0..900.
     */
    override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
        var leftValue = left
        //手指移动时候view不能从屏幕划出
        if (leftValue > view.width - child.measuredWidth) {
            leftValue = view.width - child.measuredWidth
        } else if (leftValue < 0) {
            leftValue = 0
        }
        return leftValue
    }

    /**
     * Same clamp vertically: a parent 1920 high and a child 180 high give top within 0..1740.
     */
    override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
        var topValue = top
        //手指移动时候view不能从屏幕划出
        if (topValue > view.height - child.measuredHeight) {
            topValue = view.height - child.measuredHeight
        } else if (topValue < 0) {
            topValue = 0
        }
        return topValue
    }

    /**
     * ViewDragHelper uses a positive range to let a horizontal drag pass the touch slop; a child
     * as wide as the parent gives 0.
     */
    override fun getViewHorizontalDragRange(child: View): Int {
        //这里是两个View可以拖动的左右范围
        return view.measuredWidth - child.measuredWidth
    }

    override fun getViewVerticalDragRange(child: View): Int {
        //这里是两个View可以拖动的上下范围
        return view.measuredHeight - child.measuredHeight
    }

    /**
     * Settling starts with any smoothSlideViewTo, whether from a release snap or from expand and
     * collapse, so observers hear once per slide rather than on every drag step.
     */
    override fun onViewDragStateChanged(state: Int) {
        super.onViewDragStateChanged(state)
        if (state == ViewDragHelper.STATE_SETTLING) {
            view.dragger.positionObservable.notifyChanged()
        }
    }

    /**
     * Runs for each drag step and each settling frame, so savePosition also sees snap and expand
     * or collapse slides.
     */
    override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
        super.onViewPositionChanged(changedView, left, top, dx, dy)
        view.savePosition()
    }

    override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
        //手指松开时候把view吸附到最近的边缘：靠近顶部或底部时贴上下边，否则贴左右边
        if (releasedChild == view.llMediaFloat) {
            // Uses the view's current x and y rather than the release arguments, falling back to 0
            // if llMediaFloat is null.
            var left = view.llMediaFloat?.x ?: 0f
            var top = view.llMediaFloat?.y ?: 0f
            // The left-half test compares left with the x at which the child would be centred.
            // Example: parent 1080×1920, child 180×180, threshold 450; left 40 is below 60 (a
            // third of the width), so it snaps to x 0.
            if (left < view.measuredWidth / 2f - releasedChild.measuredWidth / 2f) {
                if (left < releasedChild.measuredWidth / 3f) {
                    left = 0f
                } else {
                    // Away from the side, within three child heights of the top or bottom it snaps
                    // vertically and keeps x. Example: top 400 < 540 gives 0, top 1500 > 1380
                    // gives 1740, and top 900 snaps left to x 0.
                    if (top < releasedChild.measuredHeight * 3) {
                        top = 0f
                    } else if (top > view.measuredHeight - releasedChild.measuredHeight * 3) {
                        top = (view.measuredHeight - releasedChild.measuredHeight).toFloat()
                    } else {
                        left = 0f
                    }
                }
            } else {
                // Mirror for the right half: left beyond 1080 - 60 - 180 = 840 snaps to x 900.
                if (left > view.measuredWidth - releasedChild.measuredWidth / 3f - releasedChild.measuredWidth) {
                    left = (view.measuredWidth - releasedChild.measuredWidth).toFloat()
                } else {
                    if (top < releasedChild.measuredHeight * 3) {
                        top = 0f
                    } else if (top > view.measuredHeight - releasedChild.measuredHeight * 3) {
                        top = (view.measuredHeight - releasedChild.measuredHeight).toFloat()
                    } else {
                        left = (view.measuredWidth - releasedChild.measuredWidth).toFloat()
                    }
                }
            }
            // Starting the slide enters STATE_SETTLING, which notifies positionObservable in
            // onViewDragStateChanged.
            view.dragHelper.smoothSlideViewTo(releasedChild, left.toInt(), top.toInt())
            view.invalidate()
        }
    }
}
