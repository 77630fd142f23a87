/*
 * Toggles a clicked file in or out of the shared FileSelection singleton, for both the album
 * adapter and the file list adapter. The activity's skipType picks which list and which flag are
 * involved. Type 1 uses the activity's allFiles with allSelected. Types 2 to 8 use AppState's
 * video, contact, music, file, apk, zip and recent lists with selectedType2 to selectedType8.
 * After each toggle the flag and the select-all label are brought up to date, then the activity
 * refreshes its selection UI and the adapter redraws.
 */
package app.callback;

import android.view.View;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.util.List;

import app.state.AppState;
import app.util.FileSelection;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.FileChooseActivity;
import welnofen.filetransfer.syncdata.adapter.AlbumAdapter;
import welnofen.filetransfer.syncdata.adapter.FileInfoAdapter;

public final class FileSelectListener implements AlbumAdapter.ItemListener, FileInfoAdapter.OnItemClickListener {
    public final FileChooseActivity activity;
    /**
     * Raw list indexed by the clicked position. Every element must be a FileInfo, or the cast in
     * onItemClick fails.
     */
    public final List items;

    @Override
    public void onItemClick(View view, int position) {
        FileInfo info = (FileInfo) items.get(position);
        // The selection is one shared set across all types, so this check also sees files picked
        // under any other type.
        if (FileSelection.getInstance().contains(info)) {
            // Deselecting an item clears the "all selected" flag of the current type
            FileSelection.getInstance().removeFile(info);
            // skipType 1 to 8 each owns one flag; any other value changes no flag, but the label
            // still switches to select all.
            switch (activity.skipType) {
                case 1:
                    activity.allSelected = false;
                    break;
                case 2:
                    activity.selectedType2 = false;
                    break;
                case 3:
                    activity.selectedType3 = false;
                    break;
                case 4:
                    activity.selectedType4 = false;
                    break;
                case 5:
                    activity.selectedType5 = false;
                    break;
                case 6:
                    activity.selectedType6 = false;
                    break;
                case 7:
                    activity.selectedType7 = false;
                    break;
                case 8:
                    activity.selectedType8 = false;
                    break;
                default:
                    break;
            }
            // After a removal the list cannot be fully selected, so the label is set to select all
            // without scanning the list.
            activity.tv_select.setText(activity.getResources().getString(R.string.select_all));
        } else {
            // Selecting an item re-checks whether the whole list of the current type is selected
            FileSelection.getInstance().addFile(info);
            switch (activity.skipType) {
                case 1:
                    // The flag starts true and each file of the list is checked in turn. The first
                    // file missing from the selection clears the flag and stops the scan, and an
                    // empty list leaves it true. For example, if a list has three files and two
                    // are already selected, clicking the third keeps the flag true and the label
                    // is chosen from true.
                    activity.allSelected = true;
                    for (FileInfo file : activity.allFiles) {
                        if (!FileSelection.getInstance().contains(file)) {
                            activity.allSelected = false;
                            break;
                        }
                    }
                    // getSelectToggleText turns the recomputed flag into the label text, so the
                    // label follows the flag in every branch.
                    activity.tv_select.setText(activity.getSelectToggleText(activity.allSelected));
                    break;
                case 2:
                    activity.selectedType2 = true;
                    // Cases 2 to 8 repeat the scan of case 1, each against its own AppState list
                    // and flag.
                    for (FileInfo file : AppState.videoList) {
                        if (!FileSelection.getInstance().contains(file)) {
                            activity.selectedType2 = false;
                            break;
                        }
                    }
                    activity.tv_select.setText(activity.getSelectToggleText(activity.selectedType2));
                    break;
                case 3:
                    activity.selectedType3 = true;
                    for (FileInfo file : AppState.contactList) {
                        if (!FileSelection.getInstance().contains(file)) {
                            activity.selectedType3 = false;
                            break;
                        }
                    }
                    activity.tv_select.setText(activity.getSelectToggleText(activity.selectedType3));
                    break;
                case 4:
                    activity.selectedType4 = true;
                    for (FileInfo file : AppState.musicList) {
                        if (!FileSelection.getInstance().contains(file)) {
                            activity.selectedType4 = false;
                            break;
                        }
                    }
                    activity.tv_select.setText(activity.getSelectToggleText(activity.selectedType4));
                    break;
                case 5:
                    activity.selectedType5 = true;
                    for (FileInfo file : AppState.fileList) {
                        if (!FileSelection.getInstance().contains(file)) {
                            activity.selectedType5 = false;
                            break;
                        }
                    }
                    activity.tv_select.setText(activity.getSelectToggleText(activity.selectedType5));
                    break;
                case 6:
                    activity.selectedType6 = true;
                    for (FileInfo file : AppState.apkList) {
                        if (!FileSelection.getInstance().contains(file)) {
                            activity.selectedType6 = false;
                            break;
                        }
                    }
                    activity.tv_select.setText(activity.getSelectToggleText(activity.selectedType6));
                    break;
                case 7:
                    activity.selectedType7 = true;
                    for (FileInfo file : AppState.zipList) {
                        if (!FileSelection.getInstance().contains(file)) {
                            activity.selectedType7 = false;
                            break;
                        }
                    }
                    activity.tv_select.setText(activity.getSelectToggleText(activity.selectedType7));
                    break;
                case 8:
                    activity.selectedType8 = true;
                    for (FileInfo file : AppState.recentList) {
                        if (!FileSelection.getInstance().contains(file)) {
                            activity.selectedType8 = false;
                            break;
                        }
                    }
                    activity.tv_select.setText(activity.getSelectToggleText(activity.selectedType8));
                    break;
                // An unknown skipType adds the file but leaves every flag and the label unchanged.
                default:
                    break;
            }
        }
        // These run after both branches and for any skipType, so the UI and the list redraw even
        // when no flag changed. notifyDataSetChanged redraws every row, since one click can alter
        // the select-all state.
        activity.updateSelectionUi();
        activity.fileAdapter.notifyDataSetChanged();
    }

    public FileSelectListener(FileChooseActivity activity, List items, int openType) {
        this.activity = activity;
        this.items = items;
    }
}
