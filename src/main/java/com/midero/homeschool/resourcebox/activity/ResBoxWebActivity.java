/*
 * Shows a resource-box web page with a search icon in the header that opens BookSearchActivity.
 * launch passes the url under "key_url" and an optional ResponseToH5. initData saves the inherited
 * mUrl as homeUrl, and each page start shows the icon only when the url equals homeUrl, ignoring
 * case. Add-book results arrive as event bus messages on the main thread and show either a success
 * toast or the error in a dialog.
 */
package com.midero.homeschool.resourcebox.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jakewharton.rxbinding.view.RxView;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseWebActivity;
import com.midero.homeschool.eventbus.resbox.ResBoxAddBookMessage;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.CustomDialog2;
import com.midero.homeschool.widget.H5BridgeWebView;
import com.midero.homeschool.widget.Headbar;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResBoxWebActivity extends BaseWebActivity {

    private String homeUrl;
    /**
     * Set in init and read in basePageStarted, which relies on init having run before the first
     * page starts.
     */
    ImageView iv_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl();
    }

    public static void launch(Activity backActivity, String url, ResponseToH5 responseToH5) {
        Bundle bundle = new Bundle();
        bundle.putString("key_url", url);
        if(responseToH5!=null){
            bundle.putParcelable("response_h5", responseToH5);
        }
        ActivityUtil.next(backActivity, ResBoxWebActivity.class, bundle, 0);
    }

    @Override
    public void initData() {
        super.initData();
        homeUrl = mUrl;
    }

    @Override
    protected void setHeaderMenu() {
    }

    @Override
    public void init() {
        super.init();
        Headbar headbar = getHeadbar();
        // The text button is hidden and the menu image slot is reused for the search icon.
        headbar.setRightBtnVisibility(View.GONE);
        iv_search = (ImageView) headbar.findView(R.id.define_btn_menu);
        iv_search.setImageResource(R.mipmap.search_light);
        // throttleFirst lets the first click through and drops further clicks for one second, so
        // quick taps launch the search only once.
        RxView.clicks(iv_search)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe(new SimpleSubscriber<Void>(ResBoxWebActivity.this){
                    @Override
                    public void onNext(Void aVoid) {
                        now_user.isTeacher();
                        BookSearchActivity.launch(ResBoxWebActivity.this);
                    }
                });
    }

    @Override
    protected boolean basePageStarted(WebView view, H5BridgeWebView.H5WebViewClient client, String url, Bitmap favicon) {
        // Only the starting url is treated as home; any other page, e.g. a book detail, hides the
        // icon.
        if(url.equalsIgnoreCase(homeUrl)){
            iv_search.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE, unlike GONE, keeps the icon's space in the header.
            iv_search.setVisibility(View.INVISIBLE);
        }
        // The base handling still runs for every url; only the icon visibility is decided here.
        return super.basePageStarted(view, client, url, favicon);
    }


    /**
     * The event bus delivers this on the main thread, so toasts and dialogs can be shown directly;
     * a message without a book is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void addBookDoneMessage(ResBoxAddBookMessage message){
        if(message.book!=null){
            // An empty error string counts as success.
            if(StringUtil.isNullOrEmpty(message.book.error)){
                ToastHelper.showToast(ResBoxWebActivity.this,"加入成功！");
            }else{
                CustomDialog2.showCommonYesDialog(ResBoxWebActivity.this,null,message.book.error,getString(R.string.good),null);
            }
        }
    }
}
