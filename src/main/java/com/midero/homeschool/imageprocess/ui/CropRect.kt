/*
 * Crop box kept as a top-left corner plus a size; toRectF turns left 10 and width 100 into right
 * 110.
 */
package com.midero.homeschool.imageprocess.ui

import android.graphics.RectF

class CropRect {
    //左上角坐标
    var left = 0f
    var top = 0f

    //裁剪框大小
    var width = 0f
    var height = 0f

    /**
     * @return android 原生的 RectF
     */
    fun toRectF(): RectF{
        return RectF(left,top, left + width, top + height)
    }

}
