package com.midero.homeschool.main.ui

import android.graphics.Color

/**
 * 色值转换（Int）
 */
fun String.parseColor() = Color.parseColor(this)
