/*
 * Foreground service that runs a SocketServer on the port stored in the static port field.
 * onCreate publishes the content resolver and application context in static fields, starts the
 * server on its own thread, then enters the foreground with a notification. onDestroy stops the
 * server on a separate thread and leaves the foreground.
 */
package welnofen.filetransfer.syncdata.fonego;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.media.NotificationHelper;
import app.media.SocketServer;

public class FoneService extends Service {
    public static Context appContext;
    public static ContentResolver contentResolver;
    /**
     * Read once, in onCreate. ServiceStart and AppStart write it just before starting the service,
     * and a later change does not reach a server that is already running.
     */
    public static int port;
    public SocketServer server;

    public FoneService() {
        super();
    }


    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        Log.v("FoneGo", "onCreate");
        contentResolver = getContentResolver();
        appContext = getApplicationContext();
        Log.v("FoneGo", "Start ATcpServer on port " + port);
        server = new SocketServer(port, this);
        // The server runs on its own thread, so onCreate returns without blocking the main thread.
        new Thread(this.server).start();
        Log.v("FoneGo", "Display notification");
        // Called in onCreate, so a service launched with startForegroundService enters the
        // foreground. 756789813 is the notification id.
        startForeground(756789813, NotificationHelper.buildNotification(getApplicationContext(), false));
    }

    public void onDestroy() {
        // Stop the server off the main thread
        new Thread(server::stop).start();
        stopForeground(true);
        Log.v("FoneGo", "Service is about to quit");
        super.onDestroy();
    }
}
