/*
 * An image view that loads through FrescoHelper and falls back to a default drawable resource
 * given in XML. The constructor reads the styled attributes, which are the background fill, the
 * default image and the resize flag, and then loads the default image. The setImage overloads each
 * pass their source to FrescoHelper.loadResizeImage. setCornersRadius edits the drawee hierarchy's
 * rounding. When join_adjust_resize is set, onMeasure remembers the last normal measure specs and
 * reuses them while the visible window is much shorter than the root view, so the view keeps its
 * earlier size.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.midero.homeschool.R;
import com.midero.homeschool.util.image.FrescoHelper;

/**
 * Also a K5 view.AdmireImageView, so layouts shared by both generations satisfy each one's cast.
 */
public class AdmireImageView extends com.midero.homeschool.view.AdmireImageView {
    /**
     * The value -1 means no default image was given; it is still passed to FrescoHelper unchanged.
     */
    private int defaultImageId = -1;
    /**
     * Read from join_adjust_resize. When true, onMeasure keeps the previous size while the visible
     * frame is shrunk.
     */
    private boolean joinAdjustResize = false;

    public AdmireImageView(Context context) {
        this(context, null);
    }

    public AdmireImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdmireImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.AdmireImageView);
        // The finally block recycles the TypedArray even if reading an attribute throws.
        try {
            boolean real = a.getBoolean(R.styleable.AdmireImageView_setBackground,
                    true);
            // The setBackground attribute defaults to true, so a view that does not set it gets
            // the bg_color_empty background.
            if (real) {
                setBackgroundResource(R.color.bg_color_empty);
            }

            defaultImageId = a.getResourceId(
                    R.styleable.AdmireImageView_image_default, -1);
            joinAdjustResize = a.getBoolean(R.styleable.AdmireImageView_join_adjust_resize, false);
        } finally {
            a.recycle();
        }
        // This runs after the attributes are read, so the id from XML is used; with no attribute
        // it passes -1.
        setImage(defaultImageId);
    }


    /**
     * 设置显示的图片
     *
     * @param imageUrl 图片路径
     */
    public final void setImage(String imageUrl) {
        // A null or empty URL loads the default image rather than nothing.
        if (TextUtils.isEmpty(imageUrl)) {
            FrescoHelper.loadResizeImage(this, defaultImageId);
        } else {
            FrescoHelper.loadResizeImage(this, imageUrl);
        }
    }


    /**
     * 设置显示的图片
     *
     * @param defaultImage 资源的ID
     */
    public final void setImage(int defaultImage) {
        FrescoHelper.loadResizeImage(this, defaultImage);
    }


    public final void setImage(Uri uri) {
        FrescoHelper.loadResizeImage(this, uri);
    }

    public final void setImage(Uri uri, int width, int height) {
        FrescoHelper.loadResizeImage(this, uri, width, height);
    }

    /**
     * 图片重置
     */
    public final void reset() {
        // This only clears the drawable; the default image is not reloaded.
        setImageDrawable(null);
    }

    public final void setCornersRadius(float radius) {
        RoundingParams roundingParams = getHierarchy().getRoundingParams();
        // Existing rounding params are reused so their other settings survive. New ones are built
        // only when the hierarchy has none, and setting them back makes the radius take effect.
        if (null == roundingParams) {
            roundingParams = RoundingParams.fromCornersRadius(radius);
        }
        roundingParams.setCornersRadius(radius);
        getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * These are the last specs seen while the visible frame was normal. They stay 0 until such a
     * pass has happened.
     */
    private int mWidthMeasureSpec;
    private int mHeightMeasureSpec;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (joinAdjustResize) {
            // Fills mRect with the visible part of the window's display frame.
            getWindowVisibleDisplayFrame(mRect);
            int mDesignScreenHeight = getRootView().getHeight();
            final int screenHeight = (mRect.bottom - mRect.top);
            final int heightDifference2 = (mDesignScreenHeight - screenHeight);
            // Example: a root 1920 px high and a visible frame of 1100 px give a difference of
            // 820, which is over 480, so the stored specs are reused. A difference of 100 would
            // store the new specs instead.
            if (heightDifference2 > mDesignScreenHeight / 4) {
                super.onMeasure(mWidthMeasureSpec, mHeightMeasureSpec);
                return;
            } else {
                mWidthMeasureSpec = widthMeasureSpec;
                mHeightMeasureSpec = heightMeasureSpec;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private final Rect mRect = new Rect();

}
