/*
 * Holds one erased stroke as a path plus its stroke width.
 */
package com.midero.homeschool.imageprocess.bean

import android.graphics.Path

class EraserHistory {
    var path: Path? = null
    var width: Float = 0f
}
