/*
 * Runs the transfer screen for one peer device, found by its name and id. It shows that device's
 * sent and received files, queues the files picked elsewhere and sends them one at a time, and
 * keeps the list saved as one batch of the stored history. initView must run first: it resolves
 * the device from AppState.deviceList, binds or creates the history batch at historyPos, and
 * starts a 6-second timer that re-checks whether the device is still listed. Sticky EventBus
 * events drive the rest, with send and receive progress updating rows and the queue and connect or
 * refuse results updating the menu. Network loss turns any half-done transfer into a failed
 * history entry.
 */
package welnofen.filetransfer.syncdata.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrotor.lib_tool.bean.CmdRequestInfo;
import com.jalrotor.lib_tool.bean.CmdResponseInfo;
import com.jalrotor.lib_tool.bean.FileInfo;
import com.jalrotor.lib_tool.bean.SubCmdConnectInfo;
import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;
import com.jalrotor.lib_tool.bean.SubCmdTransInfo;

import app.callback.FileTransClickListener;
import app.callback.FileTransDisconnectCallback;
import app.callback.FileTransFilterCallback;
import app.callback.FileTransQueueCallback;
import app.confirm.ConfirmDialog;
import app.model.TransferBatch;
import network.NetworkChecker;
import receiver.ActivityCallback;
import receiver.NetworkReceiver;
import app.state.AppState;
import app.transfer.ui.DeviceTransferActivity;
import app.util.AppUtilsKt;
import app.util.ClearEvent;
import app.util.EventBus;
import app.util.FileTransEvent;
import app.util.FileUtils;
import app.util.HistoryChangedEvent;
import app.util.SendProgressEvent;
import app.util.FileSelection;
import app.util.ReceiveProgressEvent;
import app.util.PreferenceUtils;
import app.util.RefuseEvent;
import app.util.PassiveConnectEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.adapter.FileTransAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.google.gson.Gson;

/**
 * The base DeviceTransferActivity supplies sendToDevice, saveTransferHistory and the permission,
 * cancel-connect and loading dialogs used here. NetworkReceiver calls back through
 * ActivityCallback.
 */
public class FileTransActivity extends DeviceTransferActivity implements ActivityCallback {

    public static final int DEFAULT_INDEX = 0;
    @BindView(R.id.fl_back)
    public FrameLayout fl_back;
    @BindView(R.id.fl_select)
    public FrameLayout fl_select;

