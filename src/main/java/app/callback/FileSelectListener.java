package app.callback;

import android.view.View;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.util.ArrayList;
import java.util.List;

import app.state.AppState;
import app.util.SelectedFileManager;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.FileChooseActivity;
import welnofen.filetransfer.syncdata.adapter.AlbumAdapter;
import welnofen.filetransfer.syncdata.adapter.FileInfoAdapter;

/**
 * Toggles the tapped file's selection and keeps the per-type "all selected" flags and the
 * select-all label in step.
 */
public final class FileSelectListener implements AlbumAdapter.ItemListener, FileInfoAdapter.OnItemClickListener {
    public final FileChooseActivity activity;
    /**
     * Raw list indexed by adapter position; the cast below fails if an element is not a FileInfo.
     */
    public final List items;

    @Override
    public void onItemClick(View view, int position) {
        // position must be within items, or get throws IndexOutOfBoundsException.
        FileInfo info = (FileInfo) items.get(position);
        if (SelectedFileManager.getInstance().contains(info)) {
            // Deselecting an item clears the "all selected" flag of the current type
            SelectedFileManager.getInstance().remove(info);
            // chooseType 1 to 8 each owns one flag; any other value changes no flag, but the label
            // still switches to select all.
            switch (activity.chooseType) {
                case 1:
                    activity.currentAllSelected = false;
                    break;
                case 2:
                    activity.imageAllSelected = false;
                    break;
                case 3:
                    activity.videoAllSelected = false;
                    break;
                case 4:
                    activity.audioAllSelected = false;
                    break;
                case 5:
                    activity.documentAllSelected = false;
                    break;
                case 6:
                    activity.apkAllSelected = false;
                    break;
                case 7:
                    activity.zipAllSelected = false;
                    break;
                case 8:
                    activity.otherAllSelected = false;
                    break;
                default:
                    break;
            }
            activity.tv_select.setText(activity.getResources().getString(R.string.select_all));
        } else {
            // Selecting an item re-checks whether the whole list of the current type is selected
            SelectedFileManager.getInstance().add(info);
            // Each case starts at true and stops at the first unselected file, so an empty list
            // leaves the flag true.
            switch (activity.chooseType) {
                case 1:
                    activity.currentAllSelected = true;
                    // Type 1 checks the activity's current folder list; types 2 to 8 check the
                    // shared lists in AppState.
                    for (FileInfo file : activity.currentFiles) {
                        if (!SelectedFileManager.getInstance().contains(file)) {
                            activity.currentAllSelected = false;
                            break;
                        }
                    }
                    // The label follows the flag just computed, so selecting the last missing file
                    // flips it.
                    activity.tv_select.setText(activity.getSelectText(activity.currentAllSelected));
                    break;
                case 2:
                    activity.imageAllSelected = true;
                    for (FileInfo file : AppState.imageFiles) {
                        if (!SelectedFileManager.getInstance().contains(file)) {
                            activity.imageAllSelected = false;
                            break;
                        }
                    }
                    activity.tv_select.setText(activity.getSelectText(activity.imageAllSelected));
                    break;
                case 3:
                    activity.videoAllSelected = true;
                    // The double cast only satisfies the generic type; a non-FileInfo element
                    // throws ClassCastException when the loop reads it.
                    for (FileInfo file : (ArrayList<FileInfo>) (ArrayList) AppState.videoFiles) {
                        if (!SelectedFileManager.getInstance().contains(file)) {
                            activity.videoAllSelected = false;
                            break;
                        }
                    }
                    activity.tv_select.setText(activity.getSelectText(activity.videoAllSelected));
                    break;
                case 4:
                    activity.audioAllSelected = true;
                    for (FileInfo file : AppState.audioFiles) {
                        if (!SelectedFileManager.getInstance().contains(file)) {
                            activity.audioAllSelected = false;
                            break;
                        }
                    }
                    activity.tv_select.setText(activity.getSelectText(activity.audioAllSelected));
                    break;
                case 5:
                    activity.documentAllSelected = true;
                    for (FileInfo file : (ArrayList<FileInfo>) (ArrayList) AppState.documentFiles) {
                        if (!SelectedFileManager.getInstance().contains(file)) {
                            activity.documentAllSelected = false;
                            break;
                        }
                    }
                    activity.tv_select.setText(activity.getSelectText(activity.documentAllSelected));
                    break;
                case 6:
                    activity.apkAllSelected = true;
                    for (FileInfo file : (ArrayList<FileInfo>) (ArrayList) AppState.apkFiles) {
                        if (!SelectedFileManager.getInstance().contains(file)) {
                            activity.apkAllSelected = false;
                            break;
                        }
                    }
                    activity.tv_select.setText(activity.getSelectText(activity.apkAllSelected));
                    break;
                case 7:
                    activity.zipAllSelected = true;
                    for (FileInfo file : (ArrayList<FileInfo>) (ArrayList) AppState.zipFiles) {
                        if (!SelectedFileManager.getInstance().contains(file)) {
                            activity.zipAllSelected = false;
                            break;
                        }
                    }
                    activity.tv_select.setText(activity.getSelectText(activity.zipAllSelected));
                    break;
                case 8:
                    activity.otherAllSelected = true;
                    for (FileInfo file : (ArrayList<FileInfo>) (ArrayList) AppState.otherFiles) {
                        if (!SelectedFileManager.getInstance().contains(file)) {
                            activity.otherAllSelected = false;
                            break;
                        }
                    }
                    activity.tv_select.setText(activity.getSelectText(activity.otherAllSelected));
                    break;
                default:
                    break;
            }
        }
        // Runs after both branches, before the adapter call, so both see the updated selection.
        activity.refreshSelection();
        activity.fileAdapter.a.b();
    }

    public FileSelectListener(FileChooseActivity activity, List items, int openType) {
        this.activity = activity;
        this.items = items;
    }
}
