/*
 * Navigation step run from the launch screen. Type 0 opens the main screen and sets
 * AppState.refreshProfile. Type 1 and any other value open the account mode screen. Every branch
 * then finishes the launch activity, so it leaves the back stack.
 */
package app.callback;

import app.state.AppState;
import welnofen.filetransfer.syncdata.activity.AccountModeActivity;
import welnofen.filetransfer.syncdata.activity.LaunchActivity;
import welnofen.filetransfer.syncdata.activity.MainActivity;

public final class LaunchNavigationRunnable implements Runnable {
    public final int type;
    public final LaunchActivity activity;

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                activity.openActivity(MainActivity.class);
                // refreshProfile is set after the next activity starts but before this one finishes.
                AppState.refreshProfile = true;
                activity.finish();
                break;
            }
            // Type 1 and the default branch do the same thing.
            case 1: {
                activity.openActivity(AccountModeActivity.class);
                activity.finish();
                break;
            }
            default: {
                activity.openActivity(AccountModeActivity.class);
                activity.finish();
            }
        }
    }

    public LaunchNavigationRunnable(LaunchActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
}
