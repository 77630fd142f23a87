/*
 * Stops FoneService whenever it receives a broadcast, whatever its action. stopService on a
 * service that is not running has no effect.
 */
package welnofen.filetransfer.syncdata.fonego;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceStop extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, FoneService.class);
		context.stopService(serviceIntent);
	}

}
