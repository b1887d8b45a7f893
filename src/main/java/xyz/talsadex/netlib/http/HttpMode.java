/*
 * Integer codes that choose the HTTP method OkhttpImpl builds a request with.
 */
package xyz.talsadex.netlib.http;

public class HttpMode {
    public static final int GET = 1;
    public static final int PUT = 2;
    public static final int POST = 3;
    public static final int DELETE = 4;
    public static final int PATCH = 5;
}
