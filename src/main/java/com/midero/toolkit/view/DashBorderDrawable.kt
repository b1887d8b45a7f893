/*
 * Builds a rounded GradientDrawable with a dashed border whose width, dash and gap scale with
 * screen density. The companion's applyTo and attach create one per view from that view's display
 * density.
 */
package com.midero.toolkit.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

/**
 * A rounded rectangle with a dashed border, filled with one colour (or a left-to-right gradient of
 * several), set as a view's background.
 */
class DashBorderDrawable(colors: IntArray, radius: Int, borderColor: Int, density: Float) : GradientDrawable() {
    init {
        shape = RECTANGLE
        cornerRadius = radius.toFloat()
        // Two or more colours give a horizontal gradient and one colour gives a solid fill. An
        // empty array gives a transparent fill. The corner radius is used as raw pixels.
        if (colors.size > 1) {
            orientation = Orientation.LEFT_RIGHT
            setColors(colors)
        } else {
            setColor(if (colors.isEmpty()) Color.TRANSPARENT else colors[0])
        }
        // The stroke width is the whole-number density, at least 1 px, with 4 dp dashes and 3 dp
        // gaps. At density 2.5 that is 2 px wide, with 10 px dashes and 7.5 px gaps.
        setStroke(Math.max(1, density.toInt()), borderColor, 4 * density, 3 * density)
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun applyTo(view: View?, colors: IntArray = intArrayOf(Color.TRANSPARENT), cornerRadius: Int = 0,
                    borderColor: Int = Color.LTGRAY) {
            view ?: return
            view.background = DashBorderDrawable(colors, cornerRadius, borderColor, view.resources.displayMetrics.density)
        }

        @JvmStatic
        @JvmOverloads
        fun attach(view: View?, colors: IntArray = intArrayOf(Color.TRANSPARENT), cornerRadius: Int = 0,
                   borderColor: Int = Color.LTGRAY) = applyTo(view, colors, cornerRadius, borderColor)
    }
}
