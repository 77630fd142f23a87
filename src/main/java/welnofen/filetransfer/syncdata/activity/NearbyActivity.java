/*
 * Runs the nearby-devices screen: a timed scan with an animated radar, a popup with two entries, a
 * QR code panel, and handling of scanned QR results. Two timers feed the main-thread handler. The
 * discovery timer sends message 2 every 4 s to rebuild deviceList from AppState.deviceList and
 * redraw the radar. startScan sends message 1 and starts a frame timer, and ScanCountdownTask
 * counts the scan down and picks the success or failure hint. Scan results arrive in
 * onActivityResult, which either opens the PC connect screen for a URL or checks a split or JSON
 * payload against this device's subnet before starting a transfer.
 */
package welnofen.filetransfer.syncdata.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrotor.lib_tool.bean.CmdRequestInfo;
import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import app.callback.FrameAnimationTask;
import app.callback.NearbyClickListener;

import app.state.AppState;

import app.transfer.ui.DeviceTransferActivity;

import app.util.AppUtilsKt;
import app.util.EventBus;
import app.util.FileSelection;
import app.util.RefuseEvent;

import network.NetworkChecker;

import qrcode.QrCodeUtils;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.fonego.FoneService;
import welnofen.filetransfer.syncdata.widget.WifiRadarViewGroup;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.confirm.ConfirmDialog;

import json.JsonParser;

/**
 *   1.移动互联
 *   2.即刻扫描
 */
public class NearbyActivity extends DeviceTransferActivity implements WifiRadarViewGroup.RadarClickListener {

