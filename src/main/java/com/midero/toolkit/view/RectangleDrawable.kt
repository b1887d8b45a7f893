/*
 * Builds a plain rounded-rectangle GradientDrawable and sets it as a view's background. All the
 * companion entry points reach applyBackground; setDefaultBackground and setup choose white with a
 * 12 dp corner.
 */
package com.midero.toolkit.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

/** A rounded rectangle of one colour, or a left-to-right gradient of several, set as a view's background. */
class RectangleDrawable(colors: IntArray, radius: Int) : GradientDrawable() {
    init {
        shape = RECTANGLE
        cornerRadius = radius.toFloat()
        // Two or more colours become a left-to-right gradient and a single colour a solid fill. An
        // empty array falls back to white, whereas the dashed variant falls back to transparent.
        if (colors.size > 1) {
            orientation = Orientation.LEFT_RIGHT
            setColors(colors)
        } else {
            setColor(if (colors.isEmpty()) Color.WHITE else colors[0])
        }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun applyBackground(view: View?, colors: IntArray = intArrayOf(Color.WHITE), radius: Int = 0) {
            // A null view is skipped. The radius is taken as pixels, so callers convert from dp
            // themselves.
            view?.background = RectangleDrawable(colors, radius)
        }

        @JvmStatic
        @JvmOverloads
        fun applyTo(view: View?, colors: IntArray = intArrayOf(Color.WHITE), radius: Int = 0) = applyBackground(view, colors, radius)

        @JvmStatic
        @JvmOverloads
        fun setBackground(view: View?, colors: IntArray = intArrayOf(Color.WHITE), radius: Int = 0) = applyBackground(view, colors, radius)

        @JvmStatic
        @JvmOverloads
        fun setGradientBackground(view: View?, colors: IntArray = intArrayOf(Color.WHITE), radius: Int = 0) = applyBackground(view, colors, radius)

        /** white, with the corners of a card */
        @JvmStatic
        fun setDefaultBackground(view: View?) {
            view ?: return
            // 12 dp is converted to pixels and truncated: density 3 gives 36 px, density 2.75
            // gives 33 px.
            applyBackground(view, intArrayOf(Color.WHITE), (view.resources.displayMetrics.density * 12).toInt())
        }

        @JvmStatic
        fun setup(view: View?) = setDefaultBackground(view)
    }
}
