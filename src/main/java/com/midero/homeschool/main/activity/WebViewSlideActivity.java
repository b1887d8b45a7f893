/*
 * Shows a web page inside a sliding panel. launch puts an OpenResMallWebBean and an optional
 * ResponseToH5 into the intent, and onCreate inflates the layout, reads the bean back and binds
 * the views. onGlobalLayoutComplete then configures the H5BridgeWebView, sends page bridge calls
 * to H5DataHandlerHelper and loads the bean's url with its headers. Page titles arrive through
 * onSetTitleInfo. Dragging the SlidingView fades the dark backdrop and finishes the activity once
 * the panel is fully dragged away, and the close view does the same through goBack.
 */
package com.midero.homeschool.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.midero.homeschool.R;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.common.H5DataHandlerHelper;
import com.midero.homeschool.main.bean.OpenResMallWebBean;
import com.midero.homeschool.main.view.SlidingView;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.widget.H5BridgeWebView;

import java.util.Map;

/**
 *通用侧滑布局,目前暂时用于资源商城的web加载
 */
public class WebViewSlideActivity extends FoundationActivity implements H5DataHandlerHelper.ILoadH5View {
    @BindView(R.id.head_shadow_view)
    protected View headShadowView;
    @BindView(R.id.bar_title_view)
    protected TextView barTitleView;
    @BindView(R.id.define_sliding_desc_layout)
    protected H5BridgeWebView webView;
    @BindView(R.id.progress_bar)
    protected ProgressBar progressBar;
    @BindView(R.id.slidingdrawer)
    protected SlidingView slidingdrawer;
    @BindView(R.id.slide_close_view)
    protected View closeView;
    @BindView(R.id.define_sliding_content_layout)
    protected RelativeLayout slidingContentLayoutView;
    /**
     * Created in onGlobalLayoutComplete, so it stays null until the first layout pass; the data
     * handler reads it on each bridge call.
     */
    protected H5DataHandlerHelper h5DataHandlerHelper;
    /**
     * Kept so the drag listener can repaint the backdrop behind the panel.
     */
    protected View rootView;
    /**
     * onGlobalLayoutComplete dereferences this without a null check, so the intent must carry the
     * bean.
     */
    private OpenResMallWebBean openResMallWebBean;

    /**
     * Only its alpha channel is used, as the backdrop opacity while the panel is fully open.
     */
    @BindColor(R.color.transparent_30)
    int colorTransparent30;

    /**
     * Shows progressBar for any progress below 100 and hides it at 100, so each later navigation
     * brings the bar back.
     */
    protected WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * data.values is read only when responseToH5 is non-null, so data must be non-null in that
     * case.
     */
    public static void launch(Activity activity, OpenResMallWebBean data, ResponseToH5 responseToH5) {

        if (responseToH5 != null) {
            responseToH5.values = data.values;
        }
        Intent intent = new Intent(activity, WebViewSlideActivity.class);
        intent.putExtra("open_res_mall_web_bean", data);
        intent.putExtra("response_h5", responseToH5);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Sets the enter animation; finish sets the matching exit animation.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.none);
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_slide_board_webview, null, false);
        setContentView(rootView);
        // Stretches the window to full width and height, whatever size the theme would give it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.openResMallWebBean = getIntent().getParcelableExtra("open_res_mall_web_bean");
        // Bound views stay null until this line, and binding must follow setContentView because
        // the views are looked up in that content.
        ButterKnife.bind(this);
    }

    @Override
    public void onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete();
        barTitleView.setText(openResMallWebBean.name);
        h5DataHandlerHelper = new H5DataHandlerHelper(this, null, null);
        h5DataHandlerHelper.setResponseToH5(null);
        h5DataHandlerHelper.setLoadH5View(this);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setViewClient(new H5BridgeWebView.H5WebViewClient(webView));
        webView.setChromeClient(webChromeClient);
        // Bridge calls from the page are answered by h5DataHandlerHelper; load errors are ignored.
        webView.setDataHandler(new H5BridgeWebView.DataHandler() {
            @Override
            public void loadError(String s) {

            }

            @Override
            public String handleData(int i, String s) {
                return h5DataHandlerHelper.handleH5Data(i, s);
            }
        });
        slidingdrawer.setScrollListener(new SlidingView.ScrollListener() {
            @Override
            public void onScroll(int movedOffset) {
                int dragRange = slidingdrawer.getDragRange();
                // Example: with dragRange 1000 and movedOffset 250, leftMovedSpace is 750 and the
                // alpha is 0.75 of the base alpha; at movedOffset 1000 it reaches 0 and the
                // activity closes.
                int leftMovedSpace = dragRange - movedOffset;
                //背景颜色透明度渐变
                int colorAlpha = (int) (Color.alpha(colorTransparent30) * (leftMovedSpace / (float) dragRange));
                rootView.setBackgroundColor(Color.argb(colorAlpha, 0, 0, 0));
                // Closes only when the remaining space is exactly zero.
                if (leftMovedSpace == 0) {
                    goBack();
                }
            }

            @Override
            public void onContentScroll(int offset) {
                // The shadow shows only while the content is scrolled away from its start, that
                // is, while the offset is not zero.
                if (offset == 0) {
                    //隐藏上移动效果
                    headShadowView.setVisibility(View.GONE);
                } else {
                    //显示上移动效果
                    headShadowView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onClosed() {

            }
        });
        loadUrl(openResMallWebBean.url,openResMallWebBean.getHeadersMap());
    }


    @Override
    public void onSetTitleInfo(final JsonObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // The title is set through mHandler, not directly. The object must hold a string "title"
        // member.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                barTitleView.setText(jsonObject.get("title").getAsString());
            }
        });
    }

    @Override
    public void onH5LoadReady(int i) {

    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish, so every close path slides the panel out
        // downward.
        super.finish();
        overridePendingTransition(R.anim.none, R.anim.push_bottom_out);
    }

    @OnClick(R.id.slide_close_view)
    public void onSlideCloseViewClick() {
        goBack();
    }

    /**
     * This class itself calls only the header-taking overload below.
     */
    protected void loadUrl(String url) {
        webView.loadUrl(url);
    }

    protected void loadUrl(String url, Map<String, String> header) {
        webView.loadUrl(url, header);
    }

    @Override
    public void goBack() {
        finish();
    }
}
