/*
 * Shows the discovery H5 page either from a per-user database cache or through a client that
 * fetches the start page with OkHttp. The client stores the fetched HTML in that cache and serves
 * the same HTML to the WebView. The entry written by Client.cacheH5 is the one findH5Cache reads
 * back, so loadLocalCache shows the last page fetched for the same user id. Both sides look up the
 * storer through UserCacheDbProvider, keyed by the current user's id.
 */
package com.midero.homeschool.main.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.midero.db.UserCacheDbProvider;
import com.midero.db.green.cache.bean.GeneralCache;
import com.midero.db.storer.cache.GeneralCacheImpl;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.widget.H5BridgeWebView;
import com.midero.homeschool.widget.IH5WebView;

import java.io.ByteArrayInputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DiscoveryWebView extends H5BridgeWebView {
    private static final int TIME_OUT_SECONDS = 30;

    public DiscoveryWebView(Context context) {
        this(context,null);
    }

    public DiscoveryWebView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DiscoveryWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Returns the cached HTML, or an empty string when there is no entry, so callers test with
     * TextUtils.isEmpty rather than for null.
     */
    public final String findH5Cache(){
        Context context = getContext();
        // 6: cache key of the discovery H5 page
        GeneralCache cache = ((GeneralCacheImpl) UserCacheDbProvider.getInstance(UserBiz.getInstance().getUserId(context)).getGeneralCacheStorer(context)).find(6);
        return null == cache ? "" : cache.getData();
    }

    /**
     * Returns false without touching the WebView when nothing is cached. Otherwise it loads the
     * HTML with a null base URL and a null history URL.
     */
    public final boolean loadLocalCache(){
        String data = findH5Cache();
        if(TextUtils.isEmpty(data)){
            return false;
        }
        loadDataWithBaseURL(null,data,"text/html","utf-8",null);
        return true;
    }


    /**
     * Subclasses supply the Context used to find the cache storer and the URL of the start page;
     * only that URL is intercepted.
     */
    public static abstract class Client extends H5BridgeWebView.H5WebViewClient {
        /**
         * Each Client instance builds its own OkHttpClient with connect, read and write timeouts
         * of TIME_OUT_SECONDS (30 seconds).
         */
        private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT_SECONDS,TimeUnit.SECONDS)
                .readTimeout(TIME_OUT_SECONDS,TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT_SECONDS,TimeUnit.SECONDS)
                .build();
        public Client(IH5WebView webView) {
                super(webView);
        }

        public abstract Context getContext();
        public abstract String getStartPageUrl();

        /**
         * Only an exact string match with getStartPageUrl() is intercepted. Returning null lets
         * the WebView load every other URL itself.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if(url.equals(getStartPageUrl())){
                return generateWebResourceResponse(url);
            }
            return null;
        }

        /**
         * Fetches synchronously with execute(), so it must not run on the main thread;
         * shouldInterceptRequest is invoked off it. Only a 200 response is cached and returned.
         * Any other status, or any exception, yields null and the WebView loads the URL normally.
         */
        public final WebResourceResponse generateWebResourceResponse(String url){
            try{
                Response response = okHttpClient.newCall(new Request.Builder().get().url(url).build()).execute();
                if(200 == response.code()){
                    // The body is read into a string once and used for both the cache and the
                    // response stream, since an OkHttp body can be consumed only once.
                    String content = response.body().string();
                    cacheH5(content);
                    return new WebResourceResponse("text/html", "utf-8",  new ByteArrayInputStream(content.getBytes()));
                }
                response.close();
            }catch(Exception e){
                //ignore
            }
            return null;
        }

        /**
         * Writes under the same key that findH5Cache reads, using the storer of the user found
         * through getContext().
         */
        private void cacheH5(String content){
            Context context = getContext();
            GeneralCacheImpl generalCacheStorer = (GeneralCacheImpl) UserCacheDbProvider.getInstance(UserBiz.getInstance().getUserId(context)).getGeneralCacheStorer(context);
            GeneralCache cache = new GeneralCache();
            cache.setKey(6);
            cache.setData(content);
            generalCacheStorer.insert(cache);
        }
    }
}
