/*
 * Handles clicks in the transfer screen's menu, with the action fixed by the type given at
 * construction. Type 0 prunes the transfer list to entries still sending or receiving and leaves
 * edit mode. Type 1 flips edit mode. Any other type handles the device connection, which needs a
 * network and an online device. With a device token it offers the disconnect dialog; without one
 * it sends a CONN open request and shows the permission dialog.
 */
package app.callback;

import android.text.TextUtils;
import android.view.View;

import com.jalrotor.lib_tool.bean.CmdRequestInfo;
import com.jalrotor.lib_tool.bean.FileInfo;
import com.jalrotor.lib_tool.bean.SubCmdConnectInfo;

import java.util.Iterator;

import app.util.AppUtilsKt;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.FileTransActivity;

public final class FileTransClickListener implements View.OnClickListener {
    public final int type;
    public final FileTransActivity activity;

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                // With no file list nothing happens at all, and the menu popup stays open.
                if (activity.fileList != null) {
                    final Iterator<FileInfo> it = activity.fileList.iterator();

                    while (it.hasNext()) {
                        FileInfo fileInfo = it.next();
                        // 保留状态为 2 或 5 的条目，其余移除
                        if ((fileInfo.getState() != FileInfo.STATE_SEND_ING)
                                && (fileInfo.getState() != FileInfo.STATE_RECEIVE_ING)) {
                            // Removing through the iterator keeps the loop valid while the list
                            // shrinks.
                            it.remove();
                        }
                    }
                    activity.adapter.notifyDataSetChanged();
                    activity.refreshFileList();
                    // The field is cleared and setEditMode(false) is called, so the stored flag
                    // and the screen agree.
                    activity.editMode = false;
                    activity.setEditMode(false);
                    if (activity.menuPopup.isShowing()) {
                        activity.menuPopup.dismiss();
                    }
                }
                break;
            }
            case 1: {
                // The stored flag is flipped first and its new value passed on, so the next click
                // flips it back.
                activity.editMode = !activity.editMode;
                activity.setEditMode(activity.editMode);
                if (activity.menuPopup.isShowing()) {
                    activity.menuPopup.dismiss();
                }
                break;
            }
            default: {
                if (activity.networkHelper.isNetworkAvailable()) {
                    if ((activity.device != null) && (activity.isDeviceOnline)) {
                        // A device with a non-empty token gets the disconnect dialog, shown only
                        // if the dialog exists and is not already showing.
                        if (!TextUtils.isEmpty(activity.device.getToken())) {
                            if (activity.disconnectDialog != null) {
                                if (!activity.disconnectDialog.isShowing()) {
                                    activity.disconnectDialog.show();
                                }
                            }
                        } else {
                            String appName = activity.getResources()
                                    .getString(R.string.app_name);
                            Object subCmdConnectInfo = new SubCmdConnectInfo("open", appName);
                            // For the old protocol the sub-command is sent as a JSON string nested
                            // in the outer request; otherwise it is sent as an object.
                            Object bodyInfo = activity.isOldProtocol ? AppUtilsKt.toJson(subCmdConnectInfo) : subCmdConnectInfo;
                            CmdRequestInfo connectInfo = new CmdRequestInfo("CONN", bodyInfo);
                            activity.sendToDevice(activity.device,
                                    AppUtilsKt.toJson(connectInfo), false);
                            // The device is marked as server only after the open request has been
                            // sent.
                            activity.device.setServer(true);
                            if (activity.permissionDialog != null) {
                                // The listener is replaced on every show, so confirming sends a
                                // "close" request through FileTransConnectCloseCallback.
                                activity.permissionDialog.callback
                                        = new FileTransConnectCloseCallback(activity);
                                activity.permissionDialog.show();
                            }
                        }
                    } else {
                        String hint = activity.getResources().getString(R.string.hint_off_line);
                        AppUtilsKt.showToast(activity, hint);
                        // Returning here skips the popup dismissal below, so an offline device
                        // leaves the menu open, while a missing network still closes it.
                        return;
                    }
                } else {
                    String message = activity.getResources().getString(R.string.error_network);
                    AppUtilsKt.showToast(activity, message);
                }
                if (activity.menuPopup.isShowing()) {
                    activity.menuPopup.dismiss();
                }
            }
        }
    }

    public FileTransClickListener(FileTransActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
}
