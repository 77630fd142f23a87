/*
 * Keeps the last battery percentage and charging state in static fields, so other code can read
 * them without a broadcast of its own; an instance of kind 0 only logs the action it receives.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

/**
 * Kind 0 listens for the app's own notify broadcast (str_notify_broadcast), kind 1 for
 * ACTION_BATTERY_CHANGED; the last battery state is kept in the static fields.
 */
public class BatteryReceiver extends BroadcastReceiver {
    /**
     * Stays -1 until a broadcast carries a usable level and scale.
     */
    public static int batteryLevel = -1;
    public static boolean charging;

    public final int type;

    public BatteryReceiver(int type) {
        this.type = type;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (type == 1) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level >= 0 && scale > 0) {
                // Percent by integer division: level 45 of scale 50 gives 90, level 1 of scale 3
                // gives 33.
                batteryLevel = level * 100 / scale;
            }
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Full counts as charging; a missing status gives false.
            charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        } else {
            Log.v("FoneGo", "Broadcast received: " + intent.getAction());
        }
    }
}
