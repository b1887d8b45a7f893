/*
 * Image view that can force its measured width to a fixed multiple of a configured height. Both
 * values are read from the BookCoverView styleable in the constructor and can be changed later
 * through the setters. onMeasure applies them and passes the height spec through unchanged.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.midero.homeschool.R;

/**
 * 按照一定的比例来改变图片的大小
 */

public class BookCoverView extends AdmireImageView {

    private float ratio;
    private int coverHeight;

    public BookCoverView(Context context) {
        this(context, null);
    }

    public BookCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BookCoverView);
        try {
            // Index 1 is the ratio, default 0, which leaves the width untouched. Index 0 is the
            // height in pixels, default 100.
            setRatio(a.getFloat(1, 0));
            setCoverHeight(a.getDimensionPixelSize(0, 100));
        } finally {
            a.recycle();
        }
    }

    public final void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public final void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newWidth = 0;
        // Example: coverHeight 300 and ratio 0.75 give an exact width of 225 px; the cast
        // truncates any fraction.
        if (ratio != 0) {
            newWidth = MeasureSpec.makeMeasureSpec((int)(coverHeight * ratio), MeasureSpec.EXACTLY);
        } else {
            newWidth = widthMeasureSpec;
        }
        super.onMeasure(newWidth, heightMeasureSpec);
    }
}
