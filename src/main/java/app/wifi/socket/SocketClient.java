package app.wifi.socket;

import android.content.Context;

import java.net.URI;
import java.nio.ByteBuffer;

import app.wifi.socket.ConnectionManager.ConnectionListener;
import app.state.AppState;

public class SocketClient extends j7.a_2 {

    public final ConnectionListener listener;

    // 初始化 WebSocket 客户端连接
    public SocketClient(ConnectionManager manager, URI serverUri, ConnectionListener listener) {
        super(serverUri);
        this.listener = listener;
    }

    // WebSocket 连接关闭回调
    @Override
    public void D(int code, String reason, boolean remote) {
        Context context = AppState.context;
        if (this.listener != null) this.listener.handleDisconnect();
    }

    // WebSocket 连接发生错误时的回调
    @Override
    public void E(Exception ex) {
        ex.toString();
        Context context = AppState.context;
    }

    // WebSocket 接收到文本消息时的回调
    @Override
    public void F(String message) {
        Context context = AppState.context;
        if (listener != null){
            listener.handleMessage(message);
        }
    }

    // WebSocket 接收到二进制消息时的回调
    @Override
    public void G(ByteBuffer message) {
        Context context = AppState.context;
        if (listener != null){
            listener.handleBinary(message);
        }
    }

    // WebSocket 连接成功的回调
    @Override
    public void H(p7.f_2 handshake) {
        Context context = AppState.context;
    }
}
