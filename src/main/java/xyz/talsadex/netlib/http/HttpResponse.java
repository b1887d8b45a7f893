/*
 * Holds a call's status code, raw body, message or error text, and the final url.
 */
package xyz.talsadex.netlib.http;

public class HttpResponse<R> {
    public int code;
    public R data;
    public String error;
    public String url;//为了上层便利，把url放在这里来。
}
