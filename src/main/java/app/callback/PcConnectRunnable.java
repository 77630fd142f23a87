/*
 * Checks the PC connection. Type 0 reports a failure only if the activity is still not connected,
 * and any other type reports a failure unconditionally.
 */
package app.callback;

import welnofen.filetransfer.syncdata.activity.PcConnectActivity;

public final class PcConnectRunnable implements Runnable {
    public final int type;
    public final PcConnectActivity activity;

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                if (!activity.connected) {
                    activity.showConnectFailure(false);
                }
                break;
            }
            default: {
                activity.showConnectFailure(false);
            }
        }
    }

    public PcConnectRunnable(PcConnectActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
}
