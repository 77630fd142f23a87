/*
 * Serves one socket on its own Runnable. It reads request lines until the stream ends and writes
 * exactly one framed answer per line. run() passes each line through Uri.parse, then either hands
 * it to the upload path or to handle(), which picks a handler by scheme. Any IOException ends the
 * loop. The finally block then closes the socket and removes this handler and its thread from the
 * server's lists.
 */
package app.media;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import welnofen.filetransfer.syncdata.fonego.FoneService;

/**
 * Serves one PC connection of SocketServer.
 * <p>
 * Framing: every request is one line of UTF-8 text, a URI ended by '\n'. Its scheme picks the
 * handler: "file" PhoneFileHandler (the host is the verb; "open"/"contact_photo" take the handle
 * the PC chose, as hex, from the "fp" parameter), "audio" MediaQueryHandler, "video"
 * VideoProvider, "perm" PermissionBridge, "push" an upload to the "path" parameter. Every answer
 * is a frame: 12 ASCII digits (the byte length, zero padded) and then that many UTF-8 bytes.
 * An upload is answered with the frame "path:&lt;final path&gt;"; the PC then sends blocks of 12 ASCII
 * digits (length) plus the bytes, a zero length ends the file, and a last frame carries
 * "ok", "failed", "no space" or "can not create file".
 */
public class ClientHandler implements Runnable {
    public final Socket socket;
    public final SocketServer server;

    public ClientHandler(Socket socket, SocketServer server) {
        this.socket = socket;
        this.server = server;
    }

    @Override
    public void run() {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            // Everything written through out becomes a frame, so handler answers and upload
            // replies share the same framing.
            OutputStream out = new FrameOutputStream(socket.getOutputStream());
            String line;
            while ((line = readLine(in)) != null) {
                // trim also drops a '\r' left before the '\n', so CRLF lines parse the same as LF
                // lines.
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }
                Uri uri = Uri.parse(line);
                // A line with no scheme gets "", which handle() sends to its default branch.
                String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
                if (scheme.equals("push")) {
                    // Handled apart from handle() because the upload reads the blocks that follow
                    // from the same input stream.
                    PhoneFileHandler.receiveFile(uri.getQueryParameter("path"), in, out);
                    continue;
                }
                String answer;
                try {
                    answer = handle(scheme, uri);
                } catch (Exception e) {
                    Log.e("FoneGo", "Exception while handling " + line + ": " + e);
                    answer = "";
                }
                // One write per answer, so FrameOutputStream emits exactly one frame: "ok" goes
                // out as "000000000002ok", and a null answer is sent like "", as twelve zeros
                // alone.
                out.write((answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            Log.v("FoneGo", "Client connection ended: " + e.getMessage());
        } finally {
            close();
            // Both removals happen while holding the clients list's monitor; the thread removed is
            // the one running this handler.
            synchronized (server.clients) {
                server.clients.remove(this);
                server.threads.remove(Thread.currentThread());
            }
        }
    }

    public String handle(String scheme, Uri uri) {
        switch (scheme) {
            case "file":
                return PhoneFileHandler.handleRequest(uri, uri.getQueryParameter("fp"));
            case "audio":
                return MediaQueryHandler.handleQuery(uri);
            case "video":
                return VideoProvider.handleVideoUri(uri);
            case "perm":
                // A new PermissionBridge is built for every "perm" request, using the service's
                // context.
                return new PermissionBridge(FoneService.appContext).handleUri(uri);
            default:
                Log.e("FoneGo", "Unknown request: " + uri);
                return "";
        }
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            Log.v("FoneGo", "Close Execption:" + e.getMessage());
        }
    }

    /**
     * One request line, without its '\n'; null at the end of the stream.
     */
    public static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        // Reads one byte at a time, so nothing past the '\n' is consumed and any upload data that
        // follows stays in the stream.
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                return new String(line.toByteArray(), StandardCharsets.UTF_8);
            }
            line.write(c);
        }
        // A last line without '\n' is still returned; null comes only when the stream ends with
        // nothing pending.
        return line.size() > 0 ? new String(line.toByteArray(), StandardCharsets.UTF_8) : null;
    }

    /**
     * Sends each write as one frame: a 12-digit length, then the bytes.
     */
    public static class FrameOutputStream extends FilterOutputStream {
        public FrameOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // The length counts bytes, not characters, and is zero padded, so 5 becomes
            // "000000000005". The single-byte write(int) is not overridden, so it is not framed.
            out.write(String.format(Locale.ROOT, "%012d", len).getBytes(StandardCharsets.US_ASCII));
            out.write(b, off, len);
        }
    }
}
