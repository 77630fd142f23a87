/*
 * Same relay as the push client: each library callback that carries data is forwarded to the
 * ConnectionListener given at construction, while open and error produce no callback.
 */
package app.wifi.socket;

import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import app.wifi.socket.ConnectionManager.ConnectionListener;

public class SocketClient extends WebSocketClient {

    /**
     * Null is allowed; each handler checks it, so a client built without a listener discards every
     * event.
     */
    public final ConnectionListener listener;

    // 初始化 WebSocket 客户端连接
    public SocketClient(ConnectionManager manager, URI serverUri, ConnectionListener listener) {
        super(serverUri);
        this.listener = listener;
    }

    // WebSocket 连接关闭回调
    @Override
    public void onClose(int code, String reason, boolean remote) {
        // Listeners cannot tell a normal close from a dropped link, because only the bare
        // disconnect is reported.
        if (this.listener != null) this.listener.handleDisconnect();
    }

    // WebSocket 连接发生错误时的回调
    @Override
    public void onError(Exception ex) {
        ex.toString();
    }

    // WebSocket 接收到文本消息时的回调
    @Override
    public void onMessage(String message) {
        if (listener != null){
            listener.handleMessage(message);
        }
    }

    // WebSocket 接收到二进制消息时的回调
    @Override
    public void onMessage(ByteBuffer message) {
        if (listener != null){
            listener.handleBinary(message);
        }
    }

    // WebSocket 连接成功的回调
    @Override
    public void onOpen(ServerHandshake handshake) {
    }
}
