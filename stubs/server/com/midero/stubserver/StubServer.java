/*
 * Stand-in for the app's servers, which can't be had here: a small HTTP server on this machine
 * (the JDK's com.sun.net.httpserver), state in memory. Each generation of the app has its own
 * handler class in this folder, mounted under its own path:
 *   /k5/  K5Handler  (live app; routes by the X-Yqj-Service header)
 *   /j5/  J5Handler  (previous Java generation, "v5/..." paths)
 *   /h2/  H2Handler  (older Java generation, "api/v2" and its other hosts)
 *   /p1/  P1Handler  (first generation, protobuf Header{iCmd,iVer,content} over POST)
 *   /     K5OssHandler (the live app's uploads: OSS objects /<key>)
 * The app is pointed here by the system property "homeschool.server" (e.g. http://127.0.0.1:8080),
 * which each generation's config class reads. Run: java -cp target/classes com.midero.stubserver.StubServer [port]
 */
package com.midero.stubserver;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StubServer {

    /** the system property through which the app finds the server */
    public static final String PROPERTY = "homeschool.server";

    private static final String[][] HANDLERS = {
            {"/k5/", "com.midero.stubserver.K5Handler"},
            {"/j5/", "com.midero.stubserver.J5Handler"},
            {"/h2/", "com.midero.stubserver.H2Handler"},
            {"/p1/", "com.midero.stubserver.P1Handler"},
            {"/", "com.midero.stubserver.K5OssHandler"},
    };

    private final HttpServer server;
    /** requests being answered, JPush's long poll aside, and when one last came or ended */
    private final AtomicInteger open = new AtomicInteger();
    private volatile long lastChange = System.currentTimeMillis();

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Counts the requests being answered; JPush's stand-in keeps its long poll open and is not counted. */
    private final Filter counter = new Filter() {
        @Override
        public void doFilter(HttpExchange ex, Chain chain) throws IOException {
            boolean counted = !ex.getRequestURI().getPath().endsWith("/jpush");
            if (counted) {
                open.incrementAndGet();
                lastChange = System.currentTimeMillis();
            }
            try {
                chain.doFilter(ex);
            } finally {
                if (counted) {
                    lastChange = System.currentTimeMillis();
                    open.decrementAndGet();
                }
            }
        }

        @Override
        public String description() {
            return "counts the requests being answered";
        }
    };

    /** Whether no request is being answered and none has come or ended for that many milliseconds. */
    public boolean quietFor(long millis) {
        return open.get() == 0 && System.currentTimeMillis() - lastChange >= millis;
    }

    /** Starts the server on the loopback address (port 0: a free one) and sets {@link #PROPERTY}. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer s = new StubServer(http);
        for (String[] h : HANDLERS) {
            try {
                http.createContext(h[0], (HttpHandler) Class.forName(h[1]).getDeclaredConstructor().newInstance())
                        .getFilters().add(s.counter);
            } catch (ReflectiveOperationException absent) {
                // that generation's handler is not written yet
            }
        }
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        System.setProperty(PROPERTY, s.baseUrl());
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        log("listening on " + s.baseUrl());
    }
}
