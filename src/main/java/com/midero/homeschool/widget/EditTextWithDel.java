/*
 * An EditText that shows a 16dp grey circle as its end compound drawable while it has focus and
 * text, and clears itself when that circle is tapped. A text watcher and a focus listener both
 * call updateDel, which swaps only the right drawable. onTouchEvent checks an up event against the
 * right edge before handing the touch to the normal edit handling.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An input with a clear button at its end, shown while it holds text and has focus.
 */
public class EditTextWithDel extends AppCompatEditText {
    private Drawable mDelDrawable;

    public EditTextWithDel(Context context) {
        this(context, null);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        // editTextStyle as the default attribute keeps the usual edit-text look for views built in
        // code as well as inflated ones.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable del = new GradientDrawable();
        del.setShape(GradientDrawable.OVAL);
        del.setColor(0xFFBDBDBD);
        int size = (int) (16 * context.getResources().getDisplayMetrics().density);
        // setCompoundDrawables uses the drawable's bounds as given, so they must be set before it
        // is shown.
        del.setBounds(0, 0, size, size);
        mDelDrawable = del;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDel();
            }
        });
        // If a caller later calls setOnFocusChangeListener, it replaces this listener, and the
        // button then no longer follows focus changes.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                updateDel();
            }
        });
    }

    private void updateDel() {
        Drawable[] d = getCompoundDrawables();
        // Both conditions are needed. An empty field or an unfocused one shows no button.
        boolean show = hasFocus() && length() > 0;
        // Slots 0, 1 and 3 (left, top, bottom) are kept as they are.
        setCompoundDrawables(d[0], d[1], show ? mDelDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - mDelDrawable.getBounds().width()) {
            // Clearing fires afterTextChanged, and updateDel then hides the button.
            setText("");
            // Returning true skips the normal handling of this up event.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
