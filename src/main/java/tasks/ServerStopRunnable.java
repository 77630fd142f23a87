/*
 * Asks the system to stop FoneService through the application object; stopping a service that is
 * not running does nothing, and any exception is only printed.
 */
package tasks;

import android.content.Intent;

import welnofen.filetransfer.syncdata.MobieApp;
import welnofen.filetransfer.syncdata.fonego.FoneService;

/**
 * Run once when the process starts: stops a PC bridge server (FoneService) that the system may
 * have restarted from an earlier run. It is started again only when a PC is connected by QR code.
 */
public class ServerStopRunnable implements Runnable {

    public final MobieApp app;

    public ServerStopRunnable(MobieApp app) {
        this.app = app;
    }

    @Override
    public void run() {
        try {
            app.stopService(new Intent(app, FoneService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
