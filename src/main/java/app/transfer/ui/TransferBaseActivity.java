/*
 * Base screen for transfer activities. It owns the shared confirm and loading dialogs, asks for
 * storage and contact permissions, answers incoming file transfers and keeps per-device transfer
 * history. onCreate builds every dialog before the parent onCreate runs, onResume makes the screen
 * AppState.appContext so that posted dialog tasks attach to it, and onDestroy dismisses and clears
 * the dialogs. Receive callbacks send an XFER response over either the session or the device's
 * file client, reset the device's receive state, and append a FileInfo to the history list kept in
 * preferences under KEY_HISTORY_LIST; buildTransferIntent reads that same list.
 */
package app.transfer.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.jalrotor.lib_tool.bean.CmdResponseInfo;
import com.jalrotor.lib_tool.bean.FileInfo;
import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;
import com.jalrotor.lib_tool.bean.SubCmdTransInfo;
import com.github.dfqin.grantor.PermissionsUtil;

import org.java_websocket.WebSocket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.FileTransActivity;

import app.confirm.ConfirmDialog;
import app.dialog.BaseActivity;
import app.model.TransferBatch;
import app.state.AppState;
import app.util.AppUtilsKt;
import app.util.EventBus;
import app.util.FileStorageHelper;
import app.util.FileUtils;
import app.util.HistoryChangedEvent;
import app.util.ReceiveProgressEvent;
import app.util.PermissionUtils;
import app.util.PreferenceUtils;
import app.util.ScanController;
import app.widget.LoadingDialog;
import permission.Callback;

/**
 * 传输基础活动
 * <p>
 * 功能：文件传输相关Activity的基类，提供传输相关的通用功能
 * 关键概念：对话框管理、权限申请、传输应答、传输历史
 */
public abstract class TransferBaseActivity extends BaseActivity {

    /**
     * Public so that posted tasks such as ConnectDialogTask, DeviceDialogTask and
     * VersionDialogTask can replace, show or dismiss these dialogs; most are set to null in
     * onDestroy.
     */
    public LoadingDialog loadingDialog;
    public ConfirmDialog permissionDialog;
    public ConfirmDialog settingsDialog;
    public ConfirmDialog connectDialog;
    public ConfirmDialog cancelConnectDialog;
    public ConfirmDialog cancelDialog;
    public ConfirmDialog versionDialog;

    /**
     * Acts only while the screen is alive and the settings dialog exists and is hidden. The
     * permission name passed in is put before the settings message, and the dialog's buttons go to
     * the SettingsClickListener set in onCreate.
     */
    private void showSettingsHint(String str) {
        if (!isDestroyed() && settingsDialog != null && !settingsDialog.isShowing()) {
            settingsDialog.params.message = str + getResources().getString(R.string.dialog_settings_msg);
            settingsDialog.show();
        }
    }

