/*
 * Accepts incoming transfer connections. run() first binds a ServerSocket on AppState.pcPort,
 * lowering that shared port after each failure, then accepts until stopped is set, starting a
 * SocketFileTransfer thread for each connection and adding it to TransferRegistry.devices.
 */
package app.transfer;

import app.state.AppState;
import sync.registry.TransferRegistry;

import java.net.ServerSocket;
import java.net.Socket;

public class ListenerThread implements Runnable {
    public ServerSocket serverSocket;
    /**
     * Volatile so a value set from another thread is seen; it is checked only between accept
     * calls.
     */
    public volatile boolean stopped;

    @Override
    public void run() {
        // Bind to the first free port, counting down from the configured one
        while (AppState.pcPort > 9000) {
            try {
                this.serverSocket = new ServerSocket(AppState.pcPort);
                break;
            } catch (Exception e) {
                // AppState.pcPort itself is lowered, so after the loop it holds the port that was
                // bound.
                AppState.pcPort -= 1;
                e.toString();
            }
        }
        // No port above 9000 could be bound, so nothing is accepted.
        if (this.serverSocket == null) {
            return;
        }
        while (!stopped) {
            try {
                Socket socket = this.serverSocket.accept();
                socket.getInetAddress().getHostAddress();
                SocketFileTransfer transfer = new SocketFileTransfer(socket);
                new Thread(transfer).start();
                TransferRegistry.devices.add(transfer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
