/*
 * A number-only edit field limited to codeLength characters. Its TextWatcher reports every change,
 * including deletions, to the registered listener. requestInputFocus focuses the field and asks
 * for the soft keyboard.
 */
package com.midero.homeschool.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText

/**
 * 数字密码输入框 of a fixed number of digits (the parent lock code); every change is reported to
 * the listener with the digits typed so far and the full length.
 */
class CodeInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle) :
    AppCompatEditText(context, attrs, defStyleAttr) {

    interface InputListener {
        fun onInput(codes: StringBuilder, size: Int)
    }

    private var inputListener: InputListener? = null

    val codeLength = 4

    /**
     * Never null: a missing text reads as "".
     */
    val codeText: String
        get() = text?.toString() ?: ""

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        // Input beyond codeLength characters is dropped by the filter, so the listener never sees
        // more than 4.
        filters = arrayOf(InputFilter.LengthFilter(codeLength))
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each call gets a new StringBuilder copy, so the listener can change it without
                // touching the field.
                inputListener?.onInput(StringBuilder(s ?: ""), codeLength)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    fun setInputListener(listener: InputListener?) {
        inputListener = listener
    }

    fun requestInputFocus() {
        requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.showSoftInput(this, 0)
    }
}
