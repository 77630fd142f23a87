/*
 * Runs the app under Robolectric much as a device would, and undoes the leftovers that the shared
 * JVM would otherwise carry from one test to the next. start() and its variants reset static
 * state, fire the launcher intent and follow the launcher's routing. open() and follow() build
 * activities and record their controllers in OPENED, which closeAll() tears down in reverse order
 * from each test's @After. idle() advances the main looper's clock, while waitFor() polls in real
 * time for work on other threads, such as HTTP replies and socket servers.
 */
package welnofen.filetransfer.syncdata;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: runs the app the way a user starts it, from the manifest's launcher intent. */
public final class AppRun {

    private AppRun() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the launcher activity, lets its 2-second routing run and opens the screen it routes to. */
    public static Activity start() {
        // Reset first, so the launcher finds no screens, lists or cached preferences from an
        // earlier test.
        freshProcess();
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // 2000 ms of looper time covers the launcher's routing delay; the activity it started is
        // then opened.
        return follow(open(launcher), 2000);
    }

    /**
     * start(), then waits as a person does until the main screen has loaded: the profile and avatar
     * requests that a stored login sends at start are answered and their replies stored.
     */
    public static Activity startLoaded() {
        Activity main = start();
        // Both must hold, refreshProfile cleared and the HTTP dispatcher idle, within 10 s of real
        // time.
        if (!waitFor(() -> !app.state.AppState.refreshProfile && noCallRunning(), 10000)) {
            throw new AssertionError("the start's profile and avatar requests were not handled");
        }
        return main;
    }

    /**
     * What a new process starts from, since Robolectric keeps the app's statics between tests: the
     * earlier test's screens closed, a new event bus, no phones or PCs known, nothing selected, no
     * cached preferences, and butterknife's click debouncing flag (left off by a test that ended
     * right after a click) on again. Stored data (preferences, files) stays as the test made it.
     */
    public static void freshProcess() {
        closeAll();
        try {
            // Clearing EventBus's static default instance makes the next getDefault() build a new
            // bus, without the subscribers of closed screens.
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // Reached by name through reflection and set to true, so this test's first tap is not
            // dropped.
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        app.state.AppState.deviceList.clear();
        app.state.AppState.connectedDeviceList.clear();
        app.state.AppState.wifiDeviceList.clear();
        app.util.FileSelection.getInstance().selectedFiles.clear();
        // Drops only the cached instance; the stored preferences themselves are kept.
        app.util.PreferenceUtils.preferences = null;
    }

    /**
     * Every activity controller built by open(), in opening order; closeAll() empties it.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<? extends Activity>> OPENED = new java.util.ArrayList<>();

    /**
     * Destroys every activity opened here, last first, as the system does when the app's process
     * ends (its receivers, subscriptions, discovery and servers are released), so the app's static
     * state does not carry live screens into the next test. Call it from an @After, while the test's
     * Android host is still up. The app's HTTP requests are answered and their replies handled first,
     * so that no late reply reaches a closed screen, or the next test's state, from another thread.
     */
    public static void closeAll() {
        // The result is ignored: after 10 s the closing goes ahead anyway.
        waitFor(AppRun::noCallRunning, 10000);
        // Runs the callbacks that those replies posted to the main looper before their screens are
        // destroyed.
        idle(0);
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            try {
                // Pause, stop, destroy: the order in which the system ends a resumed activity. One
                // that already finished throws, and is skipped.
                OPENED.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed
            }
        }
        OPENED.clear();
    }

    /** The app's HTTP client has no request waiting for its reply or running its callback. */
    private static boolean noCallRunning() {
        // Counts the calls running on the shared client's OkHttp dispatcher; calls still queued
        // for a thread are not counted.
        return app.util.HttpClientHolder.getHttpClient().dispatcher().runningCallsCount() == 0;
    }

    /** Opens (creates, starts, resumes) the activity that an intent names. */
    public static Activity open(Intent intent) {
        try {
            // The class comes from the intent's component; an intent without one fails here with a
            // NullPointerException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // Recorded before setup, so closeAll() still reaches a screen whose setup throws.
            OPENED.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for the given time, then opens the activity that `from` started last. */
    public static Activity follow(Activity from, long millis) {
        idle(millis);
        // getNextStartedActivity takes the intent off the recorded list, so a second follow opens
        // the activity started after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return open(next);
    }

    /** Taps the view with this id (see click(View)). */
    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /**
     * A user who logged in earlier starts the app on a Wi-Fi network whose address is 127.0.0.1
     * (so phones on loopback are on "the same LAN"); the network-change broadcast starts discovery.
     */
    public static Activity startOnLoopbackWifi() throws Exception {
        android.net.wifi.WifiInfo wifi = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        // Set before start(), so the app finds this address from its first screen on.
        shadowOf(wifi).setInetAddress(java.net.InetAddress.getByName("127.0.0.1"));
        shadowOf((android.net.wifi.WifiManager) context().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        storeLogin("User", "2999-01-01 00:00:00");
        Activity main = start();
        // Sent after start() so that the receivers the screens registered hear it; 2500 ms of
        // looper time lets discovery begin.
        context().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle(2500);
        return main;
    }

    /** A user who logged in earlier, with this nickname and expiry: the login the app reads at start. */
    public static void storeLogin(String nick, String expire) {
        // A fixed id, email and token; only the nickname and expiry vary between tests.
        com.jalrotor.lib_tool.bean.UserInfo user = new com.jalrotor.lib_tool.bean.UserInfo(1L, "user@example.com", nick, "token", 1);
        user.setExpire(expire);
        app.util.PreferenceUtils.preferences = null; // not the previous test's, as freshProcess() also ensures
        app.util.PreferenceUtils.putSerializable(context(), "KEY_LOGIN_USER", user);
    }

    /**
     * The host's part of a service start: creates the service the app last started of this type and
     * delivers its start intent (Robolectric only records startService); returns its controller.
     */
    public static <T extends android.app.Service> org.robolectric.android.controller.ServiceController<T> runService(Class<T> type) {
        Intent started = null;
        // Keeps the last matching intent, so the most recent start of this type wins; intents
        // without a component are skipped.
        for (Intent intent : shadowOf((android.app.Application) context()).getAllStartedServices()) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                started = intent;
            }
        }
        if (started == null) {
            throw new AssertionError(type.getSimpleName() + " was not started");
        }
        // Flags 0 and start id 1, as on a first start.
        return Robolectric.buildService(type, started).create().startCommand(0, 1);
    }

    /** Taps a view, then runs the main looper (ButterKnife's click handlers ignore a second tap until it has run). */
    public static void click(android.view.View view) {
        view.performClick();
        idle(0);
    }

    public static void idle(long millis) {
        // Advances the main looper's clock by millis and runs what falls due; 0 runs only what is
        // already due.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until `condition` holds or `millis` of real time pass (for work on other threads). */
    public static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
        // Real time, not looper time, because the work waited for runs on other threads.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each round runs the main looper first, since work on other threads posts its
            // callbacks there.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up with false.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last run and check after the deadline; with millis 0 the loop is skipped and this is
        // the only check.
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }
}
