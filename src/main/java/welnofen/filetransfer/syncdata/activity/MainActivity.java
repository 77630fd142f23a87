/*
 * Runs the main screen of a file-transfer app. It hosts a home and a local fragment, a side drawer
 * for account, cache and pairing actions, a share popup listing devices, and a QR scan flow that
 * links to a PC or another phone. initView builds the views, popups and broadcast receivers and
 * asks for storage and contact permissions. startDeviceSearch, also run on each StartSearchEvent,
 * starts UDP discovery threads kept in DiscoveryManager's static slots, plus a timer that ages out
 * or heartbeats the devices in AppState.deviceList. releaseResources undoes this setup, including
 * the shared static lists; it runs on a double Back, on logout and from onDestroy.
 */
package welnofen.filetransfer.syncdata.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrotor.keep.alive.AliveAction;
import com.jalrotor.keep.alive.AliveService;
import com.jalrotor.lib_qr.ScanCodeActivity;
import com.jalrotor.lib_socket.tcp.service.TransService;
import com.jalrotor.lib_tool.bean.CmdRequestInfo;
import com.jalrotor.lib_tool.bean.FileInfo;
import com.jalrotor.lib_tool.bean.SubCmdConnectInfo;
import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;
import com.jalrotor.lib_tool.bean.UserInfo;

import java.io.File;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import app.callback.ConnectCloseCallback;
import app.callback.DeviceDiscoveryCallback;
import app.callback.MainContactsPermissionCallback;
import app.callback.MainDialogClickListener;
import app.callback.MainStoragePermissionCallback;
import app.callback.MainTaskRunnable;
import app.callback.PopupDismissListener;
import app.callback.ShareDeviceListClickListener;
import app.callback.UserAvatarCallback;
import app.callback.UserLoginCallback;

import app.dialog.BaseFragment;
import app.dialog.HintDialog;

import discovery.DiscoveryManager;
import discovery.LanUdpReceiver;
import discovery.LanUdpSender;
import discovery.UdpReceiver;
import discovery.UdpSender;

import network.NetworkChecker;

import permission.Callback;

import receiver.ActivityCallback;
import receiver.BatteryReceiver;
import receiver.NetworkReceiver;

import sync.registry.TransferRegistry;

import scan.ScanLauncher;
import scan.ScanRequest;

import app.stack.ActivityStack;

import app.state.AppState;

import app.files.FileSizeUtils;

import app.transfer.FileTransferClient;
import app.transfer.ListenerThread;
import app.transfer.SocketFileTransfer;

import app.transfer.ui.DeviceTransferActivity;

import app.util.AllowEvent;
import app.util.AppUtilsKt;
import app.util.AppVersionHelper;
import app.util.EventBus;
import app.util.HttpClientHolder;
import app.util.FileSelection;
import app.util.PermissionUtils;
import app.util.PreferenceUtils;
import app.util.RefuseEvent;
import app.util.ScanController;
import app.util.ShareFileEvent;
import app.util.SpacingItemDecoration;
import app.util.StartSearchEvent;

import app.wifi.socket.WifiPcManager;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.adapter.OutterShareAdapter;
import welnofen.filetransfer.syncdata.fonego.FoneService;
import welnofen.filetransfer.syncdata.fonego.ServiceStart;
import welnofen.filetransfer.syncdata.fonego.ServiceStop;
import welnofen.filetransfer.syncdata.fragment.HomeFragment;
import welnofen.filetransfer.syncdata.fragment.LocalFragment;
import welnofen.filetransfer.syncdata.widget.CircleImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import json.JsonParser;

/**
 * Dialogs such as settingsDialog, permissionDialog, loadingDialog and cancelConnectDialog, and
 * helpers such as sendToDevice and buildTransferIntent, come from DeviceTransferActivity.
 * NetworkReceiver is given this activity as its ActivityCallback.
 */
public class MainActivity extends DeviceTransferActivity implements ActivityCallback {

    public static final int ZERO = 0;

