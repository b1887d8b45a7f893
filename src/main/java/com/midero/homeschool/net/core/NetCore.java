/*
 * Builds one HTTP request and runs it on a fixed pool shared by all instances. execuse() calls
 * task.doStart() on the calling thread. On a pool thread it may deliver a cached reply first, then
 * sends the request with global parameters and headers, builds a Response and transfers it to the
 * task as success, error or cancel. In the parser form, the reply's data is parsed and passed
 * through the processors into the "data" bundle; in the doGet/doPost form, the task handles the
 * whole reply. Replies are cached in memory by method, url, path values and parameters, as the
 * CachePolicy decides.
 */
package com.midero.homeschool.net.core;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.data.SystemConfig;
import com.midero.homeschool.net.cache.CachePolicy;
import com.midero.homeschool.processor.DataProcessorManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One HTTP request of the api/v2 layer: url with {path} parts, parameters, method. execuse() runs
 * it on the shared pool, parses the reply's "data" with the parser, runs the processors and hands
 * the result to the NetTask (doInUI / onError on the NetTask's handler).
 */
public class NetCore {

    /**
     * One pool serves all NetCore instances; at most NET_DATA_THREAD_POLL_SIZE requests run at
     * once, and the rest wait in the queue.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(SystemConfig.NET_DATA_THREAD_POLL_SIZE);

    /** replies kept for useCache, by request */
    private static final Map<String, String> CACHE = new HashMap<String, String>();

    private String url;
    /**
     * GET unless the params constructor or setMethod changes it; send() uses it to decide whether
     * parameters go into the query or the body.
     */
    private String method = "GET";
    /**
     * Insertion order is kept, so the encoded parameters keep the order they were added in; a key
     * shared with the global parameters overrides the global value.
     */
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();
    private final Map<String, String> paths = new HashMap<String, String>();
    private CachePolicy cachePolicy = CachePolicy.POLICY_NOCACHE;
    /**
     * volatile because cancel() sets it on the caller's thread and the pool thread reads it after
     * send().
     */
    private volatile boolean cancelled;
    /**
     * Only the last execuse() on this instance is held, so cancel() reaches only that one.
     */
    private Future<?> future;

    public NetCore(String url) {
        this.url = url;
    }

    public NetCore(String url, Map<String, Object> params) {
        this.url = url;
        if (params != null) {
            this.params.putAll(params);
        }
        // Giving parameters up front switches the request to POST.
        this.method = "POST";
    }

    /** The hosts named in the code all point at the `homeschool.server` setting when it is set. */
    public static String serverUrl(String url) {
        String server = System.getProperty("homeschool.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server + "/h2");
    }

    public NetCore addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public NetCore addPath(String key, Object value) {
        // Stored as a string; when sent, it replaces {key} in the url, URL-encoded.
        paths.put(key, String.valueOf(value));
        return this;
    }

    public NetCore setMethod(String method) {
        this.method = method;
        return this;
    }

    public NetCore useCache(boolean use) {
        // true delivers the cached reply first and then the network reply; false disables the
        // cache.
        return useCache(use ? CachePolicy.POLICY_CACHE_AND_REFRESH : CachePolicy.POLICY_NOCACHE);
    }

    public NetCore useCache(CachePolicy policy) {
        this.cachePolicy = policy;
        return this;
    }

    public void cancel(boolean interrupt) {
        // Setting the flag first makes a request that has already been sent report cancel instead
        // of a result. future.cancel drops one still queued, and with interrupt true it may
        // interrupt one in progress.
        cancelled = true;
        if (future != null) {
            future.cancel(interrupt);
        }
    }

    /** The doGet/doPost form: the task gets the reply whole, fills it in doInBackground on the pool thread. */
    public void doGet(NetTask task) {
        setMethod("GET");
        task.wholeResponse = true;
        // With wholeResponse set, build() skips the parser and processors, so passing null for
        // both is expected.
        execuse(null, null, task);
    }

    public void doPost(NetTask task) {
        setMethod("POST");
        task.wholeResponse = true;
        execuse(null, null, task);
    }

    public void execuse(final IParser parser, final DataProcessorManager processors, final NetTask task) {
        // Runs on the caller's thread before the work is queued, so the start step runs even while
        // the pool is busy.
        task.doStart();
        future = POOL.submit(new Runnable() {
            @Override
            public void run() {
                // Global parameters are initialised on the pool thread before each request,
                // because send() reads them for both the parameters and the headers.
                GlobalParams.getInstance().init();
                // The key joins the method, the url and the maps' string forms, for example "GET
                // u{id=3}{page=1}". Global parameters are not part of it, and the same parameters
                // added in another order give a different key.
                String key = method + " " + url + paths + params;
                String cached;
                synchronized (CACHE) {
                    cached = CACHE.get(key);
                }
                // Under CACHE_AND_REFRESH the stored reply is built and delivered, marked as
                // cache, before the network call. The network reply follows on the normal path, so
                // the task can receive two results.
                if (cached != null && cachePolicy == CachePolicy.POLICY_CACHE_AND_REFRESH) {
                    Response cacheResponse = build(cached, parser, processors, task);
                    cacheResponse.isCache(true);
                    task.transfer(cacheResponse, NetTask.TRANSFER_DOUI_FOR_CACHE);
                }
                String body = send();
                // A cancel during send() discards the reply: the task gets a cancel transfer
                // carrying the raw body, and never success or error.
                if (cancelled) {
                    task.transfer(new Response(body), NetTask.TRANSFER_DOCANCEL);
                    return;
                }
                // Under ON_NET_ERROR the cached reply is used only when send() returned null; an
                // HTTP error reply is not replaced.
                if (body == null && cached != null && cachePolicy == CachePolicy.POLICY_ON_NET_ERROR) {
                    body = cached;
                }
                Response response = build(body, parser, processors, task);
                // Only a success is cached, and only under a policy other than NOCACHE. The stored
                // text is the body actually used, which under ON_NET_ERROR may be the cached text
                // again.
                if (response.getStatus() == NetConst.NET_SUCCESS_KEY) {
                    if (cachePolicy != CachePolicy.POLICY_NOCACHE) {
                        synchronized (CACHE) {
                            CACHE.put(key, body);
                        }
                    }
                    task.transfer(response, NetTask.TRANSFER_DOUI);
                } else {
                    task.transfer(response, NetTask.TRANSFER_DOERROR);
                }
            }
        });
    }

    /** Parses the reply: on success the bundle's "data" holds the parsed bean (or nothing without a parser). */
    private static Response build(String body, IParser parser, DataProcessorManager processors, NetTask task) {
        Response response = new Response(body);
        // wholeResponse tasks do their own parsing in doInBackground, and nothing is put in the
        // bundle.
        if (response.getStatus() == NetConst.NET_SUCCESS_KEY && task.wholeResponse) {
            task.doInBackground(response);
        } else if (response.getStatus() == NetConst.NET_SUCCESS_KEY) {
            BaseType data = parser == null ? null : parser.parse(response.getData());
            if (processors != null) {
                // Processors run even when no parser was given, and then receive null.
                data = processors.process(data);
            }
            response.addBundle("data", data);
        } else if (response.getStatus() < 0 && response.getError() == null) {
            // Negative statuses without an error text get a fixed connection-failure message, so
            // the task has one to show.
            response.setError("网络连接失败");
        }
        return response;
    }

    private String send() {
        HttpURLConnection conn = null;
        try {
            // Global parameters come first, and the request's own override them on equal keys.
            // Null values are skipped and URLEncoder encodes a space as "+", so {a=1, b="x y",
            // c=null} gives "a=1&b=x+y".
            Map<String, Object> all = new LinkedHashMap<String, Object>(GlobalParams.getInstance().getGlobalParams());
            all.putAll(params);
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, Object> e : all.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            String address = url;
            for (Map.Entry<String, String> e : paths.entrySet()) {
                // Each {key} in the url is replaced by the encoded value; placeholders that have
                // no value stay as written.
                address = address.replace("{" + e.getKey() + "}", URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            // Runs after path substitution, so the property swaps the host of the final address.
            address = serverUrl(address);
            // POST and PUT send the query as a form body. Every other method appends it to the
            // url, joined with "&" when the url already has a query.
            boolean inBody = "POST".equals(method) || "PUT".equals(method);
            if (!inBody && query.length() > 0) {
                address += (address.contains("?") ? "&" : "?") + query;
            }
            conn = (HttpURLConnection) new URL(address).openConnection();
            // 15 s to connect and 15 s per read; a timeout raises an exception, which send() turns
            // into a null reply.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method);
            for (Map.Entry<String, String> e : GlobalParams.getInstance().getHeaderParams().entrySet()) {
                if (e.getValue() != null) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (inBody) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // A status of 400 or above reads the error stream, so the server's error body reaches
            // Response instead of an exception.
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                // When there is no stream to read, a JSON reply is made with the HTTP code as
                // status and its message as error, so Response still has something to parse.
                return "{\"status\":" + conn.getResponseCode() + ",\"error\":\"" + conn.getResponseMessage() + "\"}";
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Reads until read returns 0 or -1. The bytes are decoded as UTF-8 only once all have
            // been read, so a character split across reads stays intact.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether in encoding, connecting or reading, returns null; execuse then
            // builds the Response from null, or from the cache under ON_NET_ERROR.
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return of the made-up error reply.
                conn.disconnect();
            }
        }
    }
}
