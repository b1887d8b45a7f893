package xyz.talsadex.netlib;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public final class Util {
    private Util() {
    }

    /**
     * The query string for a GET: "?k1=v1&k2=v2", URL-encoded, or "" when there are no params.
     * Pairs with an empty key are dropped, as in the form body.
     */
    public static String formatGetParams(List<KeyValuePair<String, String>> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (KeyValuePair<String, String> pair : params) {
            if (pair == null || pair.key == null || pair.key.length() == 0) {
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