    /**
     * Fields annotated with BindView are filled in by ButterKnife from the layout and stay null
     * until that binding has run.
     */
    @BindView(R.id.fl_set)
    public FrameLayout flSet;
    @BindView(R.id.fl_scan)
    public FrameLayout flScan;
    @BindView(R.id.layout_drawer)
    public DrawerLayout layoutDrawer;
    @BindView(R.id.iv_header)
    public CircleImageView iv_header;
    @BindView(R.id.tv_nick)
    public TextView tvName;
    @BindView(R.id.tv_account)
    public TextView tvEmail;
    @BindView(R.id.ll_verify)
    public LinearLayout llVerify;
    @BindView(R.id.tv_cache)
    public TextView tvCache;
    @BindView(R.id.tv_version)
    public TextView tvVersion;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.iv_menu_home)
    public ImageView ivHome;
    @BindView(R.id.iv_menu_local)
    public ImageView ivLocal;
    @BindView(R.id.tv_menu_home)
    public TextView tvHome;
    @BindView(R.id.tv_menu_local)
    public TextView tvLocal;
    @BindView(R.id.rl_home)
    public RelativeLayout rl_home;
    @BindView(R.id.rl_local)
    public RelativeLayout rl_local;
    @BindView(R.id.tv_drawer_my_code)
    public TextView tvMyCode;
    @BindView(R.id.tv_drawer_scan_code)
    public TextView tvScanCode;
    @BindView(R.id.rl_cache)
    public RelativeLayout rlCache;
    /**
     * 分享
     */
    @BindView(R.id.tv_select)
    public TextView tvSelect;
    /**
     * Views inside the share popup, looked up with findViewById in initView rather than bound by
     * ButterKnife, so they are null until initView has run.
     */
    public RecyclerView shareFilesList;
    public RecyclerView connectDevicesList;
    public RecyclerView onlineDevicesList;
    public TextView connectTitle;
    public TextView onlineTitle;
    public LinearLayout connectHint;
    public LinearLayout deviceShow;

    /**
     * Taken from HttpClientHolder in initView. The profile and avatar requests in handler case 1
     * are skipped while it is null.
     */
    public OkHttpClient httpClient;
    /**
     * The fragment switchFragment last showed. It is null before the first switch, which sends
     * switchFragment down its plain add path, and the drawer's device entry compares it with
     * homeFragment.
     */
    public BaseFragment currentFragment;
    public HomeFragment homeFragment;
    public LocalFragment localFragment;
    /**
     * Sweep timer owned by startDeviceSearch and cancelled in releaseResources. A cancelled
     * java.util.Timer cannot take new tasks, so each search start creates a fresh Timer instead of
     * reusing this one.
     */
    public Timer searchTimer;
    /**
     * 监听各种广播
     */
    public BatteryReceiver statusReceiver;
    /**
     * Two BatteryReceiver instances, built with 0 and 1 in initView: one for the app's own notify
     * broadcast, one for battery changes. releaseResources unregisters each and sets it to null.
     */
    public BatteryReceiver batteryReceiver;
    /**
     * Registered only on API 26 and up in initView, and unregistered in releaseResources under the
     * same version check.
     */
    public ServiceStart serviceStartReceiver;
    public ServiceStop serviceStopReceiver;
    /**
     * 网络监听
     */
    public NetworkReceiver networkReceiver;
    /**
     * Created in initView. openScanner, showMyCode and startDeviceSearch call it without a null
     * check, so they need initView to have run first.
     */
    public NetworkChecker networkHelper;

    /**
     * Both popups are created once in initView, only while still null. connectToDevice calls
     * shareWindow.dismiss() with no null check, so initView must have run before any connect.
     */
    public PopupWindow shareWindow;
    /**
     * Shown when a scanned device's first three address parts differ from this device's; released
     * and set to null in releaseResources.
     */
    public HintDialog hintDialog;
    public PopupWindow codeWindow;

    /**
     * Time of the last Back press that showed the exit hint. It starts at 0, so the gap on the
     * first press is always over 2000 ms and that press always shows the hint.
     */
    public long lastBackPressTime = 0;
    /**
     * <p>消息处理Handler
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // A missing saved user or one with an empty email shows the logged-out state:
                    // no email or verify row, the login prompt as the name, and the default icon.
                    // No requests are sent in that case.
                    UserInfo user = (UserInfo) PreferenceUtils.getSerializable(MainActivity.this, "KEY_LOGIN_USER");
                    if (user == null || TextUtils.isEmpty(user.getEmail())) {
                        tvEmail.setVisibility(View.GONE);
                        llVerify.setVisibility(View.GONE);
                        // onClick compares the drawer name text with exactly this tv_login string
                        // to choose between the login and the account screen.
                        tvName.setText(getResources().getString(R.string.tv_login));
                        iv_header.setImageResource(R.drawable.ic_user);
                        break;
                    }
                    tvEmail.setVisibility(View.VISIBLE);
                    tvEmail.setText(user.getEmail());
                    // The verify row is hidden only when email_valid equals 1; any other value,
                    // such as 0, shows it.
                    llVerify.setVisibility(user.getEmail_valid() == 1 ? View.GONE : View.VISIBLE);
                    // An empty user name falls back to the app name.
                    tvName.setText(TextUtils.isEmpty(user.getName()) ? getResources().getString(R.string.app_name) : user.getName());
                    //更新头像
                    if (TextUtils.isEmpty(user.getAvatar_data())) {
                        iv_header.setImageResource(R.drawable.ic_user);
                    } else {
                        // avatar_data holds the image as Base64 text. Base64.decode throws
                        // IllegalArgumentException on malformed input, and decodeByteArray returns
                        // null for bytes that are not an image, which clears the view.
                        byte[] decode = Base64.decode(user.getAvatar_data(), Base64.DEFAULT);
                        iv_header.setImageBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length));
                    }

                    // Profile and avatar are fetched once per raised refreshProfile flag. The flag is
                    // cleared afterwards so later resumes do not repeat the requests. Both
                    // requests go to the same endpoint and differ only in "act".
                    if (AppState.refreshProfile) {
                        if (httpClient != null) {
                            // The form carries the act value, the device id, and the stored user
                            // id and token; UserLoginCallback receives the response together with
                            // this activity and the user.
                            MultipartBody body = new MultipartBody
                                    .Builder()
                                    .setType(MultipartBody.FORM)
                                    .addFormDataPart("act", "profile")
                                    .addFormDataPart("uuid", AppState.deviceId)
                                    .addFormDataPart("user_id", String.valueOf(user.getUser_id()))
                                    .addFormDataPart("token", user.getToken())
                                    .build();
                            Request request = new Request
                                    .Builder()
                                    .addHeader("User-Agent", "TransferApp/1.0")
                                    .url("https://api.transfer.example/app/v1/")
                                    .method("POST", body)
                                    .build();
                            // enqueue returns at once; OkHttp runs the call on its own worker
                            // threads and invokes the callback there, not on the main thread.
                            Call call = httpClient.newCall(request);
                            call.enqueue(new UserLoginCallback(MainActivity.this, user));
                        }
                        if (httpClient != null) {
                            MultipartBody body = new MultipartBody
                                    .Builder()
                                    .setType(MultipartBody.FORM)
                                    .addFormDataPart("act", "avatar")
                                    .addFormDataPart("uuid", AppState.deviceId)
                                    .addFormDataPart("user_id", String.valueOf(user.getUser_id()))
                                    .addFormDataPart("token", user.getToken())
                                    .build();
                            Request request = new Request
                                    .Builder()
                                    .addHeader("User-Agent", "TransferApp/1.0")
                                    .url("https://api.transfer.example/app/v1/")
                                    .method("POST", body)
                                    .build();
                            Call call = httpClient.newCall(request);
                            call.enqueue(new UserAvatarCallback(MainActivity.this, user));
                        }

                        // Cleared even when httpClient was null and nothing was sent, so no fetch
                        // is retried until something raises the flag again.
                        AppState.refreshProfile = false;
                    }

                    break;
                case 2:
                    // msg.obj is turned into text with String.valueOf, so a null hint would show
                    // as the text null.
                    AppUtilsKt.showToast(MainActivity.this, String.valueOf(msg.obj));
                    break;
                case 3:
                    // Sent by the drawer's device entry after it has made the home fragment
                    // current.
                    openActivity(NearbyActivity.class);
                    break;
            }
        }
    };

    /**
     * <p>准备进行数据传输的文件集合
     */
    public List<FileInfo> shareFiles = null;

    /**
     * <p>退出
     */
    public static void logout(MainActivity activity) {
        // The saved login is overwritten with a placeholder built from -1 and null or zero
        // arguments rather than removed. The re-login hint goes through the handler, the login
        // screen opens and all transfer resources are released; the activity itself is not
        // finished here.
        PreferenceUtils.putSerializable(activity, "KEY_LOGIN_USER", new UserInfo(-1L, null, null, null, 0));
        activity.showHint(activity.getResources().getString(R.string.error_login_agein));
        activity.startActivity(new Intent(activity, AccountLoginActivity.class));
        activity.releaseResources();
    }

    /**
     * <p>显示跳转到设置页面的对话框
     *
     * @param permission
     */
    public void showDialogMessage(String permission) {
        // Does nothing when settingsDialog is missing or already showing, so repeated denials do
        // not stack dialogs. The message is the permission text followed by the settings hint.
        if (settingsDialog != null && !settingsDialog.isShowing()) {
            settingsDialog.params.message = permission + getResources().getString(R.string.dialog_settings_msg);
            settingsDialog.show();
        }
    }

    /**
     * <p>连接设备
     *
     * @param deviceInfo
     * @param isDirect
     */
    public final void connectToDevice(SubCmdDeviceInfo deviceInfo, boolean isDirect) {
        // Nothing is sent unless files are waiting to be shared, but the share popup is dismissed
        // in every case. The files are put into FileSelection first; updateRefuseUI clears that map
        // when the peer refuses.
        if (shareFiles != null && shareFiles.size() > 0) {
            //存储文件集合
            for (FileInfo fileInfo : shareFiles) {
                FileSelection.getInstance().addFile(fileInfo);
            }

            if (isDirect) {
                if (deviceInfo != null) {
                    // Direct mode skips the CONN handshake and opens the transfer screen at once.
                    // With a null device nothing opens, yet the files already added stay in
                    // FileSelection.
                    Intent intent = buildTransferIntent(deviceInfo.getDeviceName(), deviceInfo.getIp(), deviceInfo.getDeviceId(), true, false);

                    startActivity(intent);
                }
            } else {
                // Peers whose protocol version is below 3 get the connect sub-info as an already
                // serialized JSON string inside the request, and newer peers get the object
                // itself. For example, version 2 gives isCompatibility true and a string payload;
                // version 3 gives the object.
                SubCmdConnectInfo subCmdConnectInfo = new SubCmdConnectInfo("open", getResources().getString(R.string.app_name));
                boolean isCompatibility = deviceInfo.getProtocolVersion() < 3;

                CmdRequestInfo cmdRequestInfo = new CmdRequestInfo("CONN", isCompatibility ? AppUtilsKt.toJson(subCmdConnectInfo) : subCmdConnectInfo);

                sendToDevice(deviceInfo, AppUtilsKt.toJson(cmdRequestInfo), false);
                // The device is marked as server after CONN is sent; the JSON scan path in
                // onActivityResult sets the same flag to false on the devices it adds or
                // refreshes.
                deviceInfo.setServer(true);

                // The permission dialog stays up until updateAllowUI or updateRefuseUI dismisses
                // it when the matching sticky event arrives. ConnectCloseCallback is handed the
                // compatibility mode and the device.
                if (permissionDialog != null) {
                    permissionDialog.callback = new ConnectCloseCallback(MainActivity.this, isCompatibility, deviceInfo);
                    permissionDialog.show();
                }
            }
        }

        shareWindow.dismiss();
    }

    /**
     * <p>释放相关资源
     */
    public final void releaseResources() {
        /*
         * 停止心跳搜索
         */
        stopDeviceSearch();

        // Discovery threads are stopped before the sweep timer is cancelled. The timer reference
        // is kept, and cancelling an already cancelled Timer has no effect, so a later
        // startDeviceSearch can cancel it again before replacing it.
        if (searchTimer != null) {
            searchTimer.cancel();
        }

        // The PC server singleton is stopped and its slot cleared. Any exception is only logged so
        // the rest of the cleanup still runs.
        WifiPcManager wifiPcManager = WifiPcManager.getInstance();
        try {
            if (wifiPcManager.server != null) {
                wifiPcManager.server.stop();
                wifiPcManager.server = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each receiver is unregistered and then set to null. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, and the null checks keep
        // a second call, such as double Back followed by onDestroy, from reaching it.
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        // Matches the API 26 check under which initView registered these two receivers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (serviceStartReceiver != null) {
                unregisterReceiver(serviceStartReceiver);
                serviceStartReceiver = null;
            }
            if (serviceStopReceiver != null) {
                unregisterReceiver(serviceStopReceiver);
                serviceStopReceiver = null;
            }
        }

        // Dismissed if showing and then dropped; the scan result path checks hintDialog for null,
        // so it is not shown after a release.
        if (hintDialog != null){
            if (hintDialog.isShowing()){
                hintDialog.dismiss();
            }
            hintDialog = null;
        }

        /**
         * <p>停止监听线程
         */
        ListenerThread transTask = TransService.transTask;
        // The listener thread is flagged to stop and its server socket closed, which frees the
        // port. The static TransService.transTask slot is cleared even if closing throws.
        if (transTask != null) {
            transTask.stopped = true;
            try {
                ServerSocket serverSocket = transTask.serverSocket;
                if (serverSocket != null && !serverSocket.isClosed()) {
                    transTask.serverSocket.close();
                    transTask.serverSocket = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            TransService.transTask = null;
        }

        /**
         * <p>关闭服务
         */
        try {
            // TransService is stopped through the context stored on the service class. A failure
            // is logged and cleanup continues.
            if (TransService.appContext != null) {
                Intent intentService = new Intent(TransService.appContext, TransService.class);

                TransService.appContext.stopService(intentService);
            }
        } catch (Exception mEx) {
            mEx.printStackTrace();
        }

        // The shared device lists are cleared in place rather than replaced, so every holder of
        // these list objects sees them empty.
        if (AppState.deviceList != null && AppState.deviceList.size() > 0){
            AppState.deviceList.clear();
        }

        if (AppState.connectedDeviceList != null && AppState.connectedDeviceList.size() > 0){
            AppState.connectedDeviceList.clear();
        }

        if (AppState.wifiDeviceList != null && AppState.wifiDeviceList.size() > 0){
            AppState.wifiDeviceList.clear();
        }

        // Each socket transfer closes its streams and each client task is closed before its
        // registry is cleared. Null entries are skipped.
        if (TransferRegistry.devices != null && TransferRegistry.devices.size() > 0){
            for (SocketFileTransfer device : TransferRegistry.devices){
                if (device != null){
                    device.closeStreams();
                }
            }
            TransferRegistry.devices.clear();
        }

        if (TransferRegistry.tasks != null && TransferRegistry.tasks.size() > 0){
            for (FileTransferClient fileTransferClient : TransferRegistry.tasks){
                if (fileTransferClient != null){
                    fileTransferClient.close();
                }
            }
            TransferRegistry.tasks.clear();
        }

        // The keep-alive service is sent the STOP action last. On API 26 and up it goes through
        // startForegroundService, because a plain startService from the background can throw
        // IllegalStateException there.
        Intent intent = new Intent(this, AliveService.class);
        intent.setAction(AliveAction.STOP.name());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForegroundService(intent);
        }else {
            startService(intent);
        }
    }

    /**
     * 切换fragment
     *
     * @param targetFragment
     */
    public final void switchFragment(BaseFragment targetFragment) {
        // With nothing shown yet, the target goes in through a single add call. Otherwise the
        // current fragment is hidden and the target shown. add is applied to the target
        // only when it is not added yet. currentFragment always ends up as the target.
        FragmentManager fManager = getSupportFragmentManager();
        // commit() only schedules the transaction; the hide, add and show take effect on a later
        // pass of the main loop, not before this method returns.
        androidx.fragment.app.FragmentTransaction transaction = fManager.beginTransaction();

        if (currentFragment == null) {
            transaction.add(R.id.fl_contanier, targetFragment);
            transaction.commit();
            currentFragment = targetFragment;
        } else {
            boolean added = targetFragment.isAdded();
            transaction.hide(currentFragment);
            if (!added) {
                transaction.add(R.id.fl_contanier, targetFragment);
            }
            transaction.show(targetFragment);
            currentFragment = targetFragment;

            transaction.commit();
        }
    }

    /**
     * <p>开启心跳搜索功能
     */
    public final void startDeviceSearch() {
        // ownIp is read as a dotted address. With fewer than three parts the device identity is
        // refreshed once. If it is still short, nothing starts, including the sweep timer.
        String[] addressParts = AppState.ownIp.split("\\.");
        if (addressParts.length < 3) {
            AppVersionHelper.refreshDeviceIdentity(this);
            addressParts = AppState.ownIp.split("\\.");
            if (addressParts.length < 3) {
                return;
            }
        }
        boolean isUsingFlag = networkHelper.getNetworkType(MainActivity.this) == 13
                || Integer.parseInt(addressParts[2]) != 1 && Integer.parseInt(addressParts[2]) != 0;
        String deviceInfo = null;
        /*
         * <p>搜索设备
         */
        try {
            // The broadcast payload is this device's id, its port and its PC transfer port,
            // written as JSON indented by one space. If building it throws JSONException,
            // deviceInfo stays null and is passed to isJson as is.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceId", AppState.deviceId);
            jsonObject.put("port", AppState.port);
            jsonObject.put("portXfer", AppState.pcPort);
            deviceInfo = jsonObject.toString(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (AppUtilsKt.isJson(deviceInfo)){
            DiscoveryManager discoveryManager = DiscoveryManager.getInstance();
            // All discovery uses UDP port 23456. The payload stored on the singleton is cleared
            // again by stopDeviceSearch.
            discoveryManager.port = 23456;
            discoveryManager.payload = deviceInfo;
            discoveryManager.lanMode = !isUsingFlag;
            DeviceDiscoveryCallback deviceDiscoveryCallback = new DeviceDiscoveryCallback(this, 0);

            if (!TextUtils.isEmpty(deviceInfo)) {
                // 启动发送线程
                if (!TextUtils.isEmpty(discoveryManager.payload)) {
                    if (discoveryManager.lanMode) {
                        // Each thread starts only while its static slot in DiscoveryManager is
                        // empty, so a repeated call does not start a duplicate; stopDeviceSearch
                        // empties these slots so the next call creates fresh threads.
                        if (DiscoveryManager.lanUdpSender == null) {
                            LanUdpSender lanUdpSender = new LanUdpSender(discoveryManager.port, discoveryManager.payload);
                            DiscoveryManager.lanUdpSender = lanUdpSender;
                            lanUdpSender.start();
                        }
                    } else if (DiscoveryManager.udpSender == null) {
                        UdpSender udpSender = new UdpSender(this, discoveryManager.port, discoveryManager.payload);
                        DiscoveryManager.udpSender = udpSender;
                        udpSender.start();
                    }
                }
                // 启动接收线程
                if (discoveryManager.lanMode) {
                    if (DiscoveryManager.lanUdpReceiver == null) {
                        LanUdpReceiver lanUdpReceiver = new LanUdpReceiver(this, discoveryManager.port, deviceDiscoveryCallback);
                        DiscoveryManager.lanUdpReceiver = lanUdpReceiver;
                        lanUdpReceiver.start();
                    }
                } else if (DiscoveryManager.udpReceiver == null) {
                    UdpReceiver udpReceiver = new UdpReceiver(this, discoveryManager.port, deviceDiscoveryCallback);
                    DiscoveryManager.udpReceiver = udpReceiver;
                    udpReceiver.start();
                }
            }
        }

        // A search started again (reconnect, StartSearchEvent) replaces the sweep of the last one.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        searchTimer = new Timer();

        // The sweep runs on the Timer's own thread, first 6000 ms after scheduling and then every
        // 4000 ms. Devices named unknown are skipped. Others whose last heartbeat is over 10000 ms
        // old are removed; the rest get a heart message. For example, a heartTime 12000 ms old is
        // dropped and one 3000 ms old is pinged. An exception thrown out of a TimerTask ends the
        // Timer, so both try blocks log and keep it running.
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Iterator<SubCmdDeviceInfo> iterator = AppState.deviceList.iterator();
                    while (iterator.hasNext()) {
                        SubCmdDeviceInfo device = iterator.next();
                        if (device != null && !device.getDeviceName().equals("unknown")) {
                            if (System.currentTimeMillis() - device.getHeartTime() > 1000 * 10) {
                                try {
                                    // Removal goes through the iterator so the walk over
                                    // deviceList can go on. The connected list is edited directly,
                                    // and the loop breaks right after, before its for-each
                                    // iterator is used again, which would otherwise throw
                                    // ConcurrentModificationException.
                                    iterator.remove();
                                    for (SubCmdDeviceInfo connectedDevice : AppState.connectedDeviceList) {
                                        if (connectedDevice.getDeviceName().equals(device.getDeviceName()) && connectedDevice.getDeviceId().equals(device.getDeviceId())) {
                                            AppState.connectedDeviceList.remove(connectedDevice);
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                sendToDevice(device, "heart", false);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000 * 6, 1000 * 4);
    }

    /**
     * 停止心跳搜索功能
     */
    public final void stopDeviceSearch() {
        // Each of the four discovery threads is stopped by setting its stopped flag. Receivers
        // also release their multicast lock, senders cancel and drop their timer, and every static
        // slot is set to null.
        DiscoveryManager discoveryManager = DiscoveryManager.getInstance();
        UdpReceiver udpReceiver = DiscoveryManager.udpReceiver;
        if (udpReceiver != null) {
            udpReceiver.stopped = true;
            WifiManager.MulticastLock multicastLock = udpReceiver.multicastLock;
            if (multicastLock != null) {
                multicastLock.release();
            }
            DiscoveryManager.udpReceiver = null;
        }
        UdpSender udpSender = DiscoveryManager.udpSender;
        if (udpSender != null) {
            Timer timer = udpSender.timer;
            if (timer != null) {
                timer.cancel();
                udpSender.timer = null;
            }
            udpSender.stopped = true;
            DiscoveryManager.udpSender = null;
        }
        LanUdpReceiver lanUdpReceiver = DiscoveryManager.lanUdpReceiver;
        if (lanUdpReceiver != null) {
            lanUdpReceiver.stopped = true;
            WifiManager.MulticastLock multicastLock = lanUdpReceiver.multicastLock;
            if (multicastLock != null) {
                multicastLock.release();
            }
            DiscoveryManager.lanUdpReceiver = null;
        }
        LanUdpSender lanUdpSender = DiscoveryManager.lanUdpSender;
        if (lanUdpSender != null) {
            Timer timer = lanUdpSender.timer;
            if (timer != null) {
                timer.cancel();
                lanUdpSender.timer = null;
            }
            lanUdpSender.stopped = true;
            DiscoveryManager.lanUdpSender = null;
        }
        // Only the payload is cleared; the port and lanMode stay on the singleton until
        // startDeviceSearch sets all three again.
        if (!TextUtils.isEmpty(discoveryManager.payload)) {
            discoveryManager.payload = null;
        }
    }

    /**
     * 打开扫码界面
     */
    public void openScanner() {
        // A network is required first; without one only a toast appears. With camera permission
        // already granted, the scanner opens at once. Otherwise the permission is either requested
        // or the settings dialog is shown. Every launch uses request code 1001, the code
        // onActivityResult handles.
        if (networkHelper.isNetworkAvailable()) {
            String[] permissions = AppState.cameraPermissions;
            if (!PermissionUtils.hasAllPermissions(this, permissions)) {
                // Only the first entry of cameraPermissions decides between asking through
                // PermissionsUtil and sending the user to the settings dialog.
                if (PermissionUtils.shouldRequestPermission(this, permissions[0])) {
                    com.github.dfqin.grantor.PermissionsUtil.requestPermission(this, new Callback() {
                        @Override
                        public void onGranted(String[] granted) {
                            ScanRequest scanRequest = new ScanRequest(MainActivity.this);
                            // The request code must stay 1001 to match the case in
                            // onActivityResult; showTip false is passed on to the scan screen.
                            scanRequest.requestCode = 1001;
                            scanRequest.showTip = false;
                            new ScanLauncher(scanRequest).start(ScanCodeActivity.class);
                        }

                        @Override
                        public void onDenied(String[] denied) {
                            showHint(getResources().getString(R.string.error_permission));
                        }
                    }, permissions, false, null);
                } else {
                    if (settingsDialog != null && !settingsDialog.isShowing()) {
                        settingsDialog.params.message = getResources().getString(R.string.permission_camera)
                                + getResources().getString(R.string.dialog_settings_msg);
                        settingsDialog.show();
                    }
                }
            } else {
                ScanRequest scanRequest = new ScanRequest(this);
                scanRequest.requestCode = 1001;
                scanRequest.showTip = false;
                new ScanLauncher(scanRequest).start(ScanCodeActivity.class);
            }
        } else {
            AppUtilsKt.showToast(MainActivity.this, getResources().getString(R.string.error_network));
        }
    }

    /**
     * <p>初始化控件
     */
    @Override
    public void initView() {
        // storageRoot holds the external storage root path.
        AppState.storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        //网络连接状态
        networkHelper = new NetworkChecker(this);
        // httpClient has to be set here for handler case 1 to send its profile and avatar
        // requests.
        httpClient = HttpClientHolder.getHttpClient();
        homeFragment = new HomeFragment();
        localFragment = new LocalFragment();
        tvVersion.setText(tvVersion.getText().toString() + " " + AppVersionHelper.getVersionName(this));

        // currentFragment is still null here, so switchFragment takes its add path and the home
        // fragment becomes the first one shown.
        showHomeFragment();

        flScan.setVisibility(View.VISIBLE);
        flSet.setVisibility(View.VISIBLE);
        //求取缓存大小
        long size = 0;
        // The size is the internal cache plus the external cache when storage is mounted. If
        // getDirectorySize throws, the size keeps what was summed before the error, starting from
        // 0.
        try {
            size = FileSizeUtils.getDirectorySize(getCacheDir());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                size += FileSizeUtils.getDirectorySize(getExternalCacheDir());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String sizeText;
        // Units step by 1024 and are rounded half up to two places. For example, 500 bytes shows
        // 500.0Byte, since the byte count is printed as a double. 1536 bytes gives kb 1.5 and
        // shows 1.50K, and 3145728 bytes gives mb 3.0 and shows 3.00M.
        double kb = size / 1024.0;
        if (kb < 1) {
            tvCache.setText((double) size + "Byte");
        } else {
            double mb = kb / 1024.0;
            if (mb < 1) {
                BigDecimal bigDecimal = new BigDecimal(Double.toString(kb));
                sizeText = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";

                tvCache.setText(sizeText);
            } else {
                double gb = mb / 1024.0;
                if (gb < 1) {
                    BigDecimal bigDecimal = new BigDecimal(Double.toString(mb));
                    sizeText = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";

                    tvCache.setText(sizeText);
                } else {
                    double tb = gb / 1024.0;
                    if (tb < 1) {
                        BigDecimal bigDecimal = new BigDecimal(Double.toString(gb));
                        sizeText = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";

                        tvCache.setText(sizeText);
                    } else {
                        BigDecimal bigDecimal = new BigDecimal(tb);
                        sizeText = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";

                        tvCache.setText(sizeText);
                    }
                }
            }
        }
        //设置默认ToolBar的显示内容
        tvTitle.setText(getResources().getString(R.string.str_home));

        // A new view is inflated on each call, but the popup is built only while codeWindow is
        // null. MainDialogClickListener gets this activity and an action code: 3 and 4 here, 0 to
        // 2 on the share popup.
        View scanView = LayoutInflater.from(this).inflate(R.layout.view_pop_code, null, false);
        if (codeWindow == null) {
            codeWindow = new PopupWindow(scanView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            codeWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_menu));
            codeWindow.setFocusable(true);
            codeWindow.setOutsideTouchable(true);
        }
        scanView.findViewById(R.id.tv_scan).setOnClickListener(new MainDialogClickListener(this, 3));
        scanView.findViewById(R.id.tv_code).setOnClickListener(new MainDialogClickListener(this, 4));

        // The dialog carries the scan-failure title and message and a checkbox. onActivityResult
        // shows it when a scanned address differs from this device's in its first three parts.
        hintDialog = new HintDialog(this);
        hintDialog.params.title = getResources().getString(R.string.dialog_scan_failure_title);
        hintDialog.params.message = getResources().getString(R.string.dialog_scan_failure_msg);
        hintDialog.params.showCheckBox = true;

        // The share popup fills the screen and is focusable and outside-touchable, so a touch
        // outside it or Back dismisses it and triggers PopupDismissListener.
        View sharePop = LayoutInflater.from(this).inflate(R.layout.view_pop_outter_share, null, false);
        if (shareWindow == null) {
            shareWindow = new PopupWindow(sharePop, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            shareWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_outter_share_));
            shareWindow.setFocusable(true);
            shareWindow.setOutsideTouchable(true);
        }
        sharePop.findViewById(R.id.fl_pop).setOnClickListener(new MainDialogClickListener(this, 0));
        sharePop.findViewById(R.id.iv_cancle).setOnClickListener(new MainDialogClickListener(this, 1));

        /**
         * 分享文件
         */
        shareFilesList = sharePop.findViewById(R.id.rlv_share_files);
        // Shared files scroll horizontally with 6 dp of space on the left and right of each item.
        // Both device lists scroll vertically with 8 dp of space in the third spacing slot.
        LinearLayoutManager fileManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        shareFilesList.setLayoutManager(fileManager);
        int spaceFileHorizontal = AppUtilsKt.dpToPx(this, 6.0F);
        shareFilesList.addItemDecoration(new SpacingItemDecoration(spaceFileHorizontal, spaceFileHorizontal, 0, 0));

        /**
         * 已连接设备
         */
        int spaceVertical = AppUtilsKt.dpToPx(this, 8.0F);
        connectDevicesList = sharePop.findViewById(R.id.rlv_connect_devices);
        LinearLayoutManager ltManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        connectDevicesList.setLayoutManager(ltManager);
        connectDevicesList.addItemDecoration(new SpacingItemDecoration(0, 0, spaceVertical, 0));

        /**
         * 在线设备
         */
        onlineDevicesList = sharePop.findViewById(R.id.rlv_online_devices);
        LinearLayoutManager olManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        onlineDevicesList.setLayoutManager(olManager);
        onlineDevicesList.addItemDecoration(new SpacingItemDecoration(0, 0, spaceVertical, 0));

        final TextView shareTitle = sharePop.findViewById(R.id.tv_title);
        final LinearLayout llSelect = sharePop.findViewById(R.id.ll_share_show);
        deviceShow = sharePop.findViewById(R.id.ll_device_show);
        connectTitle = sharePop.findViewById(R.id.tv_connect_title);
        onlineTitle = sharePop.findViewById(R.id.tv_online_title);
        connectHint = sharePop.findViewById(R.id.ll_connect_hint);
        // ShareDeviceListClickListener receives the popup's title view and the share section, and
        // PopupDismissListener receives the same section when the popup closes.
        sharePop.findViewById(R.id.ll_to_device).setOnClickListener(new ShareDeviceListClickListener(this, shareTitle, llSelect));
        sharePop.findViewById(R.id.tv_to_connect).setOnClickListener(new MainDialogClickListener(this, 2));
        shareWindow.setOnDismissListener(new PopupDismissListener(this, llSelect));

        //广播监听状态
        IntentFilter statusFilter = new IntentFilter();
        // The action is the app's own notify string from resources. On API 33 and up the receiver
        // is registered as not exported, so only broadcasts from this app or the system reach it.
        statusFilter.addAction(getResources().getString(R.string.str_notify_broadcast));
        statusReceiver = new BatteryReceiver(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(statusReceiver, statusFilter, RECEIVER_NOT_EXPORTED);
        else registerReceiver(statusReceiver, statusFilter);
        //广播网络状态
        IntentFilter connectFilter = new IntentFilter();
        // NetworkReceiver, built with this activity, listens for connectivity changes.
        connectFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkReceiver(this);
        registerReceiver(networkReceiver, connectFilter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 准备好广播消息
            IntentFilter startFilter = new IntentFilter();
            // These two receivers are exported but registered with a required sender permission,
            // so only broadcasters that hold it can deliver to them. The stop receiver also reacts
            // to the charger being disconnected.
            startFilter.addAction("welnofen.filetransfer.syncdata.fonego.start");
            serviceStartReceiver = new ServiceStart();
            registerReceiver(serviceStartReceiver, startFilter, "android.permission.DUMP", null, RECEIVER_EXPORTED);
            // 准备好关闭服务的广播消息
            IntentFilter stopFilter = new IntentFilter();
            stopFilter.addAction("welnofen.filetransfer.syncdata.fonego.stop");
            stopFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
            serviceStopReceiver = new ServiceStop();
            registerReceiver(serviceStopReceiver, stopFilter, "android.permission.DUMP", null, RECEIVER_EXPORTED);
        }
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction("android.intent.action.BATTERY_CHANGED");
        batteryReceiver = new BatteryReceiver(1);
        registerReceiver(batteryReceiver, batteryFilter);

        // The extra is cast to a FileInfo list without a check; an absent extra gives null and
        // skips the block. A non-empty list becomes shareFiles and fills the share list, and
        // MainTaskRunnable code 1 runs 600 ms later.
        List<FileInfo> files = (List<FileInfo>) getIntent().getSerializableExtra("KEY_SHARE_FILEINFO_LIST");
        if (files != null && files.size() > 0) {
            shareFiles = files;
            OutterShareAdapter outterShareAdapter = new OutterShareAdapter(MainActivity.this, files);
            shareFilesList.setAdapter(outterShareAdapter);
            handler.postDelayed(new MainTaskRunnable(this, 1), 600);
        }

        // From Android 6.0 on, storage and contact permissions are asked for at run time. Each
        // group already granted starts its part of ScanController and sets its AppState flag;
        // onResume later passes these flags back to startScan, the first two from storage and the
        // third from contacts. Below 6.0 the permissions come with installation, so every scan
        // starts and both flags are set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   //6.0
            if (!PermissionUtils.hasAllPermissions(this, AppState.storagePermissions)) {
                com.github.dfqin.grantor.PermissionsUtil.requestPermission(MainActivity.this, new MainStoragePermissionCallback(this), AppState.storagePermissions, false, null);
            } else {
                //开启扫描功能
                ScanController.startScan(this, true, true, false);
                AppState.storageGranted = true;
            }
            if (!PermissionUtils.hasAllPermissions(this, AppState.contactPermissions)) {
                com.github.dfqin.grantor.PermissionsUtil.requestPermission(MainActivity.this, new MainContactsPermissionCallback(this), AppState.contactPermissions, false, null);
            } else {
                ScanController.startScan(this, false, false, true);
                AppState.contactsGranted = true;
            }
        } else {
            //开启扫描功能
            ScanController.startScan(this, true, true, true);
            AppState.storageGranted = true;
            AppState.contactsGranted = true;
        }
    }

    /**
     * 被外部分享的文件
     *
     * @param shareChangedEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyOutterShareFile(ShareFileEvent shareChangedEvent) {
        // Applies only while AppState.currentScreen equals this class's simple name, "MainActivity",
        // ignoring case.
        if (AppState.currentScreen.equalsIgnoreCase(getClass().getSimpleName())) {
            shareFiles = shareChangedEvent.files;
            OutterShareAdapter shareAdapter = new OutterShareAdapter(MainActivity.this, shareFiles);
            shareFilesList.setAdapter(shareAdapter);
            handler.postDelayed(new MainTaskRunnable(this, 2), 600);
        }
    }

    /**
     * Dispatches on the clicked view's id. An id without a matching case falls to default and does
     * nothing.
     */
    @OnClick({2131230927, 2131230909, 2131231332, 2131231334, 2131231333, 2131231309, 2131231388, 2131231343,
            2131231157, 2131231057, 2131230982, 2131231368, 2131231331, 2131231330, 2131230925, 2131231169, 2131231172})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cache:
                // Runs only when the cache label does not read exactly 0.0K.
                // Objects.requireNonNull throws if listFiles returns null, which it does on an I/O
                // error.
                if (!tvCache.getText().equals("0.0K")) {
                    //删除缓存
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File file = getExternalCacheDir();

                        if (file != null && file.exists() && file.isDirectory()) {
                            File[] cacheFiles = file.listFiles();
                            Objects.requireNonNull(cacheFiles);
                            for (File cacheFile : cacheFiles) {
                                cacheFile.delete();
                            }
                        }
                    }
                    //显示数据加载对话框
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }

                    handler.postDelayed(new MainTaskRunnable(this, 0), 1500);
                }

                break;
            case R.id.fl_scan:
                if (codeWindow != null) {
                    if (!codeWindow.isShowing()) {
                        // The code menu toggles: it opens below flScan, 8 px higher than the
                        // default drop position, or closes if already open.
                        codeWindow.showAsDropDown(flScan, 0, -8);
                    } else {
                        codeWindow.dismiss();
                    }
                }
                break;
            case R.id.fl_set:
                //打开抽屉
                // Throws if the layout has no drawer at the start edge.
                layoutDrawer.openDrawer(GravityCompat.START, true);
                break;
            case R.id.iv_header:
            case R.id.tv_account:
            case R.id.tv_nick:
                // Login state is read from the drawer text that handler case 1 writes. The
                // tv_login text means no user, so the login screen opens; any other name opens the
                // account screen.
                String user = tvName.getText().toString().trim();
                Class<?> clazz = user.equals(getResources().getString(R.string.tv_login)) ?
                        AccountLoginActivity.class :
                        AccountInfoActivity.class;

                openActivity(clazz);

                break;
            case R.id.ll_verify:
                openActivity(AccountVerifyActivity.class);

                layoutDrawer.closeDrawer(GravityCompat.START);

                break;
            case R.id.rl_home:
                showHomeFragment();
                break;
            case R.id.rl_local:
                switchFragment(localFragment);
                tvHome.setTextColor(getResources().getColor(R.color.color_text_n));
                ivHome.setImageResource(R.drawable.ic_home_n);
                tvLocal.setTextColor(getResources().getColor(R.color.color_text_s));
                ivLocal.setImageResource(R.drawable.ic_local_s);
                tvTitle.setText(getResources().getString(R.string.str_local));
                break;
            case R.id.tv_feedback:
                // Opens a chooser for sending mail to the feedback address.
                Uri uri = Uri.parse("mailto:feedback@transfer.example");
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

                intent.putExtra(Intent.EXTRA_EMAIL, "feedback@transfer.example");
                intent = Intent.createChooser(intent, "Please select feedback mode：");
                startActivity(intent);
                break;
            case R.id.tv_share:
                // Reuses the intent variable declared in the feedback case, since all cases of one
                // switch share a single scope.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String msg = getResources().getString(R.string.share_msg)
                        + "\nhttps://play.google.com/store/apps/details?id=example.transfer.app";

                intent.putExtra(Intent.EXTRA_TEXT, msg);
                intent = Intent.createChooser(intent, "Share To:");
                startActivity(intent);
                break;
            case R.id.tv_drawer_connect_pc:
                openActivity(PcGuidanceActivity.class);

                layoutDrawer.closeDrawer(GravityCompat.START);

                break;
            case R.id.tv_drawer_connect_phone:
                openActivity(PhoneGuidanceActivity.class);

                layoutDrawer.closeDrawer(GravityCompat.START);

                break;
            case R.id.tv_drawer_my_code:
                layoutDrawer.closeDrawer(GravityCompat.START);

                showMyCode();

                break;
            case R.id.tv_drawer_scan_code:
                layoutDrawer.closeDrawer(GravityCompat.START);

                openScanner();

                break;
            case R.id.tv_drawer_device:
                // The home fragment is made current first, so the home tab is selected when
                // handler message 3 opens NearbyActivity.
                if (currentFragment != homeFragment) {
                    showHomeFragment();
                }
                handler.sendEmptyMessage(3);

                layoutDrawer.closeDrawer(GravityCompat.START);

                break;
            default:
                break;
        }
    }

    /**
     * 监听拒绝、允许更新UI界面，主线程中执行
     *
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updateRefuseUI(RefuseEvent event) {
        // Sticky events are removed on receipt so a later registration does not replay an old
        // refusal. The FileSelection file map filled by connectToDevice is then cleared.
        EventBus.removeSticky(event);
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }

        // permissionDialog is closed before cancelConnectDialog opens, so the two are never up
        // together.
        if (cancelConnectDialog != null && !cancelConnectDialog.isShowing()) {
            cancelConnectDialog.show();
        }

        FileSelection.getInstance().selectedFiles.clear();
    }

    /**
     * 监听拒绝、允许更新UI界面，主线程中执行
     *
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updateAllowUI(AllowEvent event) {
        // Same sticky removal and dialog close as updateRefuseUI; unlike the refuse path,
        // FileSelection is left as it is.
        EventBus.removeSticky(event);
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    /**
     * <p>展示Home Fragment
     */
    public final void showHomeFragment() {
        // Mirrors the local-tab case in onClick with the selected and normal colors and icons
        // swapped.
        switchFragment(homeFragment);
        tvHome.setTextColor(getResources().getColor(R.color.color_text_s));
        ivHome.setImageResource(R.drawable.ic_home_s);
        tvLocal.setTextColor(getResources().getColor(R.color.color_text_n));
        ivLocal.setImageResource(R.drawable.ic_local_n);
        tvTitle.setText(getResources().getString(R.string.str_home));
    }

    /**
     * 显示提示信息
     *
     * @param hint
     */
    public final void showHint(String hint) {
        // Routed through the main-thread handler as code 2, so it can be called from any thread;
        // the toast is shown on the main thread.
        Message message = new Message();
        message.what = 2;
        message.obj = hint;
        handler.sendMessage(message);
    }

    /**
     * 跳转页面
     *
     * @param clz
     */
    public final void openActivity(Class<?> clz) {
        Intent intent = new Intent(MainActivity.this, clz);
        startActivity(intent);
    }

    /**
     * 显示本机二维码
     */
    public final void showMyCode() {
        // The QR content is this device's own SubCmdDeviceInfo as JSON, built with the same
        // arguments as the PROB request in onActivityResult. That is the format the JSON branch of
        // onActivityResult parses.
        if (networkHelper.isNetworkAvailable()) {
            SubCmdDeviceInfo deviceInfo = new SubCmdDeviceInfo(
                    getResources().getString(R.string.app_name),
                    "Android",
                    AppState.deviceName,
                    AppState.deviceId,
                    AppState.ownIp,
                    AppState.port,
                    AppState.pcPort,
                    3);
            Intent intent = new Intent(MainActivity.this, CodePreviewActivity.class);
            intent.putExtra("KEY_CODE_PREVIEW", AppUtilsKt.toJson(deviceInfo));
            startActivity(intent);
        } else {
            AppUtilsKt.showToast(MainActivity.this, getResources().getString(R.string.error_network));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean isAccountLogin() {
        return true;
    }

    /**
     * 有网络连接
     */
    @Override
    public void onNetworkConnected() {
        //刷新版本号
        AppVersionHelper.refreshDeviceIdentity(MainActivity.this);
        // MainTaskRunnable 3 runs 2 s after the identity refresh.
        handler.postDelayed(new MainTaskRunnable(this, 3), 2000);
    }

    /**
     * 无网络连接
     */
    @Override
    public void onNetworkDisconnected() {
        // Devices are dropped at once instead of waiting for the sweep's 10000 ms timeout.
        // Discovery threads stop, while the sweep timer keeps running over the now empty list.
        AppState.deviceList.clear();
        stopDeviceSearch();

        AppUtilsKt.showToast(MainActivity.this, getResources().getString(R.string.error_network));
    }

    /**
     * <p>通知开启心跳搜索
     *
     * @param searchEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyStartSearch(StartSearchEvent searchEvent) {
        // Each event replaces the sweep timer; threads already running stay as they are, because
        // their slots are filled.
        startDeviceSearch();
    }

    /**
     * <p>处理扫码结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1001 (openScanner's scan) with RESULT_OK and non-null data is handled.
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                /**扫码接收文件*/
                case 1001:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String result = bundle.getString("code");
                        // matches + 1 gives 4, the expected part count both for the plain text
                        // code and for each split address.
                        int matches = 3;
                        if (TextUtils.isEmpty(result)) {
                            showHint(getResources().getString(R.string.hint_parse_failure));
                            return;
                        }
                        // 第一步检测是否是一个URL
                        if (AppUtilsKt.isUrl(result)) {
                            // URL codes lead to a PC link. FoneService starts with port 45678, and
                            // the t query parameter goes to PcConnectActivity as the token, with
                            // the history-entry flag false.
                            FoneService.port = 45678;
                            Intent foneIntent = new Intent(getApplicationContext(), FoneService.class);
                            //开启Service
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(foneIntent);
                            } else {
                                startService(foneIntent);
                            }
                            //处理URL参数
                            Uri wifiUri = Uri.parse(result);
                            Set<String> mSet = wifiUri.getQueryParameterNames();
                            for (String param : mSet) {
                                wifiUri.getQueryParameter(param);
                            }
                            // getQueryParameter returns null when t is absent, so the token extra
                            // is then null.
                            String pcToken = wifiUri.getQueryParameter("t");
                            Intent wifiIntent = new Intent(MainActivity.this, PcConnectActivity.class);
                            Bundle wifiBundle = new Bundle();
                            wifiBundle.putString("KEY_PC_WIFI_TOKEN", pcToken);
                            wifiBundle.putBoolean("KEY_IS_HISTORY_ENTER", false);
                            wifiIntent.putExtras(wifiBundle);
                            startActivity(wifiIntent);

                        } else if (result.split(getResources().getString(R.string.str_normal_udid))
                                .length == matches + 1) {
                            // Plain text codes split into four parts: app name, device name,
                            // address and device id. The app name must equal one of the two
                            // app-name strings, or the second failure hint is shown.
                            String[] deviceInfo = result.split(getResources().getString(R.string.str_normal_udid));
                            if (deviceInfo[0].equals(getResources().getString(R.string.app_name)) || deviceInfo[0].equals(getResources().getString(R.string.app_name_))) {
                                String deviceIp = deviceInfo[2];
                                if (AppUtilsKt.isIpAddress(MainActivity.this, deviceIp)) {
                                    String[] destinationStr = deviceIp.split(getResources().getString(R.string.str_point_udid));
                                    String[] localInfo = AppState.ownIp.split(getResources().getString(R.string.str_point_udid));
                                    if (destinationStr.length != matches + 1 || localInfo.length != matches + 1) {
                                        showHint(getResources().getString(R.string.hint_parse_failure));
                                        return;
                                    }

                                    // A device opens only when its first three address parts match
                                    // this device's and it is already in deviceList, matched by
                                    // name and id; it then gets the app name as its token. With no
                                    // match nothing opens and no hint is shown.
                                    if (destinationStr[0].equals(localInfo[0])
                                            && destinationStr[1].equals(localInfo[1])
                                            && destinationStr[2].equals(localInfo[2])) {
                                        for (SubCmdDeviceInfo device : AppState.deviceList) {
                                            if (device != null && device.getDeviceName().equals(deviceInfo[1]) && device.getDeviceId().equals(deviceInfo[3])) {
                                                device.setToken(getResources().getString(R.string.app_name));

                                                Intent intent = buildTransferIntent(deviceInfo[1], deviceIp, deviceInfo[3], true, false);
                                                startActivity(intent);
                                                break;
                                            }
                                        }
                                    } else {
                                        // A device whose first three address parts differ gets
                                        // hintDialog instead of a toast.
                                        if (hintDialog != null && !hintDialog.isShowing()) {
                                            hintDialog.show();
                                        }
                                    }
                                } else {
                                    showHint(getResources().getString(R.string.hint_parse_failure));
                                }
                            } else {
                                showHint(getResources().getString(R.string.hint_parse_failure_));
                            }

                        } else {
                            // Any other text is parsed as SubCmdDeviceInfo JSON. Any exception
                            // inside, such as a parse error or a null field, lands in the catch
                            // and ends in the second failure hint. Early returns show their own
                            // hint or dialog, and the final check is skipped.
                            boolean valid = true;
                            try {
                                SubCmdDeviceInfo device = new JsonParser().fromJson(result, SubCmdDeviceInfo.class);
                                boolean isExist = false;
                                String targetIp;
                                String[] destinationStr;
                                String[] localStr;
                                if (device != null && (device.getAppName().equals(getResources().getString(R.string.app_name)) || device.getAppName().equals(getResources().getString(R.string.app_name_)))) {
                                    targetIp = device.getIp();
                                    destinationStr = targetIp.split(getResources().getString(R.string.str_point_udid));
                                    localStr = AppState.ownIp.split(getResources().getString(R.string.str_point_udid));
                                } else {
                                    valid = false;
                                    showHint(getResources().getString(R.string.hint_parse_failure));
                                    return;
                                }

                                if (destinationStr.length != matches + 1 || localStr.length != matches + 1) {
                                    valid = false;
                                    showHint(getResources().getString(R.string.hint_parse_failure));
                                    return;
                                }

                                if (!(destinationStr[0].equals(localStr[0])
                                        && destinationStr[1].equals(localStr[1])
                                        && destinationStr[2].equals(localStr[2]))) {
                                    valid = false;

                                    if (hintDialog != null && !hintDialog.isShowing()) {
                                        hintDialog.show();
                                    }

                                    return;
                                }

                                // A known device, matched by name and id, is updated in place:
                                // server flag false and a fresh heartbeat, so the sweep keeps it
                                // for another 10000 ms. An unknown one is added with the same two
                                // values.
                                for (SubCmdDeviceInfo deviceInfo : AppState.deviceList) {
                                    if (deviceInfo != null && deviceInfo.getDeviceName().equals(device.getDeviceName()) && deviceInfo.getDeviceId().equals(device.getDeviceId())) {
                                        isExist = true;
                                        deviceInfo.setServer(false);
                                        deviceInfo.setHeartTime(System.currentTimeMillis());
                                        break;
                                    }
                                }
                                if (!isExist) {
                                    device.setServer(false);
                                    device.setHeartTime(System.currentTimeMillis());
                                    AppState.deviceList.add(device);
                                }

                                // A PROB request with this device's own info is sent to the
                                // scanned device, and the transfer screen opens straight away
                                // without waiting for a reply.
                                SubCmdDeviceInfo deviceInfo = new SubCmdDeviceInfo(
                                        getResources().getString(R.string.app_name),
                                        "Android",
                                        AppState.deviceName,
                                        AppState.deviceId,
                                        AppState.ownIp,
                                        AppState.port,
                                        AppState.pcPort,
                                        3);

                                CmdRequestInfo requestInfo = new CmdRequestInfo("PROB", AppUtilsKt.toJson(deviceInfo));
                                sendToDevice(device, AppUtilsKt.toJson(requestInfo), false);

                                Intent intent = buildTransferIntent(device.getDeviceName(), device.getIp(), device.getDeviceId(), true, false);
                                startActivity(intent);

                            } catch (Exception e) {
                                valid = false;
                            }

                            if (!valid) {
                                String hint = getResources().getString(R.string.hint_parse_failure_);
                                showHint(hint);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // The permission dialog is closed before the release, and super.onDestroy runs last, after
        // all transfer resources are freed.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }

        releaseResources();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first press of Back shows a hint and records the time. A second press
        // within 2 s (2000 ms) releases resources and exits through ActivityStack. Super is not
        // called, and the key is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, presses at 10000 and 11500 ms differ by 1500, which is not over 2000,
            // so the second press exits. A second press at 12500 ms would show the hint again and
            // restart the window.
            if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
                showHint(getResources().getString(R.string.hint_exit));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                releaseResources();
                ActivityStack.getInstance().exit(this);
            }

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        //刷新用户信息
        handler.sendEmptyMessage(1);

        // Message 1 refreshes the drawer's user block and sends the profile requests when
        // refreshProfile is set. When AppState.paused is set, scanning restarts with the stored
        // grant flags and the flag is reset, so only one restart happens per pause.
        PermissionUtils.refreshPermissionState(this);
        if (AppState.paused) {
            ScanController.startScan(this, AppState.storageGranted, AppState.storageGranted, AppState.contactsGranted);
            AppState.paused = false;
        }

        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        // With shareFiles cleared, connectToDevice sends nothing after the screen has been stopped
        // until new files arrive through a ShareFileEvent.
        shareFiles = null;
    }
}
