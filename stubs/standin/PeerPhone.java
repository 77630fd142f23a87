package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * Stand-in for the other phone (another device running this app; not rebuilt): speaks the app's
 * phone-to-phone protocol on 127.0.0.1 - UDP announce to 23456, a WebSocket server answering PROB,
 * heart, CONN and XFER, a TCP data port for the 'S' and 'R' headers (42-byte header, 8-byte
 * little-endian length, md5 hex of path+size) - and a WebSocket client to the app's server for the
 * jobs this phone starts. Its ports are its own (they travel in the announce and the PROB answer).
 * Its user's answer to a connect request is {@link #answer}.
 */
public class PeerPhone {

    static final String SEP = "#@#";
    final Gson gson = new Gson();
    public final String name;
    public final String id;
    public final int version;
    public final File dir;
    public int wsPort;
    public int dataPort;
    /** "accept", "reject" or null (the user does not answer). */
    public volatile String answer = "accept";
    /** Stops answering "heart" or anything else (the phone went out of reach without closing). */
    public volatile boolean mute;
    public volatile boolean connected;
    /** Commands and results this phone got, e.g. "CONN open", "CONN reject", "XFER info a.jpg", "XFER result 0 a.jpg". */
    public final List<String> log = new CopyOnWriteArrayList<>();
    public final List<File> received = new CopyOnWriteArrayList<>();
    public final List<String> contacts = new CopyOnWriteArrayList<>();
    public final List<String> messages = new CopyOnWriteArrayList<>();
    /** The app as its PROB described it. */
    public volatile JsonObject app;
    boolean iAsked;
    JsonObject incoming;
    long receivedBytes;
    final Map<Long, JsonObject> outgoing = new ConcurrentHashMap<>();
    WebSocketServer server;
    ServerSocket data;
    WebSocketClient client;

    public PeerPhone(String name, String id, int version, File dir) {
        this.name = name;
        this.id = id;
        this.version = version;
        this.dir = dir;
        dir.mkdirs();
    }

