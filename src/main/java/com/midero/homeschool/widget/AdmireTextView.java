/*
 * A TextView that turns web URLs and email addresses in its text into clickable links in the azure
 * link colour. It can also centre a left drawable together with its text. Text from XML is
 * linkified in the constructor. Later text is linkified only through setAdmireText, because
 * setText is not overridden. With drawableCenter, onDraw shifts the canvas so the icon, the
 * padding and the text sit centred as one block. CustomClickableSpan is a colour-only,
 * non-underlined clickable span that passes its click to a listener.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.AdmireLinkify;

public class AdmireTextView extends TextView {
    public AdmireTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private boolean mDrawableCenter = false;

    public AdmireTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This linkifies the text set from XML attributes, which is already present after the
        // superclass constructor.
        setAdmireStyle(getText());
        setLinkTextColor(getResources().getColor(R.color.font_color_azure));
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.AdmireTextView);
            mDrawableCenter = a.getBoolean(
                    R.styleable.AdmireTextView_drawableCenter, false);
            a.recycle();
        }
    }

    public AdmireTextView(Context context) {
        this(context, null);
    }


    public void setAdmireText(String text) {
        setAdmireStyle(text);
    }

    private void setAdmireStyle(CharSequence text) {
        // Null clears the text without link processing or a movement method.
        if (text == null) {
            super.setText(null);
            return;
        }
        // Copies the text into a Spannable so that AdmireLinkify can attach link spans with the
        // web-URL and email masks.
        Spannable sp = Spannable.Factory.getInstance().newSpannable(text);
        AdmireLinkify.addLinks(sp, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        // LinkMovementMethod is what sends taps on link spans to their click handlers.
        setMovementMethod(LinkMovementMethod.getInstance());
        super.setText(sp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawableCenter) {
            Drawable[] drawIcon = getCompoundDrawables();
            if (null != drawIcon) {
                Drawable drawLeft = drawIcon[0];
                if (null != drawLeft) {
                    // The width comes from the text, or the hint if the text is empty, or an empty
                    // string if neither exists.
                    String infoText = !TextUtils.isEmpty(getText()) ? getText().toString()
                            : (getHint() != null ? getHint().toString() : "");
                    float textWidth = getPaint().measureText(infoText);
                    int drawPadding = getCompoundDrawablePadding();
                    float drawableWidth = drawLeft.getIntrinsicWidth();
                    float bodyWidth = textWidth + drawableWidth + drawPadding;
                    // Example: width 300 with 100 px of text, a 24 px icon and 8 px padding gives
                    // a body of 132, so the canvas shifts 84 px right. The drawable centring only
                    // applies when there is a left drawable.
                    canvas.translate((getWidth() - bodyWidth) / 2, 0);
                }
            }
        }
        super.onDraw(canvas);
    }


    public static class CustomClickableSpan extends ClickableSpan {

        public CustomClickableSpan(int color, OptListener optListener) {
            this.clickTxtColor = color;
            this.optListener = optListener;
        }

        public interface OptListener {
            void onClick(View view);
        }

        private int clickTxtColor;
        private OptListener optListener;

        @Override
        public void onClick(View view) {
            // A null listener leaves the click with no effect.
            if (optListener != null) {
                optListener.onClick(view);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The span draws with the colour given at construction and never underlines, unlike
            // the default link style.
            ds.setColor(clickTxtColor);
            ds.setUnderlineText(false);
        }
    }

}
