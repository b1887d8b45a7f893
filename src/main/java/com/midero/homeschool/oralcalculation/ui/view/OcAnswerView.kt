/*
 * Keeps the answer typed on the oral-calculation keyboard as the view's own text, limited to
 * maxLength characters; append, backspace and setAnswer each rewrite that text directly.
 */
package com.midero.homeschool.oralcalculation.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

/**
 * 口算答案框：键盘输入的答案，最多 maxLength 个字符
 */
class OcAnswerView(context: Context) : AppCompatTextView(context) {

    private var maxLength = 5

    fun setMaxLength(length: Int) {
        maxLength = length
    }

    /**
     * Appends one key; a full answer takes no more characters, a one-character answer is replaced.
     */
    fun append(key: String) {
        val current = text.toString()
        text = when {
            // With maxLength 1 every key replaces the answer, so typing "3" then "5" leaves "5";
            // take(1) keeps only the first character of a longer key.
            maxLength == 1 -> key.take(1)
            // A key that would overflow is dropped whole rather than cut: with maxLength 5, "1234"
            // plus "5" gives "12345", and a further "6" leaves it unchanged.
            current.length + key.length > maxLength -> current
            else -> current + key
        }
    }

    fun backspace() {
        val current = text.toString()
        if (current.isNotEmpty()) text = current.substring(0, current.length - 1)
    }

    fun setAnswer(answer: String) {
        text = answer
    }

    fun setAnswerBackground(drawable: Drawable) {
        background = drawable
    }

    fun setAutoSizeText(minSp: Int, maxSp: Int) {
        // Text size shrinks or grows between minSp and maxSp in steps of 1 sp to fit the box.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, minSp, maxSp, 1, TypedValue.COMPLEX_UNIT_SP)
    }
}
