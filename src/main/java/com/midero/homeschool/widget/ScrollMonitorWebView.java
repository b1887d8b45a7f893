package com.midero.homeschool.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.midero.homeschool.main.ui.view.CustomWebView;

/**
 * The WebView the J5 H5 pages build on; also the live app's CustomWebView, so a layout both
 * generations inflate (activity_slide_board_webview) satisfies each one's cast.
 */
public class ScrollMonitorWebView extends CustomWebView {

    public ScrollMonitorWebView(Context context) {
        super(context);
    }

    public ScrollMonitorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollMonitorWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
