/*
 * Builds and runs blocking OkHttp requests from an HttpMode code, a URL, headers, and either
 * key-value params or a string body. In the params form, GET gets the params on the query string.
 * Every mode also builds a body: a form body, or an empty JSON body when params is null, and GET
 * ignores it. The string form always sends a JSON body. Each instance owns its own client with
 * 30-second connect, read and write timeouts, and exceptions are caught and reported in the
 * HttpResponse.
 */
package xyz.talsadex.netlib.http;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import xyz.talsadex.netlib.KeyValuePair;
import xyz.talsadex.netlib.Util;

public final class OkhttpImpl implements HttpRequest {
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    private static final int TIME_OUT_SECONDS = 30;

    private OkHttpClient client = null;

    public OkhttpImpl() {
        client = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    //同步请求，阻塞调用线程直到返回
    @Override
    public HttpResponse<byte[]> requestSync(int mode, String fullUrl, HashMap<String, String> headers, List<KeyValuePair<String, String>> params) {
        String url = parseUrl(mode,fullUrl,params);
        // With params null this gives an empty JSON body, not a form body.
        RequestBody requestBody = getRequestBody(null, params);
        Request request = createRequest(mode, url, headers, requestBody);
        return requestSync(request);
    }

    @Override
    public HttpResponse<byte[]> requestSync(int mode, String fullUrl, HashMap<String, String> headers, String body) {
        // Query params are never added here, even for GET.
        String url = parseUrl(mode,fullUrl,null);
        RequestBody requestBody = getRequestBody(body, null);
        Request request = createRequest(mode, url, headers, requestBody);
        return requestSync(request);
    }

    private String parseUrl(int mode, String fullUrl, List<KeyValuePair<String, String>> params){
        if (HttpMode.GET == mode) {
            return fullUrl + Util.formatGetParams(params);
        } else {
            return fullUrl;
        }
    }

    private RequestBody getRequestBody(String body, List<KeyValuePair<String, String>> params) {
        RequestBody requestBody = null;
        // Null params choose JSON, and a null body is sent as an empty string, e.g. a POST with an
        // application/json type and zero length.
        if (params == null) {
            if (body == null) {
                body = "";
            }
            requestBody = RequestBody.create(OkhttpImpl.JSON, body);
        } else {
            FormBody.Builder formBuilder = new FormBody.Builder();
            if (params != null) {
                for (KeyValuePair<String, String> pair : params) {
                    // Entries with a null or empty key are skipped, and a null value is sent as an
                    // empty field, e.g. key a with a null value is encoded as a=.
                    if (TextUtils.isEmpty(pair.key)) {
                        continue;
                    }
                    formBuilder.add(pair.key, pair.value == null ? "" : pair.value);
                }
            }
            requestBody = formBuilder.build();
        }
        return requestBody;
    }

    private Request createRequest(int mode, String fullUrl, HashMap<String, String> headers, RequestBody requestBody) {
        Request.Builder builder = new Request.Builder();

        switch (mode) {
            case HttpMode.POST:
                // POST, DELETE, PUT and PATCH all send the body built earlier, whether it is form
                // or JSON.
                builder.post(requestBody);
                break;
            case HttpMode.DELETE:
                builder.delete(requestBody);
                break;
            case HttpMode.GET:
                // GET drops the body built earlier; its data goes on the query string from
                // parseUrl.
                builder.get();
                break;
            case HttpMode.PUT:
                builder.put(requestBody);
                break;
            case HttpMode.PATCH:
                builder.patch(requestBody);
                break;
            // An unknown mode sets no method, so the builder keeps OkHttp's default of GET and no
            // body is sent.
            default:
                break;
        }
        builder.url(fullUrl);

        if (headers != null) {
            Set<String> keys = headers.keySet();
            if (keys != null) {
                for (String key : keys) {
                    // addHeader adds to any existing value with the same name and does not replace
                    // it.
                    builder.addHeader(key, headers.get(key));
                }
            }
        }
        return builder.build();
    }

    private HttpResponse<byte[]> requestSync(Request request) {
        // Fields not reached stay at their defaults: code 0, with null data, error and url.
        HttpResponse<byte[]> httpResponse = new HttpResponse<byte[]>();
        try {
            //同步网络请求
            Response response = client.newCall(request).execute();
            httpResponse.code = response.code();
            // Reads the whole response body into memory as bytes.
            httpResponse.data = response.body().bytes();
            // The status message, e.g. OK, is stored in error even for successful responses.
            httpResponse.error = response.message();
            httpResponse.url = request.url().toString();
        } catch (IOException e) {
            // Failures are printed and the caller gets code 0 with the failure cause in error.
            e.printStackTrace();
            httpResponse.error = e.toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        return httpResponse;
    }
}
