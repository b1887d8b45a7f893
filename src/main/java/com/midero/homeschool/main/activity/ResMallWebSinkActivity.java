/*
 * Variant of the resource mall web screen whose header floats over the page on Android 5.0 and
 * later. launch starts this class only on those versions and otherwise falls back to
 * ResMallWebActivity. setView pulls the web content up under a transparent header with a spacer as
 * tall as the status bar, and scroll reports switch the header between transparent and white.
 */
package com.midero.homeschool.main.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.midero.homeschool.R;
import com.midero.homeschool.main.bean.OpenResMallWebBean;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.util.ui.ActivityUtil;

public class ResMallWebSinkActivity extends ResMallWebActivity {
    private View topPlaceholderView;

    /**
     * Only this four-argument form starts this class; the shorter launch overloads inherited as
     * statics from ResMallWebActivity start the parent instead.
     */
    public static void launch(Activity activity, OpenResMallWebBean webBean,
                              ResponseToH5 responseToH5, boolean refresh) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (responseToH5 != null) {
                responseToH5.values = webBean.values;
            }
            if (refresh) {
                webBean.refresh = true;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("open_res_mall_web_bean", webBean);
            bundle.putParcelable("response_h5", responseToH5);
            ActivityUtil.next(activity, ResMallWebSinkActivity.class,
                    bundle, -1);
        } else {
            ResMallWebActivity.launch(activity, webBean, responseToH5, refresh);
        }
    }

    @Override
    protected void setView() {
        super.setView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout webViewLayoutView = (RelativeLayout) findViewById(R.id.web_view_layout_view);
            RelativeLayout.LayoutParams marginParams = (RelativeLayout.LayoutParams) webViewLayoutView.getLayoutParams();
            // A zero top margin lets the web content start under the header instead of below it.
            marginParams.topMargin = 0;
            webViewLayoutView.setLayoutParams(marginParams);
            headBarLayoutView.setTransparentMode(true);
            topPlaceholderView = headBarLayoutView.getTopPlaceholderView();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topPlaceholderView.getLayoutParams();
            // The spacer takes the status bar height so the header content sits below the status
            // bar.
            params.height = getStatusBarHeight();
            topPlaceholderView.setLayoutParams(params);
        }
    }

    @Override
    protected void onWebContentScroll(final int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Past a scroll of 100, the header turns opaque with a white spacer; at 100 or
                    // less it stays transparent. For example, y = 150 gives the white header and y
                    // = 100 the transparent one.
                    if (y > 100) {
                        headBarLayoutView.setTransparentMode(false);
                        topPlaceholderView.setBackgroundColor(getResources().getColor(R.color.white));
                    } else {
                        headBarLayoutView.setTransparentMode(true);
                        topPlaceholderView.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                }
            });
        }
    }
}
