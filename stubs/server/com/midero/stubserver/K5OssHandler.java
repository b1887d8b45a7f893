/*
 * Stand-in for Aliyun OSS, the object storage the live app (K5) uploads pictures to (portraits, feedback
 * images, wrong questions). The user centre's "oss/config" (K5UserHandler) hands out temporary credentials
 * from here; this handler, mounted at the server's root, stores what a PUT of an object key made with them
 * sends and serves it back on GET. The OSS client addresses an IP address without the bucket, as //<key>.
 * State in memory.
 */
package com.midero.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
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

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().toString().split("\\?")[0].replaceFirst("^/+", "");
        int status = 200;
        byte[] body = new byte[0];
        if ("PUT".equals(ex.getRequestMethod())) {
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            String keyId = auth.startsWith("OSS ") && auth.contains(":") ? auth.substring(4, auth.indexOf(':')) : "";
            String token = TOKENS.get(keyId);
            if (token == null || !token.equals(ex.getRequestHeaders().getFirst("x-oss-security-token"))) {
                status = 403;
                StubServer.log("oss PUT " + path + " refused: unknown credentials");
            } else {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) bytes.write(buf, 0, n);
                byte[] data = bytes.toByteArray();
                OBJECTS.put(path, new Object[]{String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), data});
                ex.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
                StubServer.log("oss PUT " + path + " (" + data.length + " bytes)");
            }
        } else {
            Object[] object = OBJECTS.get(path);
            if (object == null) {
                status = 404;
            } else {
                ex.getResponseHeaders().set("Content-Type", (String) object[0]);
                body = (byte[]) object[1];
            }
        }
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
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
