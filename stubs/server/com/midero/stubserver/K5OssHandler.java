/*
 * Stand-in for Aliyun OSS, the object storage the live app (K5) uploads pictures to (portraits, feedback
 * images, wrong questions). The user centre's "oss/config" (K5UserHandler) hands out temporary credentials
 * from here; this handler, mounted at the server's root, stores what a PUT of an object key made with them
 * sends and serves it back on GET. The OSS client addresses an IP address without the bucket, as //<key>;
 * a key without a folder then reads as a host name to the JDK's server, which routes it nowhere, so the
 * objects are served on a plain socket of their own too, whose address goes in the property "homeschool.oss".
 * State in memory.
 */
package com.midero.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class K5OssHandler implements HttpHandler {

    /** access key id -> the security token handed out with it */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** key -> content type and bytes */
    private static final Map<String, Object[]> OBJECTS = new ConcurrentHashMap<>();

    /** new temporary credentials, valid for an hour, as the config's "config" field */
    static JsonObject issue() {
        JsonObject c = new JsonObject();
        String keyId = "STS." + UUID.randomUUID().toString().replace("-", "");
        String token = UUID.randomUUID().toString();
        TOKENS.put(keyId, token);
        c.addProperty("accessKeyId", keyId);
        c.addProperty("accessKeySecret", UUID.randomUUID().toString());
        c.addProperty("securityToken", token);
        c.addProperty("expiration", Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString());
        return c;
    }

    public K5OssHandler() throws IOException {
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("homeschool.oss", "http://127.0.0.1:" + socket.getLocalPort());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket c = socket.accept();
                    new Thread(() -> serve(c)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "oss-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    /** one connection: HTTP/1.1 requests with a Content-Length body, one after another */
    private static void serve(Socket c) {
        try (Socket s = c) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            OutputStream out = s.getOutputStream();
            for (String line; !(line = readLine(in)).isEmpty(); ) {
                Map<String, String> headers = new HashMap<>();
                for (String h; !(h = readLine(in)).isEmpty(); ) {
                    headers.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(), h.substring(h.indexOf(':') + 1).trim());
                }
                byte[] data = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
                in.readFully(data);
                Map<String, String> answer = new HashMap<>();
                byte[] body = answer(line.split(" ")[0], line.split(" ")[1], headers.get("authorization"), headers.get("x-oss-security-token"), headers.get("content-type"), data, answer);
                StringBuilder head = new StringBuilder("HTTP/1.1 " + answer.remove("status") + " -\r\nContent-Length: " + body.length + "\r\n");
                answer.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
                out.write(body);
                out.flush();
            }
        } catch (IOException | RuntimeException closed) {
            // the client went away
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) return "";
            if (b != '\r') line.append((char) b);
        }
        return line.toString();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) bytes.write(buf, 0, n);
        Map<String, String> answer = new HashMap<>();
        byte[] body = answer(ex.getRequestMethod(), ex.getRequestURI().toString(), ex.getRequestHeaders().getFirst("Authorization"),
                ex.getRequestHeaders().getFirst("x-oss-security-token"), ex.getRequestHeaders().getFirst("Content-Type"), bytes.toByteArray(), answer);
        int status = Integer.parseInt(answer.remove("status"));
        answer.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** a PUT stores the object with credentials handed out here, a GET gives it back; [headers] gets the status and the answer's headers */
    static byte[] answer(String method, String uri, String auth, String securityToken, String contentType, byte[] data, Map<String, String> headers) {
        String path = uri.split("\\?")[0].replaceFirst("^/+", "");
        String status = "200";
        byte[] body = new byte[0];
        if ("PUT".equals(method)) {
            auth = String.valueOf(auth);
            String keyId = auth.startsWith("OSS ") && auth.contains(":") ? auth.substring(4, auth.indexOf(':')) : "";
            String token = TOKENS.get(keyId);
            if (token == null || !token.equals(securityToken)) {
                status = "403";
                StubServer.log("oss PUT " + path + " refused: unknown credentials");
            } else {
                OBJECTS.put(path, new Object[]{String.valueOf(contentType), data});
                headers.put("ETag", "\"" + md5(data) + "\"");
                StubServer.log("oss PUT " + path + " (" + data.length + " bytes)");
            }
        } else {
            Object[] object = OBJECTS.get(path);
            if (object == null) {
                status = "404";
            } else {
                headers.put("Content-Type", (String) object[0]);
                body = (byte[]) object[1];
            }
        }
        headers.put("x-oss-request-id", UUID.randomUUID().toString());
        headers.put("status", status);
        return body;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
