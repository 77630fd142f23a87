/*
 * Chooses where shared files go by looking in ActivityStack for a MainActivity that is not
 * finishing, hands the files on, and finishes the calling screen in both cases.
 */
package task;

import android.app.Activity;
import android.content.Intent;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.util.ArrayList;
import java.util.List;

import app.stack.ActivityStack;
import app.state.AppState;
import app.util.EventBus;
import app.util.ShareFileEvent;
import welnofen.filetransfer.syncdata.activity.LaunchActivity;
import welnofen.filetransfer.syncdata.activity.MainActivity;

/**
 * Hands the files shared into the app on: to a running MainActivity as a ShareFileEvent (and
 * brings it to the front), otherwise to LaunchActivity as KEY_SHARE_FILEINFO_LIST. Then the share
 * screen closes.
 */
public class SharedFilesForwarder {
    public final Activity activity;

    public SharedFilesForwarder(Activity activity) {
        this.activity = activity;
    }

    public void onFilesSelected(List<FileInfo> files) {
        boolean mainAlive = false;
        // A null stack counts as no MainActivity, so the files go to LaunchActivity.
        if (ActivityStack.activities != null) {
            for (Activity a : ActivityStack.activities) {
                // A MainActivity that is finishing is treated as gone.
                if (a instanceof MainActivity && !a.isFinishing()) {
                    mainAlive = true;
                    break;
                }
            }
        }
        if (mainAlive) {
            // MainActivity takes the files only as the current screen, which it is once brought
            // to the front below.
            AppState.currentScreen = MainActivity.class.getSimpleName();
            // The files travel only in this event, not in the start intent, and the event is
            // posted before MainActivity comes to the front.
            EventBus.post(new ShareFileEvent(files));
            Intent intent = new Intent(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, LaunchActivity.class);
            // Copied into an ArrayList because putExtra takes a Serializable here and a List is
            // not one.
            intent.putExtra("KEY_SHARE_FILEINFO_LIST", new ArrayList<>(files));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        // Runs in both branches, right after the start, so the share screen never stays behind.
        activity.finish();
    }
}
