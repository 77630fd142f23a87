/*
 * Handles clicks in MainActivity's share and code popups, and the mode given at construction
 * decides the action. Modes 0 and 1 only close the share window. Mode 2 queues
 * MainActivity.shareFiles in the FileSelection singleton and opens NearbyActivity. Mode 3 closes
 * the code window if it is open and then opens the scanner. Any other mode shows the user's code.
 */
package app.callback;

import android.content.Intent;
import android.view.View;

import app.util.FileSelection;
import com.jalrotor.lib_tool.bean.FileInfo;

import java.util.List;

import welnofen.filetransfer.syncdata.activity.MainActivity;
import welnofen.filetransfer.syncdata.activity.NearbyActivity;

public final class MainDialogClickListener implements View.OnClickListener {

    /**
     * The mode is fixed for each instance; any value outside 0 to 3 takes the default branch.
     */
    public final int mode;
    public final MainActivity activity;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                activity.shareWindow.dismiss();
                return;
            case 1:
                activity.shareWindow.dismiss();
                return;
            case 2:
                List<FileInfo> files = activity.shareFiles;
                // With no files to share, the share window stays open and nothing is queued or
                // started.
                if (files == null || files.size() <= 0) {
                    return;
                }
                for (FileInfo fileInfo : activity.shareFiles) {
                    FileSelection.getInstance().addFile(fileInfo);
                }
                activity.shareWindow.dismiss();
                activity.startActivity(new Intent(activity, NearbyActivity.class));
                return;
            case 3:
                if (activity.codeWindow.isShowing()) {
                    activity.codeWindow.dismiss();
                }
                activity.openScanner();
                return;
            default:
                // showMyCode runs first, and the code window is closed afterwards if it is
                // showing.
                activity.showMyCode();
                if (activity.codeWindow.isShowing()) {
                    activity.codeWindow.dismiss();
                    return;
                }
                return;
        }
    }

    public MainDialogClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
