/*
 * Listens on one TCP port and hands each accepted connection to a ClientHandler running on its own
 * thread. Because accept blocks, run is meant to execute on a thread of its own, while stop is
 * called from elsewhere. Calling stop clears running and closes the listening socket, which makes
 * a pending accept throw IOException and ends run. The clients list records every handler and
 * doubles as the lock guarding both lists.
 */
package app.media;

import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import welnofen.filetransfer.syncdata.fonego.FoneService;

public class SocketServer implements Runnable {

    public final int port;
    public final FoneService service;
    public final List threads;
    public final List clients;
    /**
     * run sets this flag once the socket is bound, and stop clears it. The accept loop checks the
     * flag before each accept.
     */
    public boolean running;
    public ServerSocket serverSocket;

    public SocketServer(int portNumber, FoneService s) {
        port = portNumber;
        running = false;
        threads = new ArrayList();
        clients = new ArrayList();
        service = s;
    }

    @Override
    public void run() {
        try {
            Log.v("FoneGo", "Start socket server on port " + port);
            serverSocket = new ServerSocket(port);
            running = true;
            Socket clientSocket;
            // Accept each incoming connection, start a new ClientHandler in its own thread,
            // and store that thread in the list threads.
            while (running) {
                clientSocket = serverSocket.accept();
                Log.v("FoneGo", "Connection to a client established");

                // A notification is shown when a connection arrives while no handler is
                // registered, which is the case for the first client.
                if(clients.size()==0){
                    NotificationHelper.showNotification(true);
                }

                ClientHandler handler = new ClientHandler(clientSocket, this);
                Thread t = new Thread(handler);
                // The thread and its handler are added together under the clients lock, so stop
                // never sees one list updated without the other.
                synchronized (clients) {
                    threads.add(t);
                    clients.add(handler);
                }
                t.start();
            }
        } catch (IOException e) {
            Log.v("FoneGo", "Run Execption:"+ e.getMessage());
        }
    }

    /**
     * Ends the accept loop, closes the listening socket and every client connection.
     */
    public void stop() {
        running = false;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            Log.v("FoneGo", "Stop Execption:" + e.getMessage());
        }
        synchronized (clients) {
            // Handlers are closed from a copy of the list, so the loop is unaffected if closing
            // one changes clients.
            for (Object client : new ArrayList(clients)) {
                ((ClientHandler) client).close();
            }
            clients.clear();
        }
        threads.clear();
    }
}
