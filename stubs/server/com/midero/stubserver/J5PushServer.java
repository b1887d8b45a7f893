/*
 * Stand-in for J5's push server (config common.ms_addr): a minimal WebSocket server on loopback
 * (RFC 6455 handshake, binary frames) that the app's com.d.ws client connects to at /app/<session>
 * with header X-CLIENT-ID = user id. The J5 handlers push JSON messages to users; messages for a
 * user who is not connected wait until the client asks for its offline messages. A second
 * connection of the same user with another session closes the first one with code 4002
 * ("logged in elsewhere", reason = the new login time) and ends the first one's session.
 */
package com.midero.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class J5PushServer {
    /** main << 16 | business << 8 | sub of the client's "send me my offline messages" request */
    static final int OFFLINE_REQUEST = 1 << 16 | 1;

    private static J5PushServer instance;

    private final ServerSocket socket;
    private final Map<String, Conn> online = new HashMap<>();
    private final Map<String, List<byte[]>> offline = new HashMap<>();

    private J5PushServer(ServerSocket socket) {
        this.socket = socket;
    }

    /** The ws:// address of the push server, started on first use. */
    public static synchronized String address() {
        if (instance == null) {
            try {
                instance = new J5PushServer(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Thread t = new Thread(instance::acceptLoop, "j5-push");
            t.setDaemon(true);
            t.start();
        }
        return "ws://127.0.0.1:" + instance.socket.getLocalPort();
    }

    /** Sends (or keeps for later) a JSON message of type mbs (main << 16 | business << 8 | sub) to a user. */
    public static void push(String userId, int mbs, String json) {
        address();
        byte[] frame = encode(System.currentTimeMillis(), mbs, "000000000000000000000000", userId, json);
        instance.deliver(userId, frame);
        StubServer.log("push to " + userId + " type " + mbs + ": " + json);
    }

    public static synchronized boolean isOnline(String userId) {
        return instance != null && instance.online.containsKey(userId);
    }

    private void deliver(String userId, byte[] frame) {
        Conn c;
        synchronized (J5PushServer.class) {
            c = online.get(userId);
            if (c == null) {
                offline.computeIfAbsent(userId, k -> new ArrayList<>()).add(frame);
                return;
            }
        }
        c.send(2, frame);
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "j5-push-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        Conn conn = null;
        try {
            InputStream in = s.getInputStream();
            String request = readHead(in);
            String[] lines = request.split("\r\n");
            String path = lines[0].split(" ")[1];
            Map<String, String> headers = new HashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
                }
            }
            String userId = headers.get("x-client-id");
            String key = headers.get("sec-websocket-key");
            // The handshake checks only X-CLIENT-ID, Sec-WebSocket-Key and the /app/ path; unlike
            // a server following RFC 6455, it never reads the Upgrade, Connection or
            // Sec-WebSocket-Version headers, so a request lacking them is still switched to
            // WebSocket.
            if (userId == null || key == null || !path.startsWith("/app/")) {
                s.getOutputStream().write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                s.close();
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
            s.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            s.getOutputStream().flush();
            conn = new Conn(s, userId, path.substring(5));
            Conn old;
            synchronized (J5PushServer.class) {
                old = online.put(userId, conn);
            }
            if (old != null && !old.session.equals(conn.session)) {
                J5Handler.SESSIONS.remove(old.session);
                old.close(4002, String.valueOf(System.currentTimeMillis()));
            }
            StubServer.log("push: " + userId + " connected");
            DataInputStream din = new DataInputStream(in);
            while (true) {
                int b0 = din.readUnsignedByte();
                int b1 = din.readUnsignedByte();
                long len = b1 & 0x7f;
                if (len == 126) {
                    len = din.readUnsignedShort();
                } else if (len == 127) {
                    len = din.readLong();
                }
                byte[] mask = new byte[4];
                // An unmasked client frame is accepted here, and its all-zero mask leaves the
                // payload unchanged, whereas RFC 6455 has a server close the connection on any
                // client frame that is not masked.
                if ((b1 & 0x80) != 0) {
                    din.readFully(mask);
                }
                byte[] payload = new byte[(int) len];
                din.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                // The FIN bit is never looked at and only opcodes 8, 9 and 2 are acted on, so
                // fragmented messages are not put back together, and text, pong and continuation
                // frames are dropped without reply, unlike an RFC 6455 endpoint.
                int op = b0 & 0x0f;
                if (op == 8) {
                    // The reply to a close frame always carries code 1000 with no reason, not the
                    // status code the client sent, which RFC 6455 describes endpoints as usually
                    // echoing.
                    conn.close(1000, "");
                    break;
                } else if (op == 9) {
                    conn.send(10, payload);
                } else if (op == 2 && typeOf(payload) == OFFLINE_REQUEST) {
                    List<byte[]> queued;
                    synchronized (J5PushServer.class) {
                        queued = offline.remove(userId);
                    }
                    if (queued != null) {
                        for (byte[] f : queued) {
                            conn.send(2, f);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // connection ended
        } finally {
            if (conn != null) {
                synchronized (J5PushServer.class) {
                    online.remove(conn.userId, conn);
                }
            }
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            bos.write(c);
            byte[] b = bos.toByteArray();
            int n = b.length;
            if (n >= 4 && b[n - 4] == '\r' && b[n - 3] == '\n' && b[n - 2] == '\r' && b[n - 1] == '\n') {
                break;
            }
        }
        return new String(bos.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** The client's frame layout: long id, short count, short index, byte status, type bytes main/business/sub/... */
    private static int typeOf(byte[] frame) {
        if (frame.length < 16) {
            return -1;
        }
        return (frame[13] & 0xff) << 16 | (frame[14] & 0xff) << 8 | (frame[15] & 0xff);
    }

    static byte[] encode(long id, int mbs, String fromId, String toId, String json) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            out.writeLong(id);
            out.writeShort(1);
            out.writeShort(1);
            out.writeByte(0);
            out.write(new byte[]{(byte) (mbs >> 16), (byte) (mbs >> 8), (byte) mbs, 1, 0});
            out.write(new byte[16]);
            out.writeUTF(fromId);
            out.writeUTF(toId);
            out.writeUTF("000000000000000000000000");
            byte[] data = json.getBytes(StandardCharsets.UTF_8);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Conn {
        final Socket socket;
        final String userId;
        final String session;

        Conn(Socket socket, String userId, String session) {
            this.socket = socket;
            this.userId = userId;
            this.session = session;
        }

        synchronized void send(int opcode, byte[] payload) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(0x80 | opcode);
                if (payload.length < 126) {
                    out.write(payload.length);
                } else if (payload.length < 65536) {
                    out.write(126);
                    out.write(payload.length >> 8);
                    out.write(payload.length);
                } else {
                    out.write(127);
                    new DataOutputStream(out).writeLong(payload.length);
                }
                out.write(payload);
                out.flush();
            } catch (IOException ignored) {
                // the reader loop notices the broken connection
            }
        }

        void close(int code, String reason) {
            byte[] r = reason.getBytes(StandardCharsets.UTF_8);
            byte[] p = new byte[2 + r.length];
            p[0] = (byte) (code >> 8);
            p[1] = (byte) code;
            System.arraycopy(r, 0, p, 2, r.length);
            send(8, p);
        }
    }
}
