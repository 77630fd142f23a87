/*
 * Start screen that lets an outside controller start and stop FoneService by broadcast, and that
 * tracks battery changes. On Android O and later, initView registers two exported receivers
 * guarded by the DUMP permission. One starts the service on a port given in the broadcast; the
 * other stops it on a stop action or when power is disconnected. If a debugger is attached at
 * startup, the service is started on a fixed port instead. onDestroy unregisters the same
 * receivers under the same version check, which keeps registration and release paired.
 */
package welnofen.filetransfer.syncdata.fonego;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.util.Log;

import app.dialog.BaseActivity;
import welnofen.filetransfer.syncdata.R;
import receiver.BatteryReceiver;
import app.util.WindowUtils;

public class AppStart extends BaseActivity {
    public static final int DEFAULT_FLAGS = 0;

	public BatteryReceiver batteryReceiver;
	public ServiceStart startReceiver;
	public ServiceStop stopReceiver;

	@Override
	public int getLayoutId() {
		if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE)
			return R.layout.activity_start_land;
		else
			return R.layout.activity_start_port;
	}

	@Override
	public void initView() {
		WindowUtils.setFullScreen(this, true);
		// Received the port to use through broadcast
		// (only from a sender holding DUMP: the adb shell that the PC program drives, or the system)
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("welnofen.filetransfer.syncdata.fonego.start");
			startReceiver = new ServiceStart();
			// Only senders holding android.permission.DUMP can deliver this broadcast, and
			// RECEIVER_EXPORTED lets it come from outside the app.
			registerReceiver(startReceiver, intentFilter, "android.permission.DUMP", null, RECEIVER_EXPORTED);
			intentFilter = new IntentFilter();
			intentFilter.addAction("welnofen.filetransfer.syncdata.fonego.stop");
			// Unplugging power takes the same stop path as the explicit stop action.
			intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
			stopReceiver = new ServiceStop();
			registerReceiver(stopReceiver, intentFilter, "android.permission.DUMP", null, RECEIVER_EXPORTED);
		}

		// Receive battery changes
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// Registered on every API level, unlike the start and stop receivers.
		batteryReceiver = new BatteryReceiver(1);
		registerReceiver(batteryReceiver, intentFilter);
		DisplayMetrics dm = new DisplayMetrics();
		// Compute screen physical size
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		double dpi = dm.densityDpi;
		// Diagonal in inches from pixel size divided by densityDpi. For example, 1080x1920 at 480
		// dpi gives sqrt(4² + 2.25²) ≈ 4.59.
		double widthInches = Math.pow(width / dpi, 2);
		double screenSize = Math.sqrt(Math.pow(height / dpi, 2) + widthInches);

		// Start server for development
		if(Debug.isDebuggerConnected()) {
			Log.d("FoneGo", "Debugger connected");
			// The port is set before the service starts, because FoneService reads this static
			// field in onCreate.
			FoneService.port = 45678;
			Intent serviceIntent = new Intent(this.getApplicationContext(), FoneService.class);
			// From Android O a service started this way must use startForegroundService, and
			// FoneService calls startForeground in its onCreate.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
				this.startForegroundService(serviceIntent);
			else
				this.startService(serviceIntent);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the layout for the new orientation is reloaded. initView and the receivers are not
		// touched here.
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.activity_start_land);
		} else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.activity_start_port);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Deal with batteryReceiver
		if(batteryReceiver!=null) {
			unregisterReceiver(batteryReceiver);
		}

		// Deal with startReceiver
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
			if (startReceiver != null) {
				unregisterReceiver(startReceiver);
			}

			// Deal with stopReceiver
			if (stopReceiver != null) {
				unregisterReceiver(stopReceiver);
			}
		}
	}
}