    public PeerPhone start() throws Exception {
        data = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        dataPort = data.getLocalPort();
        Thread t = new Thread(() -> {
            while (!data.isClosed()) {
                try {
                    Socket s = data.accept();
                    new Thread(() -> serveData(s)).start();
                } catch (Exception e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        try (ServerSocket probe = new ServerSocket(0)) {
            wsPort = probe.getLocalPort();
        }
        CountDownLatch listening = new CountDownLatch(1);
        server = new WebSocketServer(new InetSocketAddress("127.0.0.1", wsPort)) {
            public void onOpen(WebSocket c, ClientHandshake h) {
            }

            public void onClose(WebSocket c, int code, String reason, boolean remote) {
            }

            public void onMessage(WebSocket c, String message) {
                handle(c, message);
            }

            public void onMessage(WebSocket c, ByteBuffer bytes) {
                appendV2(c, bytes);
            }

            public void onError(WebSocket c, Exception e) {
            }

            public void onStart() {
                listening.countDown();
            }
        };
        server.setReuseAddr(true);
        server.start();
        if (!listening.await(10, TimeUnit.SECONDS)) throw new IllegalStateException(name + ": WebSocket server not listening");
        // Java-WebSocket's server (1.5.7, as 1.6.0) can leave a reply queued: a worker thread's write
        // demand is lost when its selector thread, writing to the same connection, clears it at that
        // moment; seen on the first reply on a new connection. Queued replies are signalled again.
        Thread flusher = new Thread(() -> {
            while (!data.isClosed()) {
                try {
                    for (WebSocket c : server.getConnections()) {
                        if (c.hasBufferedData()) server.onWriteDemand(c);
                    }
                    Thread.sleep(50);
                } catch (Exception e) {
                    return;
                }
            }
        });
        flusher.setDaemon(true);
        flusher.start();
        return this;
    }

    /** One discovery datagram to the app's fixed port, in the app's payload format. */
    public void announce() throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("deviceId", id);
        o.addProperty("port", wsPort);
        o.addProperty("portXfer", dataPort);
        byte[] b = o.toString().getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket s = new DatagramSocket()) {
            s.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), 23456));
        }
    }

    public void stop() throws Exception {
        if (client != null) client.closeBlocking();
        server.stop(1000);
        data.close();
    }

    JsonObject self(boolean withApp) {
        JsonObject o = new JsonObject();
        if (withApp) o.addProperty("appName", "File Transfer");
        o.addProperty("platform", "Android");
        o.addProperty("deviceName", name);
        o.addProperty("deviceId", id);
        // This always reports the loopback address, which a peer on another device could not
        // reach, whereas a real phone must report an address on the shared network. It works here
        // only because the app and this peer run on one machine.
        o.addProperty("ip", "127.0.0.1");
        o.addProperty("port", wsPort);
        o.addProperty("portXfer", dataPort);
        o.addProperty("protocolVersion", version);
        return o;
    }

    /** Wraps a body as this phone's version does: an object from 3 on, a JSON string below. */
    String msg(String kind, String cmd, JsonObject body) {
        JsonObject m = new JsonObject();
        m.addProperty("cmd", cmd);
        if (version < 3) m.addProperty(kind, body.toString());
        else m.add(kind, body);
        return m.toString();
    }

    static JsonObject body(JsonObject m) {
        JsonElement b = m.has("request") ? m.get("request") : m.get("response");
        if (b == null || b.isJsonNull()) return null;
        return b.isJsonPrimitive() ? new Gson().fromJson(b.getAsString(), JsonObject.class) : b.getAsJsonObject();
    }

    synchronized void handle(WebSocket from, String message) {
        if (mute) return;
        if ("heart".equals(message)) {
            from.send(id);
            return;
        }
        JsonObject m = gson.fromJson(message, JsonObject.class);
        JsonObject b = body(m);
        String cmd = m.get("cmd").getAsString();
        if (cmd.equals("PROB")) {
            log.add("PROB");
            app = b;
            if (!b.has("appName")) {
                JsonObject r = new JsonObject();
                r.addProperty("cmd", "PROB");
                r.addProperty("response", self(false).toString());
                from.send(r.toString());
            }
            return;
        }
        String sub = b.get("subcmd").getAsString();
        if (cmd.equals("CONN")) {
            log.add("CONN " + sub);
            if (sub.equals("open") && answer != null) {
                JsonObject r = new JsonObject();
                r.addProperty("subcmd", answer);
                if (answer.equals("accept")) {
                    connected = true;
                    iAsked = false;
                    toApp(msg("response", "CONN", r));
                } else {
                    from.send(msg("response", "CONN", r));
                }
            } else if (sub.equals("accept")) {
                connected = true;
            } else if (sub.equals("close")) {
                connected = false;
            }
            return;
        }
        if (!cmd.equals("XFER")) return;
        long fileId = b.get("id").getAsLong();
        int type = b.has("type") ? b.get("type").getAsInt() : 0;
        boolean hasName = b.has("name");
        if (sub.equals("info") && type == 0 || !sub.equals("info") && hasName) {
            log.add("XFER result " + b.get("result").getAsInt() + " " + b.get("name").getAsString());
            outgoing.remove(fileId);
            return;
        }
        if (!sub.equals("info")) {
            sendData(outgoing.get(fileId));
            return;
        }
        log.add("XFER info " + b.get("name").getAsString());
        String reply = from.getLocalSocketAddress().getPort() == wsPort ? "push" : "pull";
        if (type == 2 || type == 4) {
            (type == 2 ? contacts : messages).add(b.get("name").getAsString());
            JsonObject r = result(reply, b, 0);
            from.send(msg("response", "XFER", r));
            return;
        }
        incoming = b;
        receivedBytes = 0;
        if (version < 3 || !iAsked) {
            JsonObject r = new JsonObject();
            r.addProperty("subcmd", reply);
            r.addProperty("id", fileId);
            from.send(msg("response", "XFER", r));
        } else {
            pull(b);
        }
    }

    static JsonObject result(String sub, JsonObject b, int result) {
        JsonObject r = new JsonObject();
        r.addProperty("subcmd", sub);
        r.addProperty("id", b.get("id").getAsLong());
        r.addProperty("name", b.get("name").getAsString());
        r.addProperty("path", b.get("path").getAsString());
        r.addProperty("result", result);
        return r;
    }

    File target(String fileName) {
        File f = new File(dir, fileName);
        for (int n = 1; f.exists(); n++) f = new File(dir, n + "_" + fileName);
        return f;
    }

    /** Saves what came in; tells the app through this phone's own client. */
    void finish(JsonObject info, File tmp, boolean ok) throws Exception {
        File f = target(info.get("name").getAsString());
        if (ok) Files.move(tmp.toPath(), f.toPath());
        if (ok) received.add(f);
        incoming = null;
        toApp(msg("response", "XFER", result("info", info, ok ? 0 : -1)));
    }

    void serveData(Socket s) {
        try (Socket sock = s) {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            byte[] h = new byte[42];
            in.readFully(h);
            String hash = new String(h, 10, 32, StandardCharsets.US_ASCII);
            if (h[0] == 'S') {
                JsonObject info = incoming;
                out.write(new byte[8]);
                long size = info.get("size").getAsLong();
                File tmp = File.createTempFile("incoming", ".part", dir);
                try (FileOutputStream fo = new FileOutputStream(tmp)) {
                    copy(in, fo, size);
                }
                finish(info, tmp, tmp.length() == size);
            } else if (h[0] == 'R') {
                for (JsonObject o : outgoing.values()) {
                    if (md5(o.get("path").getAsString() + o.get("size").getAsLong()).equalsIgnoreCase(hash)) {
                        out.write(le(o.get("size").getAsLong()));
                        Files.copy(new File(o.get("path").getAsString()).toPath(), out);
                        out.flush();
                    }
                }
            }
        } catch (Exception e) {
            log.add("data error " + e);
        }
    }

    /** The app is the server and this phone asked: it opens the data connection itself. */
    void pull(JsonObject info) {
        new Thread(() -> {
            try (Socket s = new Socket("127.0.0.1", app.get("portXfer").getAsInt())) {
                s.getOutputStream().write(header('R', 0, info.get("path").getAsString() + info.get("size").getAsLong()));
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] len = new byte[8];
                in.readFully(len);
                long size = info.get("size").getAsLong();
                File tmp = File.createTempFile("incoming", ".part", dir);
                try (FileOutputStream fo = new FileOutputStream(tmp)) {
                    copy(in, fo, size);
                }
                finish(info, tmp, tmp.length() == size);
            } catch (Exception e) {
                log.add("data error " + e);
            }
        }).start();
    }

    void sendData(JsonObject o) {
        if (o == null) return;
        new Thread(() -> {
            try (FileInputStream fi = new FileInputStream(o.get("path").getAsString())) {
                long size = o.get("size").getAsLong();
                if (version < 3) {
                    byte[] buf = new byte[1024];
                    for (int n; (n = fi.read(buf)) > 0; ) client.send(java.util.Arrays.copyOf(buf, n));
                    return;
                }
                try (Socket s = new Socket("127.0.0.1", app.get("portXfer").getAsInt())) {
                    s.getOutputStream().write(header('S', size, o.get("path").getAsString() + size));
                    new DataInputStream(s.getInputStream()).readFully(new byte[8]);
                    copy(fi, s.getOutputStream(), size);
                }
            } catch (Exception e) {
                log.add("data error " + e);
            }
        }).start();
    }

    /** Below protocol 3 the bytes come as binary frames on the WebSocket. */
    synchronized void appendV2(WebSocket from, ByteBuffer bytes) {
        try {
            JsonObject info = incoming;
            long size = info.get("size").getAsLong();
            File tmp = new File(dir, info.get("id").getAsString() + ".part");
            int n = (int) Math.min(bytes.remaining(), size - receivedBytes);
            try (FileOutputStream fo = new FileOutputStream(tmp, true)) {
                fo.write(bytes.array(), bytes.arrayOffset() + bytes.position(), n);
            }
            receivedBytes += n;
            if (receivedBytes >= size) {
                File f = target(info.get("name").getAsString());
                Files.move(tmp.toPath(), f.toPath());
                received.add(f);
                incoming = null;
                from.send(msg("response", "XFER", result("push", info, 0)));
            }
        } catch (Exception e) {
            log.add("data error " + e);
        }
    }

    // ---- jobs this phone starts, through its own client to the app's server ----

    void toApp(String message) {
        try {
            if (client == null || !client.isOpen()) {
                client = new WebSocketClient(URI.create("ws://127.0.0.1:" + app.get("port").getAsInt())) {
                    public void onOpen(ServerHandshake h) {
                    }

                    public void onMessage(String message) {
                        handle(getConnection(), message);
                    }

                    public void onMessage(ByteBuffer bytes) {
                        appendV2(getConnection(), bytes);
                    }

                    public void onClose(int code, String reason, boolean remote) {
                    }

                    public void onError(Exception e) {
                    }
                };
                client.connectBlocking();
            }
            client.send(message);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void askToConnect() {
        iAsked = true;
        JsonObject r = new JsonObject();
        r.addProperty("subcmd", "open");
        r.addProperty("token", "File Transfer");
        toApp(msg("request", "CONN", r));
    }

    public void disconnect() {
        connected = false;
        JsonObject r = new JsonObject();
        r.addProperty("subcmd", "close");
        toApp(msg("request", "CONN", r));
    }

    public void sendFile(File f, int type, int subtype) {
        JsonObject o = new JsonObject();
        o.addProperty("subcmd", "info");
        o.addProperty("id", System.nanoTime());
        o.addProperty("type", type);
        o.addProperty("subtype", subtype);
        o.addProperty("name", f.getName());
        o.addProperty("path", f.getAbsolutePath());
        o.addProperty("size", f.length());
        outgoing.put(o.get("id").getAsLong(), o);
        toApp(msg("request", "XFER", o));
    }

    /** A contact (type 2) or an SMS (type 4): "name#@#number" or "address#@#text". */
    public void sendRecord(int type, String first, String second) {
        JsonObject o = new JsonObject();
        o.addProperty("subcmd", "info");
        o.addProperty("id", System.nanoTime());
        o.addProperty("type", type);
        o.addProperty("name", first + SEP + second);
        o.addProperty("path", (type == 2 ? "contact_udid_" : "sms_udid_") + first);
        toApp(msg("request", "XFER", o));
    }

    // ---- wire helpers ----

    static byte[] header(char kind, long size, String hashOf) {
        byte[] h = new byte[42];
        h[0] = (byte) kind;
        System.arraycopy(le(size), 0, h, 2, 8);
        System.arraycopy(md5(hashOf).getBytes(StandardCharsets.US_ASCII), 0, h, 10, 32);
        return h;
    }

    static byte[] le(long v) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) b[i] = (byte) (v >> (8 * i));
        return b;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void copy(InputStream in, OutputStream out, long size) throws Exception {
        byte[] buf = new byte[8192];
        for (long left = size; left > 0; ) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, left));
            if (n < 0) break;
            out.write(buf, 0, n);
            left -= n;
        }
        out.flush();
    }
}
