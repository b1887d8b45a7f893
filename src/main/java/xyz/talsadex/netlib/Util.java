package xyz.talsadex.netlib;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Helpers of the HTTP layer.
 */
public class Util {

    /**
     * The query string for a GET, "?a=1&b=2" with URL-encoded values, or "" without parameters.
     * Pairs with an empty key are left out, like in a form body.
     */
    public static String formatGetParams(List<KeyValuePair<String, String>> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (KeyValuePair<String, String> pair : params) {
            if (pair.key == null || pair.key.isEmpty()) {
                continue;
            }
            sb.append(sb.length() == 0 ? '?' : '&');
            sb.append(encode(pair.key)).append('=').append(encode(pair.value == null ? "" : pair.value));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
