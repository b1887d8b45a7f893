/*
 * Offers blocking GET, PUT, POST, DELETE and PATCH calls that map onto HttpMode codes and pass the
 * work to OkhttpImpl. The one instance is held through a soft reference and is built again under a
 * lock whenever the garbage collector has cleared it, so callers should not rely on getting the
 * same object across calls. Each request makes a new OkhttpImpl, and with it a new OkHttpClient,
 * so no connection state is shared between calls.
 */
package xyz.talsadex.netlib.helper;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

import xyz.talsadex.netlib.KeyValuePair;
import xyz.talsadex.netlib.http.HttpMode;
import xyz.talsadex.netlib.http.HttpResponse;
import xyz.talsadex.netlib.http.OkhttpImpl;

//该类只实现同步逻辑，目的是给异步上传和下载提供标准实现。
//不建立对象，目的是使得从任何地方来看，状态都是一致的。
public final class HttpManger {
    /**
     * The soft reference lets the stateless instance be reclaimed when memory runs low;
     * getInstance then builds a new one.
     */
    private static SoftReference<HttpManger> _httpManager;//管理储存执行单元
    private static final Object _lock = new Object();//整个对象的同步标志。

    private HttpManger() {
    }

    public static HttpManger getInstance() {
        synchronized (_lock) {
            // get returns null once the reference is cleared, and that case is handled the same as
            // never created.
            HttpManger httpManger = _httpManager == null ? null : _httpManager.get();
            if (httpManger == null) {
                httpManger = new HttpManger();
                _httpManager = new SoftReference<HttpManger>(httpManger);
            }
            return httpManger;
        }
    }

    /**
     * Params become a query string for GET and a form body for the other modes.
     */
    private HttpResponse<byte[]> requestSync(int mode, String fullUrl, HashMap<String, String> headers, List<KeyValuePair<String, String>> params) {
        OkhttpImpl okhttp = new OkhttpImpl();
        return okhttp.requestSync(mode, fullUrl, headers, params);
    }
    private HttpResponse<byte[]> requestSync(int mode, String fullUrl, HashMap<String, String> headers, String body) {
        OkhttpImpl okhttp = new OkhttpImpl();
        return okhttp.requestSync(mode, fullUrl, headers, body);
    }

    public HttpResponse<byte[]> getSync(String url, HashMap<String, String> headers, List<KeyValuePair<String, String>> params){
        return requestSync(HttpMode.GET,url,headers,params);
    }
    public HttpResponse<byte[]> putSync(String url, HashMap<String, String> headers, List<KeyValuePair<String, String>> params){
        return requestSync(HttpMode.PUT,url,headers,params);
    }
    public HttpResponse<byte[]> postSync(String url, HashMap<String, String> headers, List<KeyValuePair<String, String>> params){
        return requestSync(HttpMode.POST,url,headers,params);
    }
    public HttpResponse<byte[]> deleteSync(String url, HashMap<String, String> headers, List<KeyValuePair<String, String>> params){
        return requestSync(HttpMode.DELETE,url,headers,params);
    }
    public HttpResponse<byte[]> patchSync(String url, HashMap<String, String> headers, List<KeyValuePair<String, String>> params){
        return requestSync(HttpMode.PATCH,url,headers,params);
    }
    /**
     * Sends the body as a JSON request body, and no query string is added to the URL.
     */
    public HttpResponse<byte[]> postSync(String url, HashMap<String, String> headers, String boby){
        return requestSync(HttpMode.POST,url,headers,boby);
    }
}