    /**
     * Used as the zero start delay for both timers and as the count at which ScanCountdownTask
     * ends a scan.
     */
    public static final int INITIAL_VALUE = 0;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.fl_back)
    FrameLayout fl_back;

    @BindView(R.id.rl_radar)
    RelativeLayout rl_radar;
    @BindView(R.id.radar)
    WifiRadarViewGroup radarViewGroup;
    @BindView(R.id.tv_scan_failure)
    TextView tv_scan_failure;

    @BindView(R.id.tv_scan)
    TextView tvScan;

    @BindView(R.id.tv_scan_hint)
    TextView tvScanHint;

    @BindView(R.id.id_scan_circle)
    public ImageView iv_ani_search;
    @BindView(R.id.iv_gp_preview)
    ImageView ivGPPreview;

    @BindView(R.id.rl_gp)
    RelativeLayout rl_gp;
    @BindView(R.id.rl_gp_code)
    RelativeLayout rl_gp_code;
    @BindView(R.id.fl_scan)
    FrameLayout flScan;
    /**
     * Counts half-second ticks of the scan, so 20 ticks make a 10 second scan; the countdown puts
     * it back to 20 when it reaches zero.
     */
    private int scanCountdown = 20;
    /**
     * Set by startScan and cleared at the end of the countdown. It stops a second scan from
     * starting, and while it is true message 2 leaves the hint alone.
     */
    private boolean scanning = false;

    /**
     * Devices shown on the radar, rebuilt from AppState.deviceList on each message 2; deviceIdList
     * holds their IDs in step so that a repeated ID is added only once.
     */
    public final List<SubCmdDeviceInfo> deviceList = new ArrayList<>();
    private final List<String> deviceIdList = new ArrayList<>();
    public int frameIndex = 0;

    /**
     * Non-null only while a countdown is running; message 1 creates one only when this is null, so
     * a scan never runs two countdowns.
     */
    private ScanCountdownTask scanCountdownTask;
    public NetworkChecker networkHelper;
    private ConfirmDialog scanFailureDialog;
    /**
     * Cancelled when the countdown reaches tick 1 or in onDestroy.
     */
    private Timer scanTimer;  //动画循环定时器
    private Timer discoveryTimer; //发现设备定时器
    public PopupWindow popupMenu;
    /**
     * Generated once in initView at half the screen width and recycled in onDestroy.
     */
    private Bitmap qrBitmap;

    @Override
    public int getLayoutId() {
        return R.layout.activity_nearby;
    }

    @Override
    public boolean isAccountLogin() {
        return true;
    }

    /**
     * All the listed views share this method through the generated binding class, and the view ID
     * picks the action.
     */
    @OnClick({R.id.fl_back, R.id.tv_scan, R.id.tv_gp, R.id.fl_cancel,
            R.id.fl_scan, R.id.tv_copy, R.id.tv_url})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                handleBack();
                break;
            case R.id.fl_scan:
                // popupMenu is built in initView, so a tap on flScan toggles it: shown below
                // flScan and raised 8 pixels, or dismissed if it is already showing.
                if (null != popupMenu){
                    if (!popupMenu.isShowing()){
                        popupMenu.showAsDropDown(flScan, 0, -8);
                    }else {
                        popupMenu.dismiss();
                    }
                }
                break;
            case R.id.tv_scan:
                startScan();
                break;
            case R.id.tv_gp:
                rl_gp.setVisibility(View.VISIBLE);
                break;
            case R.id.fl_cancel:  //rl_gp关闭
                rl_gp.setVisibility(View.GONE);
                break;
            case R.id.tv_copy:
            case R.id.tv_url:
                // The copy button and the address text both put the same fixed address on the
                // clipboard; the toast appears only when the clipboard service is available.
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (cmb != null){
                    cmb.setText("https://play.google.com/store/apps/details?id=example.filetransfer.shareapp");
                    AppUtilsKt.showToast(this, getResources().getString(R.string.str_copy_success));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the screen once the layout is bound, then starts the first scan. The discovery timer
     * started here keeps running until onDestroy.
     */
    @Override
    public void initView() {
        tvTitle.setText(getResources().getString(R.string.str_nearby));
        fl_back.setVisibility(View.VISIBLE);
        flScan.setVisibility(View.VISIBLE);
        radarViewGroup.setRadarClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View menu_search = inflater.inflate(R.layout.view_pop_code, null, false);
        if (popupMenu == null){
            popupMenu = new PopupWindow(menu_search, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_menu));
            // Focusable and outside-touchable, so a tap outside the popup closes it.
            popupMenu.setFocusable(true);
            popupMenu.setOutsideTouchable(true);
        }
        // NearbyClickListener receives this activity and an index: 0 for the tv_scan entry and 1
        // for the tv_code entry.
        menu_search.findViewById(R.id.tv_scan).setOnClickListener(new NearbyClickListener(this, 0));
        menu_search.findViewById(R.id.tv_code).setOnClickListener(new NearbyClickListener(this, 1));

        // The radar area is a square as wide as the screen; for example, a 1080-pixel-wide screen
        // gives a 1080 by 1080 radar.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        rl_radar.setLayoutParams(params);
        radarViewGroup.setLayoutParams(params);
        // A missing network only produces a toast; setup and the scan still go ahead.
        networkHelper = new NetworkChecker(this);
        if (!networkHelper.isNetworkAvailable()) {
            String error = this.getResources().getString(R.string.error_network);
            AppUtilsKt.showToast(this, error);
        }
        //普通Dialog
        scanFailureDialog = new ConfirmDialog(this);
        // Dialog shown when a scanned address lies outside this device's first three address
        // segments; the user can cancel it.
        scanFailureDialog.params.title = this.getResources().getString(R.string.dialog_scan_failure_title);
        scanFailureDialog.params.message = this.getResources().getString(R.string.dialog_scan_failure_msg);
        scanFailureDialog.params.cancelable = true;

        // The code panel is a centred square 60 dp narrower than the screen. The code image inside
        // it is half the screen width, for example 540 by 540 pixels on a 1080-pixel screen, and
        // sits 16 dp below the panel top.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenWidth - AppUtilsKt.dpToPx(this, 60.0F), screenWidth - AppUtilsKt.dpToPx(this, 60.0F));
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_gp_code.setLayoutParams(params1);

        int code_w = screenWidth / 2;
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(code_w, code_w);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.topMargin = AppUtilsKt.dpToPx(this, 16.0F);
        ivGPPreview.setLayoutParams(params2);
        // The bitmap is drawn at the image's own size, so it is not scaled.
        qrBitmap = QrCodeUtils.createQrBitmap("https://www.filesharer.example/download-app/", code_w);
        ivGPPreview.setImageBitmap(qrBitmap);
        discoveryTimer = new Timer();
        // Runs on a timer thread, so it only posts message 2. The device list and radar are then
        // updated on the handler's thread, once at once and then every 4000 ms.
        discoveryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                NearbyActivity.this.handler.sendEmptyMessage(2);
            }
        }, INITIAL_VALUE, 4000);

        // The scan starts automatically when the screen opens.
        startScan();
    }

    /**
     * Back first closes the code panel if it is open. Only when the panel is hidden does it clear
     * the shared file selection and close the screen.
     */
    private void handleBack() {
        if (rl_gp.getVisibility() == View.VISIBLE) {
            rl_gp.setVisibility(View.GONE);
        } else {
            FileSelection.getInstance().selectedFiles.clear();
            this.finish();
        }
    }

    /**
     * Ignored while a scan runs, so repeated taps create no extra timers. Message 1 starts the
     * countdown, and the frame task runs every 66 ms, about 15 times a second, until the countdown
     * cancels it at tick 1.
     */
    private void startScan() {
        if (!scanning) {
            scanning = true;
            handler.sendEmptyMessage(1);
            scanTimer = new Timer();
            scanTimer.schedule(new FrameAnimationTask(this), INITIAL_VALUE, 66);
            if (tv_scan_failure.getVisibility() == View.VISIBLE) {
                tv_scan_failure.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Routes a toast through message 3, so it is shown on the handler's thread whichever thread
     * calls this.
     */
    private void postToastMessage(String message) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    /**
     * Created without a Looper argument in a field initializer, so it binds to the looper of the
     * thread that creates the activity and handles all three messages there.
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (scanCountdownTask == null) {
                        scanCountdownTask = new ScanCountdownTask();
                        handler.post(scanCountdownTask);
                    }
                    break;
                case 2:
                    // Rebuilds deviceList, skipping null entries, devices named unknown and any ID
                    // already seen, so the first entry for an ID wins. For example, entries A(id
                    // 1), B(unknown), C(id 1), D(id 2) give [A, D].
                    deviceList.clear();
                    deviceIdList.clear();
                    for (SubCmdDeviceInfo info : AppState.deviceList) {
                        if (info != null) {
                            if (!info.getDeviceName().equals("unknown")) {
                                if (!deviceIdList.contains(info.getDeviceId())) {
                                    deviceList.add(info);
                                    deviceIdList.add(info.getDeviceId());
                                }
                            }
                        }
                    }
                    //去重
                    Set<SubCmdDeviceInfo> deviceSet = new LinkedHashSet<>();
                    // The set keeps first-seen order and drops entries that are equal under
                    // SubCmdDeviceInfo's equals and hashCode.
                    deviceSet.addAll(deviceList);
                    deviceList.clear();
                    deviceList.addAll(deviceSet);
                    radarViewGroup.setDatas(deviceList);
                    // During a scan the hint is left to the end of the countdown; after it, each
                    // refresh updates the hint from the current list size.
                    if (!scanning) {
                        if (deviceList.size() > 0) {
                            showScanSuccess();
                        } else {
                            showScanFailure();
                        }
                    }
                    break;
                case 3:
                    AppUtilsKt.showToast(NearbyActivity.this, String.valueOf(msg.obj));
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * The failure and success hints differ in text, icon and whether the failure label is shown.
     */
    private void showScanFailure() {
        tvScanHint.setText(getResources().getString(R.string.str_scan_failure_hint));
        iv_ani_search.setImageResource(R.drawable.ic_scan_failure);
        tv_scan_failure.setVisibility(View.VISIBLE);
    }

    private void showScanSuccess() {
        tvScanHint.setText(getResources().getString(R.string.str_scan_success_hint));
        iv_ani_search.setImageResource(R.drawable.ic_scan_success);
        tv_scan_failure.setVisibility(View.GONE);
    }

    /**
     * Reposts itself every 500 ms on the handler until scanCountdown reaches zero, so a scan lasts
     * about 10 s after message 1.
     */
    private class ScanCountdownTask implements Runnable {
        @Override
        public void run() {
            NearbyActivity.this.scanCountdown--;
            // The repost comes before the checks, so the final tick has to remove it again with
            // removeCallbacks.
            handler.postDelayed(this, 500);

            // The label changes only on even ticks and shows whole seconds left: tick 18 shows 9
            // and tick 2 shows 1.
            if (NearbyActivity.this.scanCountdown % 2 == 0) {
                String rightBtnText = NearbyActivity.this.getResources().getString(R.string.str_scaning_) + " ( " + NearbyActivity.this.scanCountdown / 2 + " )…";
                if (tvScan != null) {
                    tvScan.setText(rightBtnText);
                }
            }
            // The frame animation stops one tick, 500 ms, before the scan ends.
            if (NearbyActivity.this.scanCountdown == 1) {
                if (NearbyActivity.this.scanTimer != null) {
                    NearbyActivity.this.scanTimer.cancel();
                    NearbyActivity.this.scanTimer = null;
                }
            }
            // End of scan: restore the button text, drop the pending repost, and reset the counter
            // and flag so startScan works again. Then show the hint that matches the current list.
            if (NearbyActivity.this.scanCountdown == INITIAL_VALUE) {
                String restartButtonText = NearbyActivity.this.getResources().getString(R.string.str_search);
                if (tvScan != null) {
                    tvScan.setText(restartButtonText);
                }
                NearbyActivity.this.handler.removeCallbacks(NearbyActivity.this.scanCountdownTask);
                NearbyActivity.this.scanCountdownTask = null;
                NearbyActivity.this.scanCountdown = 20;
                NearbyActivity.this.scanning = false;
                if (deviceList.size() > 0) {
                    showScanSuccess();
                } else {
                    showScanFailure();
                }
            }
        }
    }

    /**
     * Acts only on request 1001 with RESULT_OK and non-null data; the scanned text comes from the
     * code extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:  //local scanResult...
                    Bundle bundle = data.getExtras();
                    if (null != bundle) {
                        String result = bundle.getString("code");
                        //扫描结果结构：应用名 / 设备名 / IP地址 / 设备ID
                        if (!TextUtils.isEmpty(result)) {
                            // A URL result starts the foreground service on API 26 and later, or a
                            // plain service on older versions. It then opens PcConnectActivity
                            // with the t query parameter as the PC token, and nothing below runs
                            // for it.
                            if (AppUtilsKt.isUrl(result)) {
                                FoneService.port = 45678;
                                Intent fnIntent = new Intent(getApplicationContext(), FoneService.class);//开启前台服务
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startForegroundService(fnIntent);
                                } else {
                                    startService(fnIntent);
                                }
                                Uri uri = Uri.parse(result);
                                Set<String> params = uri.getQueryParameterNames();
                                for (String key : params) {
                                    uri.getQueryParameter(key);
                                }
                                // getQueryParameter returns null when t is absent, and that null
                                // is passed on as the token.
                                String pcToken = uri.getQueryParameter("t");
                                Intent go2PCConnect = new Intent(this, PcConnectActivity.class);
                                Bundle bundleGo = new Bundle();
                                bundleGo.putString("KEY_PC_WIFI_TOKEN", pcToken);
                                bundleGo.putBoolean("KEY_IS_HISTORY_ENTER", false);
                                go2PCConnect.putExtras(bundleGo);
                                startActivity(go2PCConnect);
                                return;
                            }
                            // Splitting on the str_normal_udid resource has to give exactly four
                            // parts; anything else is tried as JSON below. infos[0] must match one
                            // of the two app names and infos[2] must be a valid address, or a
                            // parse-failure toast is shown.
                            if (result.split(getResources().getString(R.string.str_normal_udid)).length == 4) {
                                String[] infos = result.split(getResources().getString(R.string.str_normal_udid));
                                if (infos[0].equals(getResources().getString(R.string.app_name)) || infos[0].equals(getResources().getString(R.string.app_name_))) {
                                    if (AppUtilsKt.isIpAddress(this, infos[2])) {
                                        String scannedIp = infos[2];//扫描结果的地址
                                        // Address segments come from splitting on the
                                        // str_point_udid resource, for both the scanned address
                                        // and ownIp.
                                        String[] scannedParts = scannedIp.split(getResources().getString(R.string.str_point_udid));
                                        String[] localParts = AppState.ownIp.split(getResources().getString(R.string.str_point_udid));
                                        // Only the first three address segments are compared with
                                        // ownIp. Addresses that differ there open the
                                        // failure dialog instead of a transfer.
                                        if (scannedParts[0].equals(localParts[0])
                                                && scannedParts[1].equals(localParts[1])
                                                && scannedParts[2].equals(localParts[2])) {
                                            // A transfer starts only if a device already in
                                            // AppState.deviceList matches both the scanned name
                                            // and ID. With no match, nothing happens.
                                            for (SubCmdDeviceInfo info : AppState.deviceList) {
                                                if (info.getDeviceName().equals(infos[1])
                                                        && info.getDeviceId().equals(infos[3])) {
                                                    info.setToken(getResources().getString(R.string.app_name));
                                                    Intent transferIntent = buildTransferIntent(infos[1], scannedIp, infos[3], true, false);
                                                    startActivity(transferIntent);
                                                    break;
                                                }
                                            }

                                        } else {
                                            if (scanFailureDialog != null) {
                                                if (!scanFailureDialog.isShowing()) {
                                                    scanFailureDialog.show();
                                                }
                                            }
                                        }
                                    } else {
                                        String hint = getResources().getString(R.string.hint_parse_failure);
                                        postToastMessage(hint);
                                    }
                                } else {
                                    String hint = getResources().getString(R.string.hint_parse_failure_);
                                    postToastMessage(hint);
                                }
                            } else {
                                // In the JSON branch, any exception ends in the parse-failure
                                // toast, whether it comes from parsing, a missing field or a short
                                // address.
                                try {
                                    JsonParser jsonParser = new JsonParser();
                                    SubCmdDeviceInfo info = jsonParser.fromJson(result, SubCmdDeviceInfo.class);
                                    // Uses the same app-name and first-three-segment checks as the
                                    // split branch.
                                    if (info.getAppName().equals(getResources().getString(R.string.app_name)) || info.getAppName().equals(getResources().getString(R.string.app_name_))) {
                                        String scannedIp = info.getIp();//扫描结果的地址
                                        String[] scannedParts = scannedIp.split(getResources().getString(R.string.str_point_udid));
                                        String[] localParts = AppState.ownIp.split(getResources().getString(R.string.str_point_udid));
                                        if (scannedParts[0].equals(localParts[0])
                                                && scannedParts[1].equals(localParts[1])
                                                && scannedParts[2].equals(localParts[2])) {
                                            // Adds the scanned device to AppState.deviceList when
                                            // no entry has the same name and ID; otherwise it
                                            // refreshes the existing entry. Either way the device
                                            // is marked not server with the current heart time, so
                                            // the next message 2 can show it on the radar.
                                            boolean isContain = false;
                                            for (SubCmdDeviceInfo sInfo : AppState.deviceList) {
                                                if (sInfo.getDeviceName().equals(info.getDeviceName())
                                                        && sInfo.getDeviceId().equals(info.getDeviceId())) {
                                                    isContain = true;
                                                    sInfo.setServer(false);
                                                    sInfo.setHeartTime(System.currentTimeMillis());
                                                    break;
                                                }
                                            }
                                            if (!isContain) {
                                                info.setServer(false);
                                                info.setHeartTime(System.currentTimeMillis());
                                                AppState.deviceList.add(info);
                                            }

                                            // Sends the scanned device a PROB command that carries
                                            // this device's own details, then opens the transfer
                                            // screen for it.
                                            SubCmdDeviceInfo ownInfo = new SubCmdDeviceInfo(getResources().getString(R.string.app_name),
                                                    "Android", AppState.deviceName, AppState.deviceId, AppState.ownIp,
                                                    AppState.port, AppState.pcPort, 3);
                                            sendToDevice(info, AppUtilsKt.toJson(new CmdRequestInfo("PROB", AppUtilsKt.toJson(ownInfo))), false);
                                            Intent transferIntent = buildTransferIntent(info.getDeviceName(), scannedIp, info.getDeviceId(), true, false);
                                            startActivity(transferIntent);
                                        } else {
                                            if (scanFailureDialog != null) {
                                                if (!scanFailureDialog.isShowing()) {
                                                    scanFailureDialog.show();
                                                }
                                            }
                                        }
                                    } else {
                                        String hint = getResources().getString(R.string.hint_parse_failure_);
                                        postToastMessage(hint);
                                    }
                                } catch (Exception ignored) {
                                    String hint = getResources().getString(R.string.hint_parse_failure);
                                    postToastMessage(hint);
                                }
                            }
                        } else {
                            String hint = getResources().getString(R.string.hint_parse_failure);
                            postToastMessage(hint);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The back key takes the same path as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Tears down everything this screen started before calling super.onDestroy: both timers, the
     * countdown repost, the QR bitmap and both dialogs.
     */
    @Override
    public void onDestroy() {
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
        }
        if (discoveryTimer != null) {
            discoveryTimer.cancel();
        }
        if (deviceList != null) {
            deviceList.clear();
        }
        if (deviceIdList != null) {
            deviceIdList.clear();
        }
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        // The scan countdown reposts itself on the handler until it ends.
        handler.removeCallbacks(scanCountdownTask);
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        if (scanFailureDialog != null) {
            if (scanFailureDialog.isShowing()) {
                scanFailureDialog.dismiss();
            }
            scanFailureDialog = null;
        }
        super.onDestroy();
    }

    // 接收拒绝连接事件
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void updateRefuseUI(RefuseEvent refuseEvent) {
        // Removing the sticky event first stops it from being delivered again to a later
        // subscriber. Then the permission dialog is closed and the cancel-connect dialog is shown,
        // once.
        EventBus.removeSticky(refuseEvent);
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
        }
        if (cancelConnectDialog != null) {
            if (!cancelConnectDialog.isShowing()) {
                cancelConnectDialog.show();
            }
        }
    }

}
