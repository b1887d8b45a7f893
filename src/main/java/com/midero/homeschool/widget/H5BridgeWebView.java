/*
 * A WebView that exchanges data with page JavaScript through an object registered as "app", adds
 * common request headers to every load, and swaps in a local error page when a load fails.
 * Installed through setViewClient, H5WebViewClient reports page events back through IH5WebView. A
 * page start blocks outgoing JS calls, a finish allows them again, and an error records the failed
 * URL and loads the error page. Page calls reach passDataToApp, which forwards them to the
 * DataHandler; doSendDataToH5 sends data the other way to the page's callbackFromApp. The error
 * page can call reloadFailUrl to retry.
 */
package com.midero.homeschool.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midero.homeschool.system.ReqHeader;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.net.NetworkUtil;
import com.midero.homeschool.util.telephone.TelephoneUtil;

import java.util.Map;

/**
 * H5 和 Android JS 的桥梁
 */
public class H5BridgeWebView extends ScrollMonitorWebView implements IH5WebView{

    public static final String ERROR_PAGE_URL = "file:///android_asset/errorpage/error.html";

    private String errorPageUrl = ERROR_PAGE_URL;

    /**
     * javascript与Java是否可以相互发送数据和调用方法
     */
    private volatile boolean canCallJsMethod = false;

    public void setErrorPageUrl(String errorPageUrl) {
        this.errorPageUrl = errorPageUrl;
    }

    /**
     * Recorded by onLoadUrlFail and read by reloadFailUrl for retries.
     */
    private String failingUrl;

    public void setFailingUrl(String failingUrl) {
        this.failingUrl = failingUrl;
    }

    public void setCanCallJsMethod(boolean canCallJsMethod){
        this.canCallJsMethod = canCallJsMethod;
    }

    public H5BridgeWebView(Context context) {
        this(context, null);
    }

