/*
 * Forces the view's measured size from caller-set pixel values. Until both a positive width and a
 * positive height are set, it measures like a plain ImageView. After that, each measure pass
 * ignores the parent's constraints and reports exactly those two values.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view shown at the size its caller works out from the picture (setImageWidth/Height).
 */
public class ScaleImageView extends ImageView {
    /**
     * A forced width in pixels; zero or a negative value keeps normal measuring.
     */
    private int mImageWidth;
    private int mImageHeight;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageWidth(int width) {
        mImageWidth = width;
        // Asks for a new measure pass so the new size takes effect.
        requestLayout();
    }

    public void setImageHeight(int height) {
        mImageHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call must run first because it records a measured size on every pass, which
        // the override below then replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mImageWidth > 0 && mImageHeight > 0) {
            setMeasuredDimension(mImageWidth, mImageHeight);
        }
    }
}