    /**
     * Builds the FileTransActivity intent. historyPosition is the index of the history batch
     * matching this device, or -1. Outside history entry, the device is looked up in
     * connectedDeviceList and, if absent, taken from deviceList and added to it. From history,
     * only deviceList is read. In every case protocolVersion stays 0 when no device matches.
     */
    public Intent buildTransferIntent(String deviceName, String deviceIp, String uniqueId, boolean received, boolean historyEnter) {
        int historyPosition = -1;
        List<TransferBatch> history = PreferenceUtils.getList(this, "KEY_HISTORY_LIST");
        // A missing or empty history list leaves historyPosition at -1.
        if (history != null && history.size() > 0) {
            for (int i = 0; i < history.size(); i++) {
                TransferBatch fileRecord = history.get(i);
                // History batches keep the device id in their path field, so a match needs both
                // the name and the id.
                if (deviceName.equals(fileRecord.name) && uniqueId.equals(fileRecord.path)) {
                    historyPosition = i;
                    break;
                }
            }
        }
        int protocolVersion = 0;
        if (!historyEnter) {
            boolean found = false;
            Iterator it = AppState.connectedDeviceList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                SubCmdDeviceInfo info = (SubCmdDeviceInfo) it.next();
                if (info.getDeviceName().equals(deviceName) && info.getDeviceId().equals(uniqueId)) {
                    found = true;
                    protocolVersion = info.getProtocolVersion();
                    // A device without a token is given the app name as its token before the
                    // transfer screen opens.
                    if (TextUtils.isEmpty(info.getToken())) {
                        info.setToken(getResources().getString(R.string.app_name));
                    }
                    break;
                }
            }
            // Adding the device here means the next call finds it in connectedDeviceList and skips
            // this search.
            if (!found) {
                // 未在已连接列表中找到时，从设备列表中取出并加入已连接列表
                Iterator it2 = AppState.deviceList.iterator();
                while (true) {
                    if (it2.hasNext()) {
                        SubCmdDeviceInfo info2 = (SubCmdDeviceInfo) it2.next();
                        if (deviceName.equals(info2.getDeviceName()) && uniqueId.equals(info2.getDeviceId())) {
                            protocolVersion = info2.getProtocolVersion();
                            if (TextUtils.isEmpty(info2.getToken())) {
                                info2.setToken(getResources().getString(R.string.app_name));
                            }
                            AppState.connectedDeviceList.add(info2);
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        } else {
            // Entering from history only reads the protocol version; the device is neither added
            // to connectedDeviceList nor given a token.
            Iterator it3 = AppState.deviceList.iterator();
            while (true) {
                if (!it3.hasNext()) {
                    break;
                }
                SubCmdDeviceInfo info3 = (SubCmdDeviceInfo) it3.next();
                if (info3.getDeviceName().equals(deviceName) && info3.getDeviceId().equals(uniqueId)) {
                    protocolVersion = info3.getProtocolVersion();
                    break;
                }
            }
        }
        Intent intent = new Intent(this, FileTransActivity.class);
        Bundle intentParams = new Bundle();
        intentParams.putString("KEY_TRANS_DEVICE_NAME", deviceName);
        intentParams.putString("KEY_TRANS_DEVICE_IP", deviceIp);
        intentParams.putString("KEY_TRANS_DEVICE_ID", uniqueId);
        // KEY_TRANS_IS_RESPONSE_ALLOW carries the received flag to the transfer screen.
        intentParams.putBoolean("KEY_TRANS_IS_RESPONSE_ALLOW", received);
        intentParams.putInt("KEY_HISTORY_POS", historyPosition);
        intentParams.putBoolean("KEY_IS_HISTORY_ENTER", historyEnter);
        intentParams.putInt("KEY_CURRENT_PROTOCOL_VERSION", protocolVersion);
        intent.putExtras(intentParams);
        return intent;
    }

    /**
     * Reports a failed receive. It posts progress -1 with state 7, tells the peer with an XFER
     * response whose last value is -1, clears the device's received length and stored file info,
     * and records the file in history with state 7.
     */
    public void onReceiveFailed(WebSocket session, SubCmdDeviceInfo info, SubCmdTransInfo savedInfo, SubCmdTransInfo receiveInfo) {
        EventBus.post(new ReceiveProgressEvent(info.getIp(), savedInfo.getName(), savedInfo.getPath(), -1, 7));
        // A null session means the response goes over the device's file client and is typed pull;
        // otherwise it is typed push and sent on the given session.
        boolean pull = session == null;
        SubCmdTransInfo transInfoResp = new SubCmdTransInfo(pull ? "pull" : "push", receiveInfo.getId(), receiveInfo.getName(), receiveInfo.getPath(), -1);
        // 协议版本低于 3 时，内容以 JSON 字符串发送
        boolean legacyProtocol = info.getProtocolVersion() < 3;
        // Example: with protocol version 2 the payload is the JSON text of transInfoResp, and the
        // whole response is serialized again, so the transfer info travels as a JSON string inside
        // JSON. From version 3 it is serialized as a nested object.
        CmdResponseInfo response = new CmdResponseInfo("XFER", legacyProtocol ? AppUtilsKt.toJson(transInfoResp) : transInfoResp);
        if (session == null) {
            // If the chosen channel is null or closed, nothing is sent, but the local reset and
            // the history entry below still happen.
            if (info.getFileClient() != null && info.getFileClient().isOpen()) {
                info.getFileClient().send(AppUtilsKt.toJson(response));
            }
        } else if (session.isOpen()) {
            session.send(AppUtilsKt.toJson(response));
        }
        info.setReceivedLength(0);
        info.setReceiveFileInfoContent("");
        info.setSavedFileInfoContent("");
        FileInfo fileInfo = new FileInfo(savedInfo.getName(), savedInfo.getPath(), 7, 0);
        saveTransferHistory(info.getDeviceName(), info.getDeviceId(), fileInfo);
    }

    /**
     * Called once per received chunk. The first progress event uses the count before this chunk
     * and the false path. For example, with size 1000, 400 received and a 300-byte chunk, it posts
     * 40 with state 5, then the count becomes 700. Once the count reaches or passes size, it posts
     * state 6, sends a success response with value 0, moves the file to its real path, scans it
     * and resets the receive state.
     */
    public void onTransferProgress(WebSocket session, SubCmdDeviceInfo info, SubCmdTransInfo savedInfo, SubCmdTransInfo receiveInfo, int length) {
        EventBus.post(new ReceiveProgressEvent(info.getIp(), savedInfo.getName(), savedInfo.getFalsePath(), (int) ((info.getReceivedLength() * 100) / receiveInfo.getSize()), 5));
        info.setReceivedLength(info.getReceivedLength() + length);
        if (info.getReceivedLength() >= receiveInfo.getSize()) {
            EventBus.post(new ReceiveProgressEvent(info.getIp(), savedInfo.getName(), savedInfo.getPath(), (int) ((info.getReceivedLength() * 100) / receiveInfo.getSize()), 6));
            boolean pull = session == null;
            SubCmdTransInfo transInfoResp = new SubCmdTransInfo(pull ? "pull" : "push", receiveInfo.getId(), receiveInfo.getName(), receiveInfo.getPath(), 0);
            boolean legacyProtocol = info.getProtocolVersion() < 3;
            CmdResponseInfo response = new CmdResponseInfo("XFER", legacyProtocol ? AppUtilsKt.toJson(transInfoResp) : transInfoResp);
            if (session == null) {
                if (info.getFileClient() != null && info.getFileClient().isOpen()) {
                    info.getFileClient().send(AppUtilsKt.toJson(response));
                }
            } else if (session.isOpen()) {
                session.send(AppUtilsKt.toJson(response));
            }
            // The rename comes before scanFile, so the media scan sees the file under its final
            // path.
            FileUtils.renameFile(savedInfo.getFalsePath(), savedInfo.getPath());
            FileStorageHelper.scanFile(this, savedInfo.getPath());
            // Reset after completion so the next file from this device counts from 0 and its file
            // info starts empty.
            info.setReceivedLength(0);
            info.setReceiveFileInfoContent("");
            info.setSavedFileInfoContent("");
            FileInfo fileInfo = new FileInfo(savedInfo.getName(), savedInfo.getPath(), 6, 0);
            saveTransferHistory(info.getDeviceName(), info.getDeviceId(), fileInfo);
        }
    }

    /**
     * Appends fileInfo to the batch matching this device's name and id, creating a batch at the
     * end of the list when none matches. It then replaces that batch with a copy stamped with the
     * current time and writes the whole list back to preferences. A null list read from
     * preferences starts a new one.
     */
    public void saveTransferHistory(String deviceName, String deviceId, FileInfo fileInfo) {
        List<TransferBatch> fileList;
        List<FileInfo> files;
        List<TransferBatch> history = PreferenceUtils.getList(this, "KEY_HISTORY_LIST");
        int i = -1;
        if (history != null) {
            int j = 0;
            while (true) {
                if (j < history.size()) {
                    TransferBatch fileRecord = history.get(j);
                    if (deviceName.equals(fileRecord.name) && deviceId.equals(fileRecord.path)) {
                        i = j;
                        break;
                    } else {
                        j++;
                    }
                } else {
                    break;
                }
            }
        }
        // When a batch exists, files is that batch's own list, so the add below changes it in
        // place before the record is rebuilt around it.
        if (i != -1) {
            TransferBatch info = history.get(i);
            files = info.files;
            fileList = history;
        } else {
            fileList = history;
            files = new ArrayList<>();
            if (fileList == null) {
                fileList = new ArrayList<>();
            }
            // A new batch goes at index size, which is last, and is then removed and re-added at
            // the same index below.
            i = fileList.size();
            fileList.add(i, new TransferBatch(deviceName, deviceId, AppUtilsKt.currentDateFormatted("yyyy-MM-dd HH:mm:ss"), files));
        }
        files.add(fileInfo);
        // 以更新后的时间替换该设备的历史记录
        TransferBatch newRecord = new TransferBatch(deviceName, deviceId, AppUtilsKt.currentDateFormatted("yyyy-MM-dd HH:mm:ss"), files);
        // Removing and re-adding at the same index keeps the batch's position in the list while
        // updating its timestamp.
        fileList.remove(i);
        fileList.add(i, newRecord);
        PreferenceUtils.putList(this, "KEY_HISTORY_LIST", fileList);
        // The history refresh event is posted only while the main screen is current.
        if (AppState.currentScreen.equals("MainActivity")) {
            EventBus.post(new HistoryChangedEvent());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The dialogs are made before super.onCreate, whose initView may already use them.
        String loadingText = getResources().getString(R.string.str_load);
        // The loading dialog can be closed with back but not by touching outside it.
        loadingDialog = new LoadingDialog(this, loadingText);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        loadingDialog.message = loadingText;
        // permissionDialog carries the connect title and the loading_request_connect message, with
        // a single positive button labelled from str_cancel.
        permissionDialog = new ConfirmDialog(this);
        permissionDialog.params.title = getResources().getString(R.string.dialog_connect_title);
        permissionDialog.params.message = getResources().getString(R.string.loading_request_connect);
        permissionDialog.params.positiveText = getResources().getString(R.string.str_cancel);
        permissionDialog.params.cancelable = true;
        cancelConnectDialog = new ConfirmDialog(this);
        cancelConnectDialog.params.title = getResources().getString(R.string.dialog_connect_title);
        cancelConnectDialog.params.message = getResources().getString(R.string.dialog_connect_cancel);
        cancelConnectDialog.params.cancelable = true;
        // connectDialog gets no message here; ConnectDialogTask later builds a new one that
        // includes the device name.
        connectDialog = new ConfirmDialog(this);
        connectDialog.params.title = getResources().getString(R.string.dialog_connect_title);
        connectDialog.params.negativeText = getResources().getString(R.string.dialog_refuse);
        connectDialog.params.positiveText = getResources().getString(R.string.dialog_allow);
        cancelDialog = new ConfirmDialog(this);
        cancelDialog.params.title = getResources().getString(R.string.dialog_cancel_title);
        cancelDialog.params.message = getResources().getString(R.string.dialog_cancel_msg);
        cancelDialog.params.cancelable = true;
        versionDialog = new ConfirmDialog(this);
        versionDialog.params.title = getResources().getString(R.string.dialog_version_title);
        versionDialog.params.cancelable = true;
        settingsDialog = new ConfirmDialog(this);
        settingsDialog.params.title = getResources().getString(R.string.dialog_settings_title);
        // Only settingsDialog gets a callback here; showSettingsHint fills in its message each
        // time it is shown.
        settingsDialog.callback = new SettingsClickListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tasks posted later build their dialogs on AppState.appContext, so they attach to
        // whichever transfer screen resumed last.
        AppState.appContext = this;
    }

    /**
     * Does nothing below Android M or when all storage permissions are held. Otherwise
     * shouldRequestPermission, checked on the first permission only, chooses between the runtime
     * request and the settings hint. On grant, a scan starts with flags true, true, false, and
     * storageGranted is set.
     */
    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.hasAllPermissions(this, AppState.storagePermissions)) {
            boolean shouldShow = PermissionUtils.shouldRequestPermission(this, AppState.storagePermissions[0]);
            if (shouldShow) {
                PermissionsUtil.requestPermission(this, new Callback() {
                    @Override
                    public void onGranted(String[] permissions) {
                        ScanController.startScan(TransferBaseActivity.this, true, true, false);
                        AppState.storageGranted = true;
                    }

                    @Override
                    public void onDenied(String[] permissions) {
                        AppUtilsKt.showToast(TransferBaseActivity.this, getResources().getString(R.string.error_permission));
                    }
                }, AppState.storagePermissions, false, null);
            } else {
                showSettingsHint(getResources().getString(R.string.permission_storage));
            }
        }
    }

    /**
     * A peerVersion of 0 is ignored and exactly 3 needs no notice. A value below 3 posts mode 0
     * and a value above 3 posts mode 1 to the UI thread. For example, a peer at 2 gets
     * dialog_version_msg and a peer at 4 gets dialog_version_msg2.
     */
    public void showVersionDialog(int peerVersion) {
        VersionDialogTask task;
        if (peerVersion == 0) {
            return;
        }
        if (3 > peerVersion) {
            task = new VersionDialogTask(this, 0);
        } else if (3 < peerVersion) {
            task = new VersionDialogTask(this, 1);
        } else {
            return;
        }
        runOnUiThread(task);
    }

    @Override
    public void onDestroy() {
        // Each dialog is dismissed before its field is nulled, so no dialog window stays attached
        // to the destroyed activity.
        super.onDestroy();
        if (connectDialog != null) {
            if (connectDialog.isShowing()) {
                connectDialog.dismiss();
            }
            connectDialog = null;
        }
        if (versionDialog != null) {
            if (versionDialog.isShowing()) {
                versionDialog.dismiss();
            }
            versionDialog = null;
        }
        if (cancelConnectDialog != null) {
            if (cancelConnectDialog.isShowing()) {
                cancelConnectDialog.dismiss();
            }
            cancelConnectDialog = null;
        }
        if (cancelDialog != null) {
            if (cancelDialog.isShowing()) {
                cancelDialog.dismiss();
            }
            cancelDialog = null;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        if (settingsDialog != null) {
            if (settingsDialog.isShowing()) {
                settingsDialog.dismiss();
            }
            settingsDialog = null;
        }
    }

    /**
     * Same flow as requestStoragePermission but without the Android M check. On grant, the scan
     * runs with flags false, false, true and contactsGranted is set.
     */
    public void requestContactPermission() {
        if (!PermissionUtils.hasAllPermissions(this, AppState.contactPermissions)) {
            boolean shouldShow = PermissionUtils.shouldRequestPermission(this, AppState.contactPermissions[0]);
            if (shouldShow) {
                PermissionsUtil.requestPermission(this, new Callback() {
                    @Override
                    public void onGranted(String[] permissions) {
                        ScanController.startScan(TransferBaseActivity.this, false, false, true);
                        AppState.contactsGranted = true;
                    }

                    @Override
                    public void onDenied(String[] permissions) {
                        AppUtilsKt.showToast(TransferBaseActivity.this, getResources().getString(R.string.error_permission));
                    }
                }, AppState.contactPermissions, false, null);
            } else {
                showSettingsHint(getResources().getString(R.string.str_contact));
            }
        }
    }
}