    @Override
    public boolean isAccountLogin() {
        return true;
    }

    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.tv_clear)
    public TextView tv_clear;
    @BindView(R.id.tv_sent)
    public TextView tv_sent;
    @BindView(R.id.tv_history)
    public TextView tv_history;
    @BindView(R.id.rlv_data)
    public RecyclerView rlv_data;
    /**
     * Tells whether list rows are in check mode; deleting checked rows through tv_clear always
     * leaves check mode again.
     */
    public boolean editMode = false;
    public FileTransAdapter adapter;
    /**
     * The deviceName and deviceId pair is how every AppState list lookup finds the peer, while
     * deviceIp filters incoming progress events.
     */
    public String deviceName, deviceIp, deviceId;
    /**
     * The live entry from AppState.deviceList, or null until one matches; each poll tick
     * re-assigns it, so it follows the most recent listed object.
     */
    public SubCmdDeviceInfo device;
    /**
     * Rows of this session; it is handed to the adapter in refreshFileList and written back into
     * the stored batch by updateHistory.
     */
    public List<FileInfo> fileList;
    /**
     * Index of this session's batch in KEY_HISTORY_LIST; -1 from the intent means a new session,
     * and initView then appends a batch at the end.
     */
    public int historyPos;
    public NetworkChecker networkHelper;
    /**
     * When set, each sub-command is turned into a JSON string before it is wrapped, so the outer
     * JSON carries it as an encoded string rather than an object.
     */
    public boolean isOldProtocol = false;
    public PopupWindow menuPopup;
    public TextView selectText, connectStateText;
    public ConfirmDialog disconnectDialog, heicDialog, clearDialog;
    public NetworkReceiver networkReceiver;
    public Timer timer;
    public boolean isDeviceOnline = false;
    /**
     * Counts consecutive poll ticks in which the device was absent; any tick that finds it resets
     * this to 0.
     */
    public int missedCount = 0;
    /**
     * This Handler is created while the activity is built on the main thread, so timer ticks
     * posted from the Timer thread are handled on the main thread, where views may be touched.
     */
    public final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // What 3 is the poll tick sent by the timer in initView.
            if (msg.what == 3) {
                boolean isOnline = false;
                for (SubCmdDeviceInfo d : AppState.deviceList) {
                    if (d == null)
                        continue;
                    // An entry counts as this device only when both name and id are equal; a
                    // matching name with a different id is skipped.
                    if (!d.getDeviceName().equals(deviceName) || !d.getDeviceId().equals(deviceId))
                        continue;
                    isOnline = true;
                    device = d;
                    isDeviceOnline = true;
                    missedCount = 0;
                    break;
                }

                // A single missed tick is tolerated. With ticks at 0 s, 6 s and 12 s, being absent
                // at 6 s and 12 s gives missedCount 2 at the 12 s tick and marks the device
                // offline. Every later absent tick calls disconnectDevice again.
                if (!isOnline) {
                    missedCount++;
                    if (missedCount >= 2) {
                        isDeviceOnline = false;
                        disconnectDevice(false);
                    }
                }

                // The title is black only while the device is known and online, and gray
                // otherwise.
                tv_title.setTextColor(
                        device != null && isDeviceOnline ?
                                getResources().getColor(R.color.color_black) :
                                getResources().getColor(R.color.color_gray_n_click)
                );
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_trans;
    }

    @Override
    public void initView() {
        networkHelper = new NetworkChecker(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key gives -1, which selects the new-session branch further down.
            historyPos = extras.getInt("KEY_HISTORY_POS", -1);
            deviceName = extras.getString("KEY_TRANS_DEVICE_NAME");
            deviceIp = extras.getString("KEY_TRANS_DEVICE_IP");
            deviceId = extras.getString("KEY_TRANS_DEVICE_ID");
            boolean isHistory = extras.getBoolean("KEY_IS_HISTORY_ENTER", false);
            boolean response = extras.getBoolean("KEY_TRANS_IS_RESPONSE_ALLOW", false);
            // A missing version defaults to 0, which counts as the old protocol because it is
            // below 3.
            int currentProtocolVersion = extras.getInt("KEY_CURRENT_PROTOCOL_VERSION", 0);
            for (SubCmdDeviceInfo d : AppState.deviceList) {
                if (d.getDeviceName().equals(deviceName) && d.getDeviceId().equals(deviceId)) {
                    device = d;
                    isDeviceOnline = true;
                    missedCount = 0;
                    break;
                }
            }
            isOldProtocol = currentProtocolVersion < 3;
            // An accept reply is sent right away when the intent says the connection was allowed,
            // but only if the device was found in deviceList above.
            if (response && device != null) {
                SubCmdConnectInfo connectInfo = new SubCmdConnectInfo("accept");
                CmdResponseInfo sendInfo =
                        new CmdResponseInfo(
                                "CONN",
                                isOldProtocol ? AppUtilsKt.toJson(connectInfo) : connectInfo);
                sendToDevice(device,
                        AppUtilsKt.toJson(sendInfo),
                        false);
            }
        }
        // The PopupWindow is built once. Focusable and outside-touchable together let a tap
        // outside it dismiss it.
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_pop_trans, null, false);
        if (menuPopup == null) {
            menuPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_trans_menu));
            menuPopup.setFocusable(true);
            menuPopup.setOutsideTouchable(true);
        }
        selectText = contentView.findViewById(R.id.tv_select);
        connectStateText = contentView.findViewById(R.id.tv_connect_state);
        // The three menu rows share one listener type, told apart by the index 0 for clear, 1 for
        // select and 2 for connect state.
        contentView.findViewById(R.id.tv_clear).setOnClickListener(new FileTransClickListener(this, 0));
        selectText.setOnClickListener(new FileTransClickListener(this, 1));
        connectStateText.setOnClickListener(new FileTransClickListener(this, 2));
        // The three dialogs receive callbacks bound to this activity; onDestroy dismisses them and
        // drops them.
        disconnectDialog = new ConfirmDialog(this);
        disconnectDialog.params.title = getResources().getString(R.string.trans_disconnect);
        disconnectDialog.params.message = getResources().getString(R.string.trans_disconnect_msg);
        disconnectDialog.callback = new FileTransDisconnectCallback(this);
        heicDialog = new ConfirmDialog(this);
        heicDialog.params.title = getResources().getString(R.string.dialog_hint_title);
        heicDialog.params.message = getResources().getString(R.string.heic_hint_message);
        heicDialog.params.singleButton = true;
        heicDialog.params.positiveText = getResources().getString(R.string.heic_hint_next);
        heicDialog.callback = new FileTransQueueCallback(this);
        clearDialog = new ConfirmDialog(this);
        clearDialog.params.title = getResources().getString(R.string.dialog_hint_title);
        clearDialog.params.message = getResources().getString(R.string.clear_hint_message);
        clearDialog.params.singleButton = true;
        clearDialog.params.positiveText = getResources().getString(R.string.str_ok);
        clearDialog.callback = new FileTransFilterCallback(this);

        tv_title.setText(deviceName);
        fl_back.setVisibility(View.VISIBLE);
        fl_select.setVisibility(View.VISIBLE);

        // On a history entry the stored batch supplies the rows. If the index is past the end of
        // the stored list, the screen starts empty and stores nothing here.
        if (historyPos != -1) {
            List<TransferBatch> history = PreferenceUtils.getList(this, "KEY_HISTORY_LIST");
            if (history != null && history.size() > historyPos) {
                fileList = history.get(historyPos).files;
            } else {
                fileList = new ArrayList<>();
            }
        } else {
            // For a new session an empty batch is appended. With 4 stored batches, historyPos
            // becomes 4 and the new batch is added at index 4.
            fileList = new ArrayList<>();
            List<TransferBatch> transferBatches = PreferenceUtils.getList(FileTransActivity.this, "KEY_HISTORY_LIST");
            if (transferBatches == null) transferBatches = new ArrayList<>();
            historyPos = transferBatches.size();
            if (fileList != null) {
                transferBatches = PreferenceUtils.getList(FileTransActivity.this, "KEY_HISTORY_LIST");
                if (transferBatches == null) transferBatches = new ArrayList<>();
                // deviceId goes in the second constructor slot, the one updateHistory later reads
                // back as path.
                TransferBatch batch = new TransferBatch(deviceName, deviceId, AppUtilsKt.currentDateFormatted("yyyy-MM-dd HH:mm:ss"), fileList);
                transferBatches.add(historyPos, batch);
                PreferenceUtils.putList(FileTransActivity.this, "KEY_HISTORY_LIST", transferBatches);
            }
        }
        // Vertical, not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rlv_data.setLayoutManager(layoutManager);
        refreshFileList();
        // The first tick fires at once and then every 6000 ms until onDestroy cancels the timer.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                messageHandler.sendEmptyMessage(3);
            }
        }, 0, 6000);
        // Being in connectedDeviceList is what this screen treats as connected. If the device is
        // absent, the menu shows the connect action.
        boolean isConnect = false;
        for (SubCmdDeviceInfo d : AppState.connectedDeviceList) {
            if (d.getDeviceName().equals(deviceName) && d.getDeviceId().equals(deviceId)) {
                isConnect = true;
                break;
            }
        }
        // Passing true shows the disconnect action and adds the device to connectedDeviceList if
        // it is not already there. Passing false to disconnectDevice resets the menu without a
        // toast.
        if (isConnect) {
            updateDeviceState(deviceName, deviceId, true);
        } else {
            disconnectDevice(false);
        }
        // The connectivity receiver feeds onNetworkDisconnected and is unregistered in onDestroy.
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkReceiver(this);
        registerReceiver(networkReceiver, networkFilter);
    }

    /**
     * Puts the menu back to "connect" and clears the token, which blocks tv_sent and sendFile. It
     * then drops this device from connectedDeviceList. With tip set, a toast is shown, but only if a
     * device object is known.
     */
    public final void disconnectDevice(boolean tip) {
        // setCompoundDrawables draws only drawables that have bounds, so the bounds are set to the
        // icon's minimum size first.
        Drawable connectIcon = getResources().getDrawable(R.drawable.ic_trans_connect);
        connectIcon.setBounds(0, 0, connectIcon.getMinimumWidth(), connectIcon.getMinimumHeight());
        connectStateText.setCompoundDrawables(connectIcon, null, null, null);
        connectStateText.setText(getResources().getString(R.string.trans_connect));
        if (device != null) {
            device.setToken("");
        }

        if (tip) {
            if (device != null) {
                AppUtilsKt.showToast(FileTransActivity.this, getResources().getString(R.string.hint_trans_disconnect));
            }
        }
        // The Iterator's own remove avoids a concurrent modification error while scanning. The
        // break means only the first matching entry is removed.
        Iterator<SubCmdDeviceInfo> iterator = AppState.connectedDeviceList.iterator();
        while (iterator.hasNext()) {
            SubCmdDeviceInfo d = iterator.next();
            if (d.getDeviceName().equals(deviceName) && d.getDeviceId().equals(deviceId)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Here tip means the event concerns this screen's device: then the menu switches to the
     * disconnect action and this screen's device object is added. Otherwise the entry with the
     * given name and id is copied from deviceList, and the menu is left alone. The isExist check
     * keeps connectedDeviceList free of duplicates for that pair.
     */
    public final void updateDeviceState(String deviceName, String deviceId, boolean tip) {
        if (tip) {
            Drawable disconnectIcon = getResources().getDrawable(R.drawable.ic_trans_disconnect);
            disconnectIcon.setBounds(0, 0, disconnectIcon.getMinimumWidth(), disconnectIcon.getMinimumHeight());
            connectStateText.setCompoundDrawables(disconnectIcon, null, null, null);
            connectStateText.setText(getResources().getString(R.string.trans_disconnect));
        }
        boolean isExist = false;
        for (SubCmdDeviceInfo d : AppState.connectedDeviceList) {
            if (d.getDeviceName().equals(deviceName) && d.getDeviceId().equals(deviceId)) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            if (tip) {
                if (device != null) {
                    AppState.connectedDeviceList.add(device);
                }
            } else {
                for (SubCmdDeviceInfo d : AppState.deviceList) {
                    if (d.getDeviceName().equals(deviceName) && d.getDeviceId().equals(deviceId)) {
                        AppState.connectedDeviceList.add(d);
                        break;
                    }
                }
            }
        }

    }

    /**
     * A new adapter is built on each call instead of notifying the old one. The view then scrolls
     * to the newest row, and the history button turns green only when there are rows.
     */
    public final void refreshFileList() {
        adapter = new FileTransAdapter(FileTransActivity.this, fileList);
        rlv_data.setAdapter(adapter);
        if (fileList != null && fileList.size() > 0) {
            rlv_data.scrollToPosition(fileList.size() - 1);
            tv_history.setBackgroundColor(getResources().getColor(R.color.color_green_click));
        } else {
            tv_history.setBackgroundColor(getResources().getColor(R.color.color_gray_n_click));
        }
    }

    /**
     * Sets the global paused/refreshProfile flags around launching MainActivity. This activity is not
     * finished here.
     */
    public final void backToMain() {
        AppState.paused = true;
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        AppState.refreshProfile = false;
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 276 is the request code used when opening FileHistoryTypeActivity. On OK, this batch is
        // reloaded from storage, if a batch is still stored at historyPos.
        if (resultCode == Activity.RESULT_OK && requestCode == 276) {
            List<TransferBatch> transferBatches = PreferenceUtils.getList(FileTransActivity.this, "KEY_HISTORY_LIST");
            if (transferBatches != null && transferBatches.size() > historyPos) {
                fileList = transferBatches.get(historyPos).files;
                refreshFileList();
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @OnClick({R.id.fl_back, R.id.tv_clear, R.id.tv_sent, R.id.tv_history, R.id.fl_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                backToMain();
                break;
            case R.id.fl_select:
                // Taps on the select button toggle the menu, which drops below the button, shifted
                // up 8 pixels.
                if (menuPopup != null) {
                    if (menuPopup.isShowing()) {
                        menuPopup.dismiss();
                    } else {
                        menuPopup.showAsDropDown(fl_select, 0, -8);
                    }
                }
                break;
            case R.id.tv_clear:
                // Checked rows are removed through the iterator so the list can shrink while it is
                // scanned.
                if (fileList == null) return;
                boolean isSelected = false;
                for (Iterator<FileInfo> iterator = fileList.iterator(); iterator.hasNext(); ) {
                    FileInfo bean = iterator.next();
                    if (bean.isChecked()) {
                        iterator.remove();
                        isSelected = true;
                    }
                }
                // Only an actual removal persists the list and leaves check mode; if nothing was
                // checked the list is untouched and a hint is shown.
                if (isSelected) {
                    adapter.notifyDataSetChanged();
                    updateHistory();
                    editMode = false;
                    setEditMode(editMode);
                } else {
                    AppUtilsKt.showToast(this, getResources().getString(R.string.str_please_select_your_data_del));
                }
                break;
            case R.id.tv_sent:
                // Checks run in order: network, then device online, then a non-empty token set by
                // a connect exchange. Files are collected from FileSelection's map in onResume after
                // returning.
                if (!networkHelper.isNetworkAvailable()) {
                    AppUtilsKt.showToast(this, getResources().getString(R.string.error_network));
                    return;
                }
                if (device == null || !isDeviceOnline) {
                    AppUtilsKt.showToast(this, getResources().getString(R.string.hint_off_line));
                    return;
                }
                if (TextUtils.isEmpty(device.getToken())) {
                    AppUtilsKt.showToast(this, getResources().getString(R.string.hint_trans_disconnect));
                    return;
                }
                Intent intent = new Intent(this, LocalActivity.class);
                // The platform is compared ignoring case, so "ios" and "IOS" both set the flag.
                intent.putExtra("KEY_PLATFORM_IS_IOS", device.getPlatform().equalsIgnoreCase("iOS"));
                startActivity(intent);
                break;
            case R.id.tv_history:
                // History opens only when at least one row has finished, sent or received,
                // successfully or not. A list holding only in-progress rows does nothing and shows
                // no toast, while an empty list shows one.
                if (fileList != null && fileList.size() > 0) {
                    boolean isDataExist = false;
                    for (FileInfo fileInfo : fileList) {
                        int state = fileInfo.getState();
                        if (state == FileInfo.STATE_SEND_SUCCESS || state == FileInfo.STATE_SEND_FAILED || state == FileInfo.STATE_RECEIVE_SUCCESS || state == FileInfo.STATE_RECEIVE_FAILED) {
                            isDataExist = true;
                            break;
                        }
                    }
                    if (isDataExist) {
                        Intent intent1 = new Intent(this, FileHistoryTypeActivity.class);
                        intent1.putExtra("KEY_HISTORY_POS", historyPos);
                        // The request code 276 must match the one checked in onActivityResult.
                        startActivityForResult(intent1, 276);
                    }
                } else {
                    AppUtilsKt.showToast(this, getResources().getString(R.string.history_is_null));
                    return;
                }
                break;
        }
    }

    /**
     * Replaces the batch at historyPos with one stamped with the current time and holding
     * fileList. The old path field is kept. This is skipped when the stored batch's name differs
     * from deviceName, or when no batch is stored at historyPos any more (deleted meanwhile).
     */
    public final void updateHistory() {
        // The history button colour is refreshed here as well, since deletions and finished
        // transfers reach this method without going through refreshFileList.
        if (fileList == null) return;
        if (fileList != null && fileList.size() > 0) {
            tv_history.setBackgroundColor(getResources().getColor(R.color.color_green_click));
        } else {
            tv_history.setBackgroundColor(getResources().getColor(R.color.color_gray_n_click));
        }
        List<TransferBatch> historyBatches = PreferenceUtils.getList(FileTransActivity.this, "KEY_HISTORY_LIST");
        if (historyBatches != null && historyBatches.size() > historyPos) {
            TransferBatch transferBatchOld = historyBatches.get(historyPos);
            // The batch is replaced only while its name still equals deviceName, so a batch of
            // another device that now sits at this index is never overwritten.
            if (deviceName.equals(transferBatchOld.name)) {
                TransferBatch transferBatch = new TransferBatch(transferBatchOld.name, transferBatchOld.path, AppUtilsKt.currentDateFormatted("yyyy-MM-dd HH:mm:ss"), fileList);
                // Removing and inserting at the same index replaces the batch in place, leaving
                // the order of the other batches unchanged.
                historyBatches.remove(historyPos);
                historyBatches.add(historyPos, transferBatch);
            }
        }
        // The list is written back even when nothing was replaced above.
        PreferenceUtils.putList(FileTransActivity.this, "KEY_HISTORY_LIST", historyBatches);
        // MainActivity is notified only while it is the current screen.
        if (AppState.currentScreen.equals(MainActivity.class.getSimpleName())) {
            EventBus.post(new HistoryChangedEvent());
        }
    }

    /**
     * Entering check mode clears every check first. The adapter flag changes only when there are
     * rows.
     */
    public final void setEditMode(boolean isEditMode) {
        selectText.setText(getResources().getString(isEditMode ? R.string.history_uncheck : R.string.history_check));
        tv_clear.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        if (fileList != null && fileList.size() > 0) {
            if (isEditMode) {
                for (FileInfo bean : fileList) {
                    bean.setChecked(false);
                }
            }
            adapter.editMode = isEditMode;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        backToMain();
    }

    /**
     * Showing dialogs are dismissed before the window goes away, the poll timer is stopped, and
     * the connectivity receiver is unregistered.
     */
    @Override
    public void onDestroy() {
        if (disconnectDialog != null) {
            if (disconnectDialog.isShowing()) {
                disconnectDialog.dismiss();
            }
            disconnectDialog = null;
        }
        if (heicDialog != null) {
            if (heicDialog.isShowing()) {
                heicDialog.dismiss();
            }
            heicDialog = null;
        }
        if (clearDialog != null) {
            if (clearDialog.isShowing()) {
                clearDialog.dismiss();
            }
            clearDialog = null;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }

    /*==========================transfer========================*/
    public int sentCount = 0;
    /**
     * sentCount counts finished sends and totalCount counts queued files in the current run.
     * Both reset to 0 once they meet. With 3 files picked the button shows (0/3), then (1/3) and
     * (2/3), then plain text after the third.
     */
    public int totalCount = 0;
    /**
     * Id of the send in flight: current time in ms plus a random 0 to 999 plus the file size, so
     * time T, random 420 and size 2048 give T+2468. A completion whose fileId equals it is what
     * advances the queue.
     */
    public long transferToken;
    /**
     * False while an XFER request awaits its completion, so only one file is ever in flight from
     * this screen.
     */
    public boolean readyToSend = true;
    /**
     * FIFO queue of files picked but not yet sent; the head is taken by onResume or by a matching
     * send completion.
     */
    public final ArrayList<FileInfo> pendingFiles = new ArrayList<>();

    @Override
    public void onResume() {
        // Every return to this screen drains FileSelection's map into pendingFiles and then clears
        // the map, so a file is queued once.
        Map<?, ?> selectedFiles = FileSelection.getInstance().selectedFiles;
        // The entries are copied into a list first because the map is cleared below.
        List<Map.Entry<?, ?>> entryList = new ArrayList<>(selectedFiles.entrySet());
        // Picks add to the current run's total. With 2 files in flight, sentCount 1 and 3 more
        // picked, totalCount becomes 5 and the button shows (1/5).
        totalCount += entryList.size();
        if (sentCount != totalCount && totalCount != 0) {
            tv_sent.setText(getResources().getString(R.string.history_select_file) + "（" + sentCount + "/" + totalCount + "）");
        } else {
            totalCount = sentCount = 0;
            tv_sent.setText(getResources().getString(R.string.history_select_file));
        }

        // Each map value is cast to FileInfo and appended in the map's iteration order.
        for (int i = 0; i < entryList.size(); i++) {
            FileInfo fileInfo = (FileInfo) entryList.get(i).getValue();
            pendingFiles.add(fileInfo);
        }

        FileSelection.getInstance().selectedFiles.clear();
        // Only the head is sent and only if nothing is in flight; the rest wait for updateMsgSend
        // to pull them.
        if (pendingFiles.size() > 0 && readyToSend) {
            FileInfo fileInfo = pendingFiles.get(0);
            sendFile(fileInfo);
            // The head is removed after sendFile even when sendFile returned early through a
            // dialog or toast.
            pendingFiles.remove(fileInfo);
        }
        super.onResume();
    }

    /**
     * Precondition: device known and online. iOS targets accept only audio, photo or contact files.
     * Any other file shows clearDialog and returns without changing readyToSend or the remaining
     * queue.
     */
    public final void sendFile(FileInfo fileInfo) {
        if (device != null && isDeviceOnline) {
            String platform = device.getPlatform();
            // On iOS the check for a contact file runs last, after the audio and image checks have
            // failed.
            if (platform.equalsIgnoreCase("iOS") &&
                    !FileUtils.isAudio(fileInfo.getFilePath()) && !FileUtils.isImage(fileInfo.getFilePath()) &&
                    !FileUtils.isContact(FileTransActivity.this, fileInfo.getFilePath())) {
                if (clearDialog != null && !clearDialog.isShowing()) {
                    clearDialog.show();
                }
                return;
            }
            if (isOldProtocol &&//协议过旧，且接收Android设备
                    platform.equals("Android") &&
                    fileInfo.getFilePath().toLowerCase().endsWith(".heic")
            ) {
                if (heicDialog != null && !heicDialog.isShowing()) {
                    heicDialog.show();
                }
                return;
            }
            // An empty token means no connect exchange has completed, and a hint is shown instead
            // of sending.
            if (device != null && !TextUtils.isEmpty(device.getToken())) {
                transferToken = System.currentTimeMillis() + (int) (Math.random() * 1000) + fileInfo.getSize();
                // This is cleared before the request goes out. For contacts and SMS, only a send
                // event carrying this token sets it back to true.
                readyToSend = false;
                String filePath = fileInfo.getFilePath();
                String name = fileInfo.getName();
                long size = fileInfo.getSize();
                Object transInfo = null;
                CmdRequestInfo sendInfo;
                // Contact (type 2) and SMS (type 4) requests carry no size. They go out with the third
                // argument false and are not recorded on the device.
                if (FileUtils.isContact(FileTransActivity.this, filePath)) {
                    SubCmdTransInfo contactInfo = new SubCmdTransInfo("info", transferToken, 2, name, filePath);
                    sendInfo = new CmdRequestInfo("XFER", isOldProtocol ? AppUtilsKt.toJson(contactInfo) : contactInfo);
                } else if (FileUtils.isSms(FileTransActivity.this, filePath)) {
                    SubCmdTransInfo smsInfo = new SubCmdTransInfo("info", transferToken, 4, name, filePath);
                    sendInfo = new CmdRequestInfo("XFER", isOldProtocol ? AppUtilsKt.toJson(smsInfo) : smsInfo);
                } else {
                    // Type 1 uses subtypes 1 photo, 2 video, 3 audio, and 0 for app or archive.
                    // Type 3 is a document, and so is any other file (the receiver files those
                    // with the documents), so no request goes out without a body.
                    if (FileUtils.isImage(filePath)) {
                        transInfo = new SubCmdTransInfo("info", transferToken, 1, 1, name, filePath, size);
                    } else if (FileUtils.isVideo(filePath)) {
                        transInfo = new SubCmdTransInfo("info", transferToken, 1, 2, name, filePath, size);
                    } else if (FileUtils.isAudio(filePath)) {
                        transInfo = new SubCmdTransInfo("info", transferToken, 1, 3, name, filePath, size);
                    } else if (FileUtils.isApp(filePath) || FileUtils.isZip(filePath)) {
                        transInfo = new SubCmdTransInfo("info", transferToken, 1, 0, name, filePath, size);
                    } else {
                        transInfo = new SubCmdTransInfo("info", transferToken, 3, name, filePath, size);
                    }
                    sendInfo = new CmdRequestInfo("XFER", isOldProtocol ? AppUtilsKt.toJson(transInfo) : transInfo);
                    // The request JSON is kept on the device so onNetworkDisconnected can report this
                    // send as failed. It is cleared when the matching completion arrives. It is kept
                    // before the request goes out, as the peer's go-ahead reads it.
                    device.setSendFileInfoContent(AppUtilsKt.toJson(sendInfo));
                    // Media and document requests use true as the third argument, and contact and
                    // SMS requests use false.
                    sendToDevice(device,
                            AppUtilsKt.toJson(sendInfo),
                            true);
                    return;
                }

                sendToDevice(device,
                        AppUtilsKt.toJson(sendInfo),
                        false);
                return;
            } else {
                AppUtilsKt.showToast(FileTransActivity.this, getResources().getString(R.string.hint_trans_disconnect));
                return;
            }
        }
        // Reached only when the device is unknown or marked offline.
        AppUtilsKt.showToast(FileTransActivity.this, getResources().getString(R.string.hint_off_line));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void updateMsgReceive(ReceiveProgressEvent event) {
        // The sticky copy is removed so this event is not delivered again when a subscriber
        // registers later.
        EventBus.removeSticky(event);
        // With an empty deviceIp, receive events from any address are accepted.
        if (TextUtils.isEmpty(deviceIp) || event.ip.equals(deviceIp)) {
            String name = event.name;
            String path = event.path;
            int progress = event.progress;
            int state = event.state;

            if (!TextUtils.isEmpty(name)) {
                boolean isExist;
                if (fileList == null)
                    fileList = new ArrayList<>();
                // Progress applies to the adapter's last row only. A row for this name is added
                // once, on the first in-progress event.
                if (state == FileInfo.STATE_RECEIVE_ING) {
                    adapter.receiveProgress = progress;
                    adapter.notifyItemRangeChanged(adapter.fileInfos.size() - 1, 1);
                    isExist = false;
                    for (int i = 0; i < fileList.size(); i++) {
                        if (name.equals(fileList.get(i).getName())) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        FileInfo fileInfo = new FileInfo(name, path, FileInfo.STATE_RECEIVE_ING, FileInfo.TYPE_TRANS_RECEIVED);
                        fileList.add(fileInfo);
                        adapter.insertItem(fileList.size() - 1);
                        rlv_data.scrollToPosition(fileList.size() - 1);
                    }
                } else if (state == FileInfo.STATE_RECEIVE_FAILED || state == FileInfo.STATE_RECEIVE_SUCCESS) {
                    // Every row with this name is removed, and i is stepped back so the row
                    // shifted into that index is checked too. The finished row is then appended,
                    // so a finished file moves to the end.
                    for (int i = 0; i < fileList.size(); i++) {
                        if (name.equals(fileList.get(i).getName())) {
                            fileList.remove(i);
                            adapter.removeItem(i);
                            i--;
                        }
                    }
                    // Only documents received successfully trigger a scan of their path.
                    if (FileUtils.isDocument(name) && state == FileInfo.STATE_RECEIVE_SUCCESS) {
                        FileUtils.scanDirectory(this, path);
                    }
                    FileInfo fileInfo = new FileInfo(name, path, state, FileInfo.TYPE_TRANS_RECEIVED);
                    fileInfo.setTime(AppUtilsKt.currentDateFormatted("yyyy-MM-dd"));
                    fileList.add(fileInfo);
                    adapter.insertItem(fileList.size() - 1);
                    rlv_data.scrollToPosition(fileList.size() - 1);
                    updateHistory();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void updateMsgSend(SendProgressEvent event) {
        EventBus.removeSticky(event);
        // Unlike receive events, send events need an exact match with deviceIp.
        if (!event.ip.equals(deviceIp)) {
            return;
        }

        String name = event.name;
        String path = event.path;
        int progress = event.progress;
        int state = event.state;
        long id = event.fileId;

        if (!TextUtils.isEmpty(name)) {
            if (fileList == null)
                fileList = new ArrayList<>();
            boolean isExist;
            if (state == FileInfo.STATE_SEND_ING) {
                adapter.sendProgress = progress;
                adapter.notifyItemRangeChanged(adapter.fileInfos.size() - 1, 1);
                isExist = false;
                for (int i = 0; i < fileList.size(); i++) {
                    // Send rows match on both fileId and name, so two sends of the same file name
                    // stay separate rows.
                    if (id == fileList.get(i).getFileID() && name.equals(fileList.get(i).getName())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    FileInfo fileInfo = new FileInfo(name, path, FileInfo.STATE_SEND_ING, FileInfo.TYPE_TRANS_SENT, id);
                    fileList.add(fileInfo);
                    adapter.insertItem(fileList.size() - 1);
                    rlv_data.scrollToPosition(fileList.size() - 1);
                }
            } else if (state == FileInfo.STATE_SEND_FAILED || state == FileInfo.STATE_SEND_SUCCESS) {
                // Only the completion of the request in flight advances the counters and the
                // queue; other completions just update their rows.
                if (id == transferToken) {
                    // Clearing the stored request stops onNetworkDisconnected from reporting this
                    // send a second time.
                    device.setSendFileInfoContent("");
                    sentCount++;
                    // With totalCount 3, completions give (1/3) and (2/3), and the third makes the
                    // counts equal, which resets both to 0 and shows plain text.
                    if (sentCount != totalCount && totalCount != 0) {
                        tv_sent.setText(getResources().getString(R.string.history_select_file) + "（" + sentCount + "/" + totalCount + "）");
                    } else {
                        totalCount = sentCount = 0;
                        tv_sent.setText(getResources().getString(R.string.history_select_file));
                    }
                    readyToSend = true;

                    // The file client is dropped after a media or document send, but kept after a
                    // contact or SMS send.
                    if (!FileUtils.isContact(this, path) && !FileUtils.isSms(this, path)) {
                        device.setFileClient(null);
                    }

                    // The next queued file starts from here, so a run of picked files goes out one
                    // completion at a time.
                    if (pendingFiles.size() > 0) {
                        FileInfo fileInfo = pendingFiles.get(0);
                        sendFile(fileInfo);
                        pendingFiles.remove(fileInfo);
                    }
                }

                // The matching in-progress row is removed, then the final row is appended with the
                // date, and the batch is saved.
                for (int i = 0; i < fileList.size(); i++) {
                    if (id == fileList.get(i).getFileID() && name.equals(fileList.get(i).getName())) {
                        fileList.remove(i);
                        adapter.removeItem(i);
                    }
                }
                FileInfo fileInfo = new FileInfo(name, path, state, FileInfo.TYPE_TRANS_SENT, id);
                fileInfo.setTime(AppUtilsKt.currentDateFormatted("yyyy-MM-dd"));
                fileList.add(fileInfo);
                adapter.insertItem(fileList.size() - 1);
                rlv_data.scrollToPosition(fileList.size() - 1);
                updateHistory();
            }
        }
    }

    /**
     * 手机为被动连接时，根据返回信息判断UI显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void updatePassiveConnectState(PassiveConnectEvent event) {
        EventBus.removeSticky(event);
        String name = event.deviceName;
        String id = event.deviceId;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) {
            // The third argument is true only when the event names this screen's own device. For
            // any other device it is only added to connectedDeviceList.
            updateDeviceState(name, id, name.equals(deviceName) && id.equals(deviceId));
        }
    }

    /**
     * 手机为主动连接时，根据返回信息判断UI显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void updateActiveConnectState(FileTransEvent event) {
        EventBus.removeSticky(event);
        // A FileTransEvent always concerns this screen's device, so the menu switches to the
        // disconnect action and the permission prompt is closed.
        updateDeviceState(deviceName, deviceId, true);
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void updateConnectState(ClearEvent event) {
        EventBus.removeSticky(event);
        // Passing true shows the disconnect toast, provided a device is known.
        disconnectDevice(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void updateRefuseUI(RefuseEvent event) {
        EventBus.removeSticky(event);
        // A refusal replaces the waiting permission prompt with the cancel-connect dialog.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        if (cancelConnectDialog != null && !cancelConnectDialog.isShowing()) {
            cancelConnectDialog.show();
        }
    }

    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void onNetworkDisconnected() {
        // The token is cleared first, so any sendFile call made while the failures below are
        // handled shows the disconnect hint rather than sending.
        disconnectDevice(true);
        if (device == null)
            return;

        // A receive counts as cut off only when both stored JSON records exist and fewer bytes
        // arrived than the announced size. For example, 4000 of 10000 bytes posts a failure,
        // resets the counters and saves a failed history entry.
        if (!TextUtils.isEmpty(device.getReceiveFileInfoContent()) &&
                !TextUtils.isEmpty(device.getSavedFileInfoContent())) {
            SubCmdTransInfo receiveInfo = new Gson().fromJson(device.getReceiveFileInfoContent(), SubCmdTransInfo.class);
            SubCmdTransInfo savedInfo = new Gson().fromJson(device.getSavedFileInfoContent(), SubCmdTransInfo.class);
            if (device.getReceivedLength() < receiveInfo.getSize()) {
                EventBus.post(new ReceiveProgressEvent(device.getIp(), savedInfo.getName(), savedInfo.getPath(), -1, FileInfo.STATE_RECEIVE_FAILED));
                device.setReceivedLength(0L);
                device.setReceiveFileInfoContent("");
                device.setSavedFileInfoContent("");
                FileInfo history = new FileInfo(savedInfo.getName(), savedInfo.getPath(), FileInfo.STATE_RECEIVE_FAILED, FileInfo.TYPE_TRANS_RECEIVED);
                saveTransferHistory(device.getDeviceName(), device.getDeviceId(), history);
            }
        }
        // A stored request means a send was still in flight. The failure event carries the
        // request's id, which is the transferToken it was sent with, and updateMsgSend is
        // subscribed to this event type.
        if (!TextUtils.isEmpty(device.getSendFileInfoContent())) {
            CmdRequestInfo sendInfo = new Gson().fromJson(device.getSendFileInfoContent(), CmdRequestInfo.class);
            // An old-protocol request is stored as a JSON string already (see sendFile).
            SubCmdTransInfo transInfo = new Gson().fromJson(sendInfo.getRequest() instanceof String
                    ? (String) sendInfo.getRequest() : AppUtilsKt.toJson(sendInfo.getRequest()), SubCmdTransInfo.class);
            EventBus.post(new SendProgressEvent(device.getIp(), transInfo.getName(), transInfo.getPath(), -1, FileInfo.STATE_SEND_FAILED, transInfo.getId()));
            device.setSendFileInfoContent("");
            FileInfo history = new FileInfo(transInfo.getName(), transInfo.getPath(), FileInfo.STATE_SEND_FAILED, FileInfo.TYPE_TRANS_SENT, transInfo.getId());
            saveTransferHistory(device.getDeviceName(), device.getDeviceId(), history);
        }
        // Reset so the next onResume can start the remaining queue once the device is connected
        // again.
        readyToSend = true;
    }
}
