package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Stand-in for the PC program (the desktop client "DataBridge (PC)", another program, not rebuilt),
 * speaking the app's protocol on 127.0.0.1: it shows its QR code as a URL carrying its token `t`;
 * it takes the phone's connect request (act=pc_connect, handed over by the connect server, see
 * AccountServer.pcConnect) and then opens the phone's WebSocket server (WifiPcManager) with
 * CONN wifi; it sends PUSH and PULL with their data over the phone's TCP port (SocketFileTransfer:
 * 42-byte header S/R, type, 8-byte little-endian length, 32 hex chars of md5), and CONN close.
 * {@link Fone} is its FoneGo side: ClientHandler's framing on FoneService's port.
 */
public class PcProgram {

    public final String token;
    public volatile String phoneIp;
    public volatile int phonePort;
    public volatile int phoneXferPort;
    /** The phone's answer to CONN wifi ("accept", "reject"), once it came. */
    public volatile String connectAnswer;
    /** True once the phone closed the WebSocket connection. */
    public volatile boolean closedByPhone;
    private final LinkedBlockingQueue<String> texts = new LinkedBlockingQueue<>();
    private WebSocketClient ws;

    public PcProgram(String token) {
        this.token = token;
    }

    /** The text of the QR code the PC shows (what the phone's scanner reads). */
    public String qrText() {
        return "http://transfer.example.com/connect?t=" + token;
    }

    /** The connect request the phone posted; false if it is not for this PC. */
    public boolean onConnectRequest(Map<String, String> form) {
        if (!token.equals(form.get("t"))) {
            return false;
        }
        phoneIp = form.get("ip");
        phonePort = Integer.parseInt(form.get("port"));
        phoneXferPort = Integer.parseInt(form.get("port_xfer"));
        connectAnswer = null;
        new Thread(() -> connect("127.0.0.1", phonePort)).start(); // the phone runs on this machine: loopback only
        return true;
    }

    /** Opens the phone's WebSocket server and sends CONN wifi with this PC's token. */
    public String connect(String ip, int port) {
        try {
            ws = new WebSocketClient(new URI("ws://" + ip + ":" + port)) {
                public void onOpen(ServerHandshake handshake) {
                }

                public void onMessage(String message) {
                    texts.add(message);
                }

                public void onClose(int code, String reason, boolean remote) {
                    closedByPhone = remote;
                }

                public void onError(Exception ex) {
                }
            };
            ws.connectBlocking(3, TimeUnit.SECONDS);
            ws.send("{\"cmd\":\"CONN\",\"request\":{\"subcmd\":\"wifi\",\"token\":\"" + token + "\"}}");
            String answer = texts.poll(5, TimeUnit.SECONDS);
            connectAnswer = answer == null ? "none" : answer.replaceAll(".*\"subcmd\":\"(\\w+)\".*", "$1");
        } catch (Exception e) {
            connectAnswer = "error " + e;
        }
        return connectAnswer;
    }

    /** Sends a PUSH or PULL command; returns after the phone has handled it (a heartbeat round trip). */
    public void command(String cmd, String path) throws InterruptedException {
        ws.send("{\"cmd\":\"" + cmd + "\",\"request\":{\"id\":\"" + md5(path) + "\",\"path\":\"" + path + "\"}}");
        texts.clear();
        ws.send("heart");
        texts.poll(5, TimeUnit.SECONDS);
    }

    /** PUSH: the phone makes the file, then takes its bytes on its TCP port. */
    public void push(String path, byte[] data) throws Exception {
        command("PUSH", path);
        try (Socket socket = new Socket("127.0.0.1", phoneXferPort)) {
            socket.setSoTimeout(5000);
            socket.getOutputStream().write(header('S', data.length, md5(path)));
            new DataInputStream(socket.getInputStream()).readFully(new byte[8]);
            socket.getOutputStream().write(data);
            socket.getInputStream().read();
        }
    }

    /** PULL: the phone answers the file's length and its bytes on its TCP port. */
    public byte[] pull(String path) throws Exception {
        command("PULL", path);
        try (Socket socket = new Socket("127.0.0.1", phoneXferPort)) {
            socket.setSoTimeout(5000);
            socket.getOutputStream().write(header('R', 0, md5(path)));
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] size = new byte[8];
            in.readFully(size);
            long length = 0;
            for (int i = 7; i >= 0; i--) {
                length = (length << 8) | (size[i] & 0xff);
            }
            byte[] data = new byte[(int) length];
            in.readFully(data);
            return data;
        }
    }

    public boolean connected() {
        return ws != null && ws.isOpen();
    }

    /** CONN close, then the PC closes its connection. */
    public void close() throws InterruptedException {
        ws.send("{\"cmd\":\"CONN\",\"request\":{\"subcmd\":\"close\"}}");
        ws.closeBlocking();
    }

    static byte[] header(char order, long length, String md5) {
        byte[] header = new byte[42];
        header[0] = (byte) order;
        for (int i = 0; i < 8; i++) {
            header[2 + i] = (byte) (length >> (8 * i));
        }
        System.arraycopy(md5.getBytes(StandardCharsets.US_ASCII), 0, header, 10, 32);
        return header;
    }

    public static String md5(String text) throws IllegalStateException {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The PC program's FoneGo side, on FoneService's port: one request line (a URI) each, answers
     * as frames of 12 ASCII digits (length) and the bytes; an upload sends blocks in the same
     * framing and a zero length ends it.
     */
    public static class Fone implements AutoCloseable {
        private final Socket socket;
        private final InputStream in;
        private final OutputStream out;

        public Fone(int port) throws IOException {
            socket = new Socket("127.0.0.1", port);
            socket.setSoTimeout(10000);
            in = socket.getInputStream();
            out = socket.getOutputStream();
        }

        public String request(String uri) throws IOException {
            out.write((uri + "\n").getBytes(StandardCharsets.UTF_8));
            return frame();
        }

        /** Uploads data to path; returns the phone's path frame and its result frame. */
        public String upload(String path, byte[] data) throws IOException {
            return upload(path, data, 0);
        }

        /** As upload, but the first `cut` bytes go alone, 100 ms before the rest (TCP may deliver a block in parts). */
        public String upload(String path, byte[] data, int cut) throws IOException {
            String saved = request("push://file?path=" + path);
            ByteArrayOutputStream blocks = new ByteArrayOutputStream();
            blocks.write(String.format("%012d", data.length).getBytes(StandardCharsets.US_ASCII));
            blocks.write(data);
            blocks.write(String.format("%012d", 0).getBytes(StandardCharsets.US_ASCII));
            byte[] bytes = blocks.toByteArray();
            if (cut > 0) {
                out.write(bytes, 0, cut);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            out.write(bytes, cut, bytes.length - cut);
            return saved + " " + frame();
        }

        private String frame() throws IOException {
            DataInputStream data = new DataInputStream(in);
            byte[] length = new byte[12];
            data.readFully(length);
            byte[] body = new byte[Integer.parseInt(new String(length, StandardCharsets.US_ASCII))];
            data.readFully(body);
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
