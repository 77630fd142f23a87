/*
 * Declares the listener interface WebSocket clients call on disconnect and on each text or binary
 * message, plus a static instance slot.
 */
package app.wifi.socket;

import java.nio.ByteBuffer;

public class ConnectionManager {

    public static ConnectionManager instance;

    public interface ConnectionListener {
        // 连接断开
        void handleDisconnect();

        // 收到文本消息
        void handleMessage(String message);

        // 收到二进制消息
        void handleBinary(ByteBuffer message);
    }
}
