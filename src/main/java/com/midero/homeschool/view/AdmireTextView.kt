/*
 * Text view that turns URLs into clickable links in the accent colour and can draw its left
 * compound drawable centred together with its text. Only text routed through setAdmireStyle is
 * linkified: the text set from XML, handled in init, and text passed to setAdmireText. init also
 * reads the centring flag from a styleable boolean. onDraw shifts the canvas before normal
 * drawing. The nested span paints a fixed colour without underline and forwards clicks to an
 * optional listener.
 */
package com.midero.homeschool.view

import android.content.Context
import android.graphics.Canvas
import android.text.Spannable
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.midero.homeschool.R
import com.midero.homeschool.util.UrlLinkifier

class AdmireTextView : AppCompatTextView {
    private var centerCompoundDrawable = false

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        init(attr, defStyleAttr)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        setAdmireStyle(text)
        setLinkTextColor(resources.getColor(R.color.colorAccent))
        if (attrs != null) {
            val typeArray = context.obtainStyledAttributes(attrs, R.styleable.AdmireTextView)
            // Index 0 is the first attribute of the AdmireTextView styleable; it defaults to false
            // when unset.
            centerCompoundDrawable = typeArray.getBoolean(0, false)
            typeArray.recycle()
        }
    }

    private fun setAdmireStyle(sequence: CharSequence?) {
        if (sequence == null) {
            super.setText(null)
            return
        }
        val spannable = Spannable.Factory.getInstance().newSpannable(sequence)
        UrlLinkifier.addLinks(spannable, UrlLinkifier.getLinkMask())
        // The link spans only react to taps with this movement method, so it is set each time
        // non-null text is styled.
        movementMethod = LinkMovementMethod.getInstance()
        super.setText(spannable)
    }

    override fun onDraw(canvas: Canvas) {
        val drawables = compoundDrawables
        if (centerCompoundDrawable && drawables != null && drawables[0] != null) {

            val drawable = drawables[0]

            // With no text, the hint's width is measured instead, so an empty field still centres
            // the icon together with its hint.
            val content: CharSequence? = if (TextUtils.isEmpty(text)) {
                hint
            } else {
                text
            }
            val textWidth = paint.measureText(content?.toString() ?: "")
            val drawablePadding = compoundDrawablePadding

            val contentWidth = drawable!!.intrinsicWidth + drawablePadding + textWidth

            // shift so that the left drawable and the text are centred together
            val dx = (width - contentWidth) / 2

            // Example: a width of 300, an icon of 24, padding of 8 and text of 100 give a
            // contentWidth of 132 and a dx of 84, so everything is drawn 84 px further right; text
            // wider than the view gives a negative shift.
            canvas.translate(dx, 0f)
        }
        super.onDraw(canvas)
    }

    fun setAdmireText(text: String) {
        setAdmireStyle(text)
    }

    class ColorClickableSpan(private val color: Int, private val listener: OnSpanClickListener?) : ClickableSpan() {

        override fun onClick(widget: View) {
            listener?.onClick(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            // Clearing the underline replaces ClickableSpan's default link look.
            ds.isUnderlineText = false
        }

        interface OnSpanClickListener {
            fun onClick(view: View)
        }
    }
}
