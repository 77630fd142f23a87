/*
 * Sends each tap in the history list either to the shared selection or to opening the file,
 * depending on activity.checkMode at the moment of the tap.
 */
package app.listener;

import android.view.View;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.io.File;
import java.util.List;

import app.util.FileUtils;
import app.util.FileSelection;

import welnofen.filetransfer.syncdata.activity.FileHistoryShowActivity;
import welnofen.filetransfer.syncdata.adapter.FileInfoAdapter;

/**
 * Item taps in FileHistoryShowActivity. In check mode a tap toggles the file in the shared
 * FileSelection, which the adapter reads to show the tick; otherwise the file is opened.
 */
public final class HistoryItemListener implements FileInfoAdapter.OnItemClickListener {
    public final FileHistoryShowActivity activity;
    /**
     * The list the adapter shows, indexed by adapter position.
     */
    public final List<FileInfo> files;

    public HistoryItemListener(FileHistoryShowActivity activity, List<FileInfo> files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public void onItemClick(View view, int position) {
        // position must be a valid index into files, so files must stay in step with what the
        // adapter shows.
        FileInfo info = files.get(position);
        if (activity.checkMode) {
            // A second tap on the same entry removes it again, so each tap flips its membership.
            if (FileSelection.getInstance().contains(info)) {
                FileSelection.getInstance().removeFile(info);
            } else {
                FileSelection.getInstance().addFile(info);
            }
            // Rebinds only the tapped row, so its tick matches the new selection.
            activity.adapter.notifyItemChanged(position);
        } else if (new File(info.getFilePath()).isFile()) {
            // Contact and message entries have no file on disk, so only real files open.
            FileUtils.openPath(activity, info.getFilePath(), true);
        }
    }
}
