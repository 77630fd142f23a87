/*
 * Checks the lifecycle of TransService and AliveService once a stored login has started the main
 * screen. Robolectric only records startService, so AppRun.runService creates each service from
 * the start intent the app recorded. The first test waits for the new TransService task's listener
 * and connects to it. It checks both foreground notifications, then exits with the back key and
 * confirms the stop requests, the closed listener and the removed notifications. The second test
 * occupies the data ports so the listener cannot bind, and expects the service to stop itself.
 */
package com.jalrotor.lib_socket.tcp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jalrotor.keep.alive.AliveService;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import app.state.AppState;
import welnofen.filetransfer.syncdata.AppRun;
import welnofen.filetransfer.syncdata.activity.LaunchActivity;
import welnofen.filetransfer.syncdata.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class TransServiceTest {

    @After
    public void closeApp() {
        AppRun.closeAll();
    }

    /** J26: the started services run in the foreground (TransService while its listener takes connections); the exit releases them. */
    @Test
    public void servicesRunInForegroundUntilExit() throws Exception {
        AppRun.storeLogin("Ann", "2999-01-01 00:00:00");
        MainActivity main = (MainActivity) AppRun.start();
        // Kept so that the wait below can tell the task this service creates from one an earlier
        // test left behind.
        Object earlier = TransService.transTask; // statics outlive a test
        ServiceController<TransService> trans = AppRun.runService(TransService.class);
        ServiceController<AliveService> alive = AppRun.runService(AliveService.class);

        // The listener binds on another thread, so this waits up to 5 s of real time.
        assertTrue(AppRun.waitFor(() -> TransService.transTask != earlier && TransService.transTask.serverSocket != null, 5000));
        // The test connects on AppState.pcPort, so the listener is expected on that port once it
        // has bound.
        int port = AppState.pcPort;
        ServerSocket listener = TransService.transTask.serverSocket;
        // A plain connect and close shows that the listener accepts connections.
        new Socket("127.0.0.1", port).close();
        Notification notice = shadowOf(trans.get()).getLastForegroundNotification();
        // Tapping the foreground notification opens the launcher activity.
        assertEquals(LaunchActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        // Gives the accepted connection time to be handled before checking that the service has
        // not stopped itself.
        Thread.sleep(200);
        assertFalse(shadowOf(trans.get()).isStoppedBySelf());
        assertNotNull(shadowOf(alive.get()).getLastForegroundNotification());

        // Two back presses from the main screen make the exit whose stop requests are checked
        // below.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        String stopped = "";
        // Drains every recorded stop request into one string, which is also the assertion message
        // if TransService is missing from it.
        for (Intent intent; (intent = shadowOf((Application) AppRun.context()).getNextStoppedService()) != null; ) {
            stopped += intent.getComponent().getClassName() + " ";
        }
        assertTrue(stopped, stopped.contains(TransService.class.getName()));
        // Robolectric records the stop but does not destroy the service, so the host's part is
        // done here; destroying is what must close the listener.
        trans.destroy();
        assertTrue(listener.isClosed());
        NotificationManager notices = (NotificationManager) AppRun.context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notices).getNotification(4097));
        // A new AliveService built from its last start intent stops itself at once after the exit.
        assertTrue(shadowOf(AppRun.runService(AliveService.class).get()).isStoppedBySelf());
        assertNull(shadowOf(notices).getNotification(AliveService.NOTIFICATION_ID));
    }

    /** Every data port from the app's down to 9001 is taken: the listener gives up, and the service ends instead of spinning. */
    @Test
    public void noFreeDataPortEndsService() throws Exception {
        AppRun.storeLogin("Ann", "2999-01-01 00:00:00");
        AppRun.start();
        int first = AppState.pcPort;
        List<ServerSocket> taken = new ArrayList<>();
        try {
            // Binds every port from the app's down to 9001; a port that another socket already
            // holds counts as taken all the same.
            for (int port = first; port > 9000; port--) {
                try {
                    taken.add(new ServerSocket(port));
                } catch (IOException inUse) {
                    // taken already
                }
            }
            ServiceController<TransService> trans = AppRun.runService(TransService.class);
            // The service has to stop itself within 5 s of real time rather than keep retrying.
            assertTrue(AppRun.waitFor(() -> shadowOf(trans.get()).isStoppedBySelf(), 5000));
        } finally {
            // Frees the ports even when the test fails, so later tests can bind them.
            for (ServerSocket s : taken) {
                s.close();
            }
            AppState.pcPort = first; // statics outlive a test
        }
    }
}
