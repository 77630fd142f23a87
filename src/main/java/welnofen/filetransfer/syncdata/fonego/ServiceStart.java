/*
 * Starts FoneService when its broadcast arrives, first copying the int extra named port into
 * FoneService.port.
 */
package welnofen.filetransfer.syncdata.fonego;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class ServiceStart extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing port extra yields 0, which is passed to the server unchanged.
		FoneService.port = intent.getIntExtra("port", 0);
		Log.v("FoneGo", "Received a broadcast: " + FoneService.port);
		Intent serviceIntent = new Intent(context, FoneService.class);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
			context.startForegroundService(serviceIntent);
		else
			context.startService(serviceIntent);
	}

}
