/*
 * Compound view that inflates view_head_image into itself and shows text in head_txt or an image
 * in head_image. Image URIs load through FrescoHelper, resized to a square thumbnail whose edge
 * comes from a default or a layout attribute.
 */
package com.midero.homeschool.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.util.image.FrescoHelper;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.AdmireImageView;

public class HeadImgView extends FrameLayout {
    private TextView txtView;
    private AdmireImageView imageView;
    private View rootView;
    private int thumbnailsSize;

    public HeadImgView(Context context) {
        this(context, null);
    }

    public HeadImgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_head_image, this, true);
        txtView = (TextView) rootView.findViewById(R.id.head_txt);
        imageView = (AdmireImageView) rootView.findViewById(R.id.head_image);
        // The default thumbnail edge is 30dp in px; the attribute at index 0 of the HeadImgView
        // styleable overrides it and is read with getInt as a plain number.
        thumbnailsSize = ScreenUtil.dpToPx(context, 30f);
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HeadImgView);
            // 第一个自定义属性为缩略图尺寸
            thumbnailsSize = ta.getInt(0, thumbnailsSize);
            // The TypedArray must be recycled once its values have been read.
            ta.recycle();
        }
    }

    public void setText(CharSequence text) {
        if (null != txtView) {
            txtView.setText(text);
        }
    }

    public void setImageUri(Uri uri) {
        if (null != imageView) {
            // Requests a thumbnailsSize by thumbnailsSize decode, e.g. 30dp on a 3x-density screen
            // gives 90 × 90 px.
            FrescoHelper.loadResizeImage(imageView, uri, thumbnailsSize, thumbnailsSize);
        }
    }

    public void setImageDrawable(Drawable drawable) {
        if (null != imageView) {
            imageView.setImageDrawable(drawable);
        }
    }

    public TextView getTxtView() {
        return txtView;
    }

    public AdmireImageView getImageView() {
        return imageView;
    }

    /**
     * Clears both the text and the image, so the view shows neither until new content is set.
     */
    public void reset() {
        if (null != txtView) {
            txtView.setText(null);
        }
        if (null != imageView) {
            imageView.setImageDrawable(null);
        }

    }
}
