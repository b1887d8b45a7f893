/*
 * Contract for blocking HTTP calls. One form takes key-value params and the other a raw string
 * body, and both return the raw response bytes.
 */
package xyz.talsadex.netlib.http;

import java.util.HashMap;
import java.util.List;

import xyz.talsadex.netlib.KeyValuePair;

public interface HttpRequest {
    HttpResponse<byte[]> requestSync(int mode, String fullUrl, HashMap<String, String> headers, List<KeyValuePair<String, String>> params);
    HttpResponse<byte[]> requestSync(int mode, String fullUrl, HashMap<String, String> headers, String body);
}