    public H5BridgeWebView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public H5BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        WebSettings webSettings = getSettings();
        //支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);//启用js
        webSettings.setDomStorageEnabled(true);//设置使用够使用localStorage
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式
        webSettings.setDefaultTextEncodingName("UTF-8");//设置编码
        // Only the @JavascriptInterface methods of this bridge are reachable from page script as
        // window.app.
        addJavascriptInterface(new BridgeOfH5AndApp(H5BridgeWebView.this), "app");//添加与js传值接口
        setFocusable(true);
        setFocusableInTouchMode(true);
        // On API 21 and above, compatibility mode lets a secure page load some insecure
        // sub-resources instead of blocking all of them.
        if(Build.VERSION.SDK_INT >= 21){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public void reloadFailUrl() {
        // getHandler() is null while the view is detached from a window, and then nothing is
        // reloaded.
        Handler handler = getHandler();
        if(handler != null){
            // Posted to the UI thread because this method is reached from the JS bridge, which
            // runs off that thread, and loadUrl must run on it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //判断网络状态
                    if(! NetworkUtil.isNetworkAvailable(getContext())){
                        return;
                    }
                    // With no recorded failure, the retry loads the error page itself.
                    if(TextUtils.isEmpty(failingUrl)){
                        failingUrl = errorPageUrl;
                    }
                    loadUrl(failingUrl);
                }
            });
        }
    }

    @Override
    public void onLoadUrlFail(String newUrl) {
        // The failed URL is saved before the error page loads, so a later retry from that page
        // knows what to reload.
        setFailingUrl(newUrl);
        Handler handler = getHandler();
        if(handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(errorPageUrl);
                }
            });
        }
        // The handler is told about the failure even when the view is detached and the error page
        // cannot be posted.
        if(dataHandler != null){
            dataHandler.loadError(newUrl);
        }
    }

    @Override
    public void onPageStartedLoad(String newUrl) {
        // Set to false when a page starts loading.
        setCanCallJsMethod(false);//页面加载完成前不调用js方法
    }

    @Override
    public void onPageFinishedLoad(String newUrl) {
        // Set to true when a page finishes loading.
        setCanCallJsMethod(true);
    }

    private DataHandler dataHandler;

    @Override
    public String passDataToApp(int type, String params) {
        LogUtil.i("==============="+type+"--"+params);
        // Without a handler, the page always receives an empty string.
        if(dataHandler == null){
            return  "";
        }
        return dataHandler.handleData(type,params);
    }

    /**
     * Android传数据给html
     * @param type
     * @param params
     */
    public void doSendDataToH5(final int type,final String params){
        // While a page is loading the flag is false, and outgoing data is dropped silently rather
        // than queued.
        if(canCallJsMethod){
            LogUtil.i(type+"****"+params);
            // 转义后放入js单引号字符串中
            final String escaped = params == null ? null : params.replace("\\", "\\\\")
                    .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
            // Posted to the view's queue so loadUrl runs on the UI thread whatever thread the
            // caller uses.
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl("javascript:callbackFromApp(" + type + ",'" + escaped + "')");
                }
            });
        }
    }

    @Override
    public void destroy() {
        // The bridge and the view client are detached before the WebView itself is destroyed.
        removeJavascriptInterface("app");
        setViewClient(null);
        super.destroy();
    }

    public void setDataHandler(DataHandler dataHandler) {
        this.dataHandler = dataHandler;
    }

    public void setChromeClient(WebChromeClient chromeClient){
        setWebChromeClient(chromeClient);
    }

    public void setViewClient(WebViewClient viewClient){
        setWebViewClient(viewClient);
    }

    @Override
    public void loadUrl(String url) {
        // Every plain load carries the common request headers.
        super.loadUrl(url, ReqHeader.getComHeaders(getContext()));
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Caller headers are added after the common ones, so a caller value with the same key
        // replaces the common value.
        Map<String, String> headers = ReqHeader.getComHeaders(getContext());
        if(additionalHttpHeaders != null){
            headers.putAll(additionalHttpHeaders);
        }
        super.loadUrl(url, headers);
    }

    /**
     * 数据处理器
     */
    public interface DataHandler{
        /**
         * 处理JS传递过来的数据
         * @param action action值决定做什么
         * @param params 对应参数
         * @return 需要回传给H5的数据
         */
        String handleData(int action, String params);

        /**
         * 加载出错
         * @param failUrl 加载失败的url
         */
        void loadError(String failUrl);
    }

    /**
     * Called from page script; each method forwards to the view through IH5WebView and does
     * nothing, or returns an empty string, when no view is set.
     */
    public static class BridgeOfH5AndApp {

            private IH5WebView h5WebView;

            public BridgeOfH5AndApp(IH5WebView h5WebView){
                this.h5WebView = h5WebView;
            }

            @JavascriptInterface
            public String passDataToApp(int type, String params) {
                return h5WebView == null ? "":h5WebView.passDataToApp(type,params);
            }


            @JavascriptInterface
            public void reloadFailUrl(){
                if(h5WebView != null){
                    h5WebView.reloadFailUrl();
                }
        }
    }

    public static class H5WebViewClient extends WebViewClient {

        private IH5WebView h5WebView;

        public H5WebViewClient(IH5WebView h5WebView){
            this.h5WebView = h5WebView;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any SSL error stops that load here, and onLoadUrlFail is not called from this path.
            handler.cancel();// Android默认的处理方式
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The overridable hook runs first and may stop the load; the view is still told the
            // page started, which blocks outgoing JS calls.
            pageStarted(view, url, favicon);
            if(h5WebView != null){
                h5WebView.onPageStartedLoad(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageFinished(view, url);
            if(h5WebView != null){
                h5WebView.onPageFinishedLoad(url);
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the client handles every navigation itself. tel: links go to
            // the dialer path, and everything else is loaded again in the same view, which for
            // H5BridgeWebView adds the common headers.
            return overrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Logs the error code, description and failing URL.
            LogUtil.e("WebView","ErrorCode:"+errorCode+" \\r\\n"+description+" \\r\\n失败url-->"+failingUrl);
            if(h5WebView != null){
                h5WebView.onLoadUrlFail(failingUrl);
            }
        }

        /**
         * 页面开始加载
         * @param view
         * @param url
         * @param favicon
         */
        public void pageStarted(WebView view, String url, Bitmap favicon){
            LogUtil.i(url);
            if (!checkUrl(url)) {
                stopWebLoading(view);
            }
        }

        /**
         * 页面加载完成
         * @param view
         * @param url
         */
        public void pageFinished(WebView view, String url){

        }

        public boolean overrideUrlLoading(WebView view, String url){
            if(! openOtherApp(view.getContext(), url)){
                view.loadUrl(url);
            }
            return true;
        }

        /**
         * Only the tel scheme is handled. Other schemes, or a context that is not an Activity,
         * return false so the caller loads the URL in the view. For tel:12345 the host is null, so
         * the scheme-specific part 12345 is dialled.
         */
        public boolean openOtherApp(Context activity, String url){
            Uri uri = Uri.parse(url);
            if(uri != null){
                if("tel".equalsIgnoreCase(uri.getScheme())){
                    if(activity instanceof Activity){
                        //拨打电话
                        TelephoneUtil.callPhone(uri.getHost() != null ? uri.getHost() : uri.getSchemeSpecificPart(), (Activity)activity);
                    }else{
                        return false;
                    }
                    // Records a different analytics event depending on whether the logged-in user
                    // is a teacher.
                    if(UserBiz.getInstance().getLoginUser(activity).isTeacher()){
                        UmengEventConst.umengEvent(activity, "T_help_call");
                    }else{
                        UmengEventConst.umengEvent(activity, "P_help_call");
                    }
                    return true;
                }
            }
            return false;
        }

        /**
         * Stops the current load and replaces it with a blank bundled page.
         */
        public final void stopWebLoading(WebView view) {
            if (view != null) {
                view.stopLoading();
                view.loadUrl("file:///android_asset/blank.html");
            }
        }

        /**
         * 检查Url
         * @param url 需要检查的Url
         * @return Url是否符合规范
         */
        public boolean checkUrl(String url){
            return true;
        }
    }
}
