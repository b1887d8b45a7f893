/*
 * An AppCompatEditText with only the two standard constructors, plus SimpleTextWatcher, a
 * TextWatcher whose three callbacks are empty so a caller overrides only the one it needs.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * The J5 text input, with a text watcher whose callbacks do nothing until overridden.
 */
public class AdmireEditTextView extends AppCompatEditText {

    public AdmireEditTextView(Context context) {
        super(context);
    }

    public AdmireEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Subclass this and override just the callbacks you need. The rest stay no-ops.
     */
    public static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
