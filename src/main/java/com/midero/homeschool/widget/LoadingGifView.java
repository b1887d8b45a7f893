/*
 * A rounded white panel with a 50dp square image view centred in it, which plays a raw loading
 * resource. All setup happens in the three-argument constructor, which the other two constructors
 * call.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.ScreenUtil;

/**
 * 显示一个loading-gif动画
 */
public class LoadingGifView extends RelativeLayout {
    public LoadingGifView(Context context) {
        this(context, null);
    }

    public LoadingGifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
		setBackgroundResource(R.drawable.round_bg_white);
        AdmireImageView gifView = new AdmireImageView(context);
        // The same pixel size is used for width and height, so the image area is square.
        int wh = ScreenUtil.dpToPx(context, 50);
        LayoutParams rlp = new LayoutParams(wh, wh);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(gifView, rlp);
        gifView.setBackgroundColor(Color.TRANSPARENT);
        gifView.setImage(R.raw.loading_gif);
    }
}
