/*
 * Guides the user through linking this phone with a computer. The screen shows two instruction
 * lines whose text after the last dot is a tappable link, a hidden panel with setup hints, and a
 * connect button. Connect checks the network and the camera permission, then opens the QR scanner
 * with request code 1001. onActivityResult reads the scanned "code" extra and takes one of three
 * paths: a value isUrl accepts, a four-piece separated string, or JSON device info. Parse problems
 * reach the user as toasts through sendHandlerMessage and the handler. The panel and dialog
 * created in initView are what onBackPressed and onDestroy act on later.
 */
package welnofen.filetransfer.syncdata.activity;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrotor.lib_qr.ScanCodeActivity;
import com.jalrotor.lib_tool.bean.CmdRequestInfo;
import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;

import java.util.Set;

import app.transfer.ui.DeviceTransferActivity;
import app.callback.PcGuidanceClickListener;
import app.callback.PcGuidancePermissionCallback;
import app.state.AppState;
import app.confirm.ConfirmDialog;
import network.NetworkChecker;
import scan.ScanLauncher;
import scan.ScanRequest;
import app.util.EventBus;
import app.util.PermissionUtils;
import app.util.StartSearchEvent;
import com.google.gson.Gson;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.fonego.FoneService;

import static app.util.AppUtilsKt.dpToPx;
import static app.util.AppUtilsKt.isIpAddress;
import static app.util.AppUtilsKt.isUrl;
import static app.util.AppUtilsKt.showToast;
import static app.util.AppUtilsKt.toJson;

public class PcGuidanceActivity extends DeviceTransferActivity {
    public static final int DEFAULT_MODE = 0;
    @BindView(R.id.fl_back)
    public FrameLayout flBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_connect)
    public TextView tvConnect;
    @BindView(R.id.tv_friend)
    public TextView tvFriend;
    @BindView(R.id.tv_hot)
    public TextView tvHot;
    public NetworkChecker networkHelper;//网络监听
    public RelativeLayout pcPanel;
    public ConfirmDialog scanFailureDialog;

    /**
     * Back falls through to finish() at the end. Connect, contact, no network and unknown ids
     * return early and leave the screen open.
     */
    @OnClick({R.id.fl_back, R.id.tv_connect, R.id.tv_contact})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_contact:
                // Builds a SENDTO intent on a mailto Uri, so only apps that handle mail links are
                // offered; the same address is repeated in the EXTRA_EMAIL extra.
                Uri uri = Uri.parse("mailto:support@databridge.example");
                Intent intent = new Intent("android.intent.action.SENDTO", uri);
                intent.putExtra("android.intent.extra.EMAIL", "support@databridge.example");
                // The chooser makes the user pick a mail app on every tap instead of using a
                // remembered default.
                startActivity(Intent.createChooser(intent, "Please select feedback mode\uff1a"));
                return;
            case R.id.tv_connect:
                // The network check comes first, so without a connection neither the search event
                // nor the camera flow runs.
                if (networkHelper.isNetworkAvailable()) {
                    // The search event is posted before the camera permission is checked, so
                    // searching starts even when the scanner then cannot open.
                    EventBus.post(new StartSearchEvent());
                    //检查是否具有摄像头权限
                    String[] strCamera = AppState.cameraPermissions;
                    if (PermissionUtils.hasAllPermissions(this, strCamera)) {
                        //打开相机
                        ScanRequest scanRequest = new ScanRequest(this);
                        // This value must match the requestCode test in onActivityResult, or the
                        // scan result is ignored.
                        scanRequest.requestCode = 1001;
                        scanRequest.showTip = false;
                        new ScanLauncher(scanRequest).start(ScanCodeActivity.class);

                    } else {
                        //引导用户到设置中去进行设置
                        if (PermissionUtils.shouldRequestPermission(this, strCamera[0])) {
                            // When the permission may still be requested, the library asks for it,
                            // and PcGuidancePermissionCallback receives the outcome.
                            com.github.dfqin.grantor.PermissionsUtil.requestPermission(PcGuidanceActivity.this, new PcGuidancePermissionCallback(PcGuidanceActivity.this), strCamera, false, null);
                        } else {
                            // settingsDialog is inherited from the superclass. It is reused rather
                            // than rebuilt, and the isShowing check stops repeated taps from
                            // showing it twice; its message is the camera permission text plus the
                            // generic settings text.
                            if (settingsDialog != null && !settingsDialog.isShowing()) {
                                settingsDialog.params.message = getResources().getString(R.string.permission_camera) + getResources().getString(R.string.dialog_settings_msg);
                                settingsDialog.show();
                            }
                        }
                    }
                } else {
                    showToast(this, getResources().getString(R.string.error_network));
                    return;
                }
                // The screen stays open, so onActivityResult gets the scanned code.
                return;
            // Back is the only listed id that reaches the finish() call below the switch.
            case R.id.fl_back:
                break;
            default:
                return;
        }
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pc_guidance;
    }

    @Override
    public void initView() {
        flBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.connect_pc));
        networkHelper = new NetworkChecker(this);
        tvFriend.setText(createSpannable(tvFriend.getText().toString().trim()));
        tvFriend.setMovementMethod(LinkMovementMethod.getInstance());
        tvHot.setText(createSpannable(tvHot.getText().toString().trim()));
        tvHot.setMovementMethod(LinkMovementMethod.getInstance());
        int width = getResources().getDisplayMetrics().widthPixels;
        // Makes a square that fills the screen width minus 60dp. For example, at 1080px wide and
        // density 3, 60dp is 180px, so the square is 900x900 and centred in its parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width - dpToPx(this, 60), width - dpToPx(this, 60));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        pcPanel = findViewById(R.id.rl_pc);
        findViewById(R.id.rl_gp_pc).setLayoutParams(layoutParams);
        // Icon size is in raw pixels, not dp: at 1080px wide it is 1080/3 - 30 = 330px per side.
        int iconWidth = width / 3 - 30;
        ImageView pcIcon = findViewById(R.id.iv_icon_pc);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconWidth, iconWidth);
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iconParams.topMargin = dpToPx(this, 20);
        pcIcon.setLayoutParams(iconParams);
        // The cancel view and both copy views use the same listener class. The integer 0, 1 or 2
        // is what tells them apart.
        findViewById(R.id.fl_cancel_pc).setOnClickListener(new PcGuidanceClickListener(this, 0));
        TextView pcHint = findViewById(R.id.tv_hint_pc);
        pcHint.setText(new StringBuilder("DataBridge (").append(getResources().getString(R.string.platform_pc)).append(")").toString());
        findViewById(R.id.tv_copy_url_1).setOnClickListener(new PcGuidanceClickListener(this, 1));
        findViewById(R.id.tv_copy_url_2).setOnClickListener(new PcGuidanceClickListener(this, 2));
        // The scan-failure dialog is built once here with a single button and only shown later
        // from onActivityResult. onDestroy dismisses it and clears the field.
        scanFailureDialog = new ConfirmDialog(this);
        scanFailureDialog.params.title = getResources().getString(R.string.dialog_scan_failure_title);
        scanFailureDialog.params.message = getResources().getString(R.string.dialog_scan_failure_msg);
        scanFailureDialog.params.singleButton = true;
    }

    public final void copyToClipboard(String url) {
        // The copy and its success toast happen only when the clipboard service is available;
        // otherwise the call does nothing and shows no message.
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(this.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setText(url);
            showToast(this, this.getResources().getString(R.string.str_copy_success));
        }
    }

    /**
     * Underlines, colours blue and makes clickable the part of the trimmed text after the last
     * '.'. For "Step one. Open panel", lastDot is 8, so the span covers indexes 9 to 20. With no
     * dot, lastDot is -1 and the whole text becomes the link. The click compares the whole text
     * with two string resources, so only text equal to str_pc_guidance1 or str_pc_guidance2 does
     * anything when tapped.
     */
    public final SpannableString createSpannable(String text) {
        int lastDot = text.lastIndexOf(".");
        int end = text.length();
        int start = lastDot + 1;
        SpannableString spannableString = new SpannableString(text);
        UnderlineSpan uSpan = new UnderlineSpan();
        ForegroundColorSpan cSpan = new ForegroundColorSpan(Color.BLUE);
        spannableString.setSpan(uSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (text.equals(getResources().getString(R.string.str_pc_guidance1))) {
                    // This panel is the one that onBackPressed hides before it lets the screen
                    // close.
                    pcPanel.setVisibility(View.VISIBLE);
                } else if (text.equals(getResources().getString(R.string.str_pc_guidance2))) {
                    try {
                        Intent intent = new Intent();
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setAction(Intent.ACTION_MAIN);
                        // Starts the system tethering settings screen by explicit component name.
                        // If that screen is not present, startActivity throws and the catch shows
                        // the enter_hs_failure toast.
                        intent.setComponent(new ComponentName("com.android.settings",
                                "com.android.settings.Settings$TetherSettingsActivity"));
                        startActivity(intent);
                    } catch (Exception ex) {
                        showToast(PcGuidanceActivity.this, getResources().getString(R.string.enter_hs_failure));
                    }
                }
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(cSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * The handler is created during construction on the main thread, so it delivers on the main
     * looper. Only messages with what == 1 are shown, as a toast of String.valueOf(obj).
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                showToast(PcGuidanceActivity.this, String.valueOf(msg.obj));
            }
        }
    };

    /**
     * Queues the text rather than toasting it directly, so the toast appears on a later pass of
     * the main loop with what set to 1, which the handler expects.
     */
    public final void sendHandlerMessage(String str) {
        Message message = new Message();
        message.what = 1;
        message.obj = str;
        handler.sendMessage(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data ends here. Beyond that, only the scanner's requestCode 1001 with
        // RESULT_OK is processed.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String result = bundle.getString("code");
                    if (!TextUtils.isEmpty(result)) {
                        if (isUrl(result)) {
                            // The static port is set before the service starts, so FoneService can
                            // read it when it begins.
                            FoneService.port = 45678;
                            Intent startIntent = new Intent(getApplicationContext(), FoneService.class);
                            // From Android O on, a service started while the app may not be in the
                            // foreground must be started with startForegroundService.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(startIntent);
                            } else {
                                startService(startIntent);
                            }
                            Uri uri = Uri.parse(result);
                            Set params = uri.getQueryParameterNames();
                            for (Object param : params) {
                                String key = param.toString();
                                uri.getQueryParameter(key);
                            }
                            // getQueryParameter returns null when there is no t parameter, and
                            // that null is passed on to PcConnectActivity as the token.
                            String token = uri.getQueryParameter("t");
                            Intent intent1 = new Intent(PcGuidanceActivity.this, PcConnectActivity.class);
                            Bundle data1 = new Bundle();
                            data1.putString("KEY_PC_WIFI_TOKEN", token);
                            data1.putBoolean("KEY_IS_HISTORY_ENTER", false);
                            intent1.putExtras(data1);
                            startActivity(intent1);
                            // Only this URL path closes the guidance screen; the other successful
                            // paths open the transfer screen and leave this one on the back stack.
                            finish();
                        } else {
                            // split treats the str_normal_udid resource as a regular expression. A
                            // valid code gives four pieces: app name, device name, address and
                            // device id, in that order.
                            String[] split = result.split(getResources().getString(R.string.str_normal_udid));
                            if (split.length == 4) {
                                // The first piece must equal one of the two app-name resources;
                                // any other value gives the hint_parse_failure_ toast instead of
                                // the generic one.
                                if (split[0].equals(getResources().getString(R.string.app_name)) || split[0].equals(getResources().getString(R.string.app_name_))) {
                                    String deviceIp = split[2];
                                    if (isIpAddress(PcGuidanceActivity.this, deviceIp)) {
                                        String[] scannedParts = deviceIp.split(getResources().getString(R.string.str_point_udid));
                                        String[] localParts = AppState.ownIp.split(getResources().getString(R.string.str_point_udid));
                                        // Both the scanned address and AppState.ownIp must
                                        // split into four pieces, otherwise this is a parse
                                        // failure.
                                        if (scannedParts.length == 4 && localParts.length == 4) {
                                            // Only the first three address pieces are compared
                                            // with the phone's own address; the fourth is free to
                                            // differ.
                                            if (scannedParts[0].equals(localParts[0]) && scannedParts[1].equals(localParts[1]) && scannedParts[2].equals(localParts[2])) {
                                                // Only a device already in the list is opened
                                                for (SubCmdDeviceInfo device : AppState.deviceList) {
                                                    if (device.getDeviceName().equals(split[1]) && device.getDeviceId().equals(split[3])) {
                                                        // The matched device's token is set to the app_name
                                                        // string before the transfer screen is opened for
                                                        // it.
                                                        device.setToken(getResources().getString(R.string.app_name));
                                                        startActivity(buildTransferIntent(split[1], deviceIp, split[3], true, false));
                                                        return;
                                                    }
                                                }
                                            } else {
                                                if (scanFailureDialog != null && !scanFailureDialog.isShowing()) {
                                                    scanFailureDialog.show();
                                                }
                                            }
                                        } else {
                                            sendHandlerMessage(getResources().getString(R.string.hint_parse_failure));
                                        }
                                    } else {
                                        sendHandlerMessage(getResources().getString(R.string.hint_parse_failure));
                                    }
                                } else {
                                    sendHandlerMessage(getResources().getString(R.string.hint_parse_failure_));
                                }
                            } else {
                                // Any result that does not split into exactly four pieces is tried
                                // as JSON for SubCmdDeviceInfo. A syntax error, a null app name or
                                // an address with fewer than three pieces throws, and the catch
                                // below turns that into the hint_parse_failure toast.
                                try {
                                    Gson gson = new Gson();
                                    SubCmdDeviceInfo pcDeviceInfo = gson.fromJson(result, SubCmdDeviceInfo.class);
                                    if (pcDeviceInfo.getAppName().equals(getResources().getString(R.string.app_name)) || pcDeviceInfo.getAppName().equals(getResources().getString(R.string.app_name_))) {
                                        String[] scannedParts = pcDeviceInfo.getIp().split(getResources().getString(R.string.str_point_udid));
                                        String[] localParts = AppState.ownIp.split(getResources().getString(R.string.str_point_udid));
                                        if (scannedParts[0].equals(localParts[0]) && scannedParts[1].equals(localParts[1]) && scannedParts[2].equals(localParts[2])) {
                                            boolean isExist = false;
                                            // A device already listed, matched by both name and
                                            // id, is updated in place, with setServer(false) and a
                                            // fresh heart time. Otherwise the scanned object
                                            // itself is set up the same way and added, so the list
                                            // never holds two entries with the same name and id.
                                            for (SubCmdDeviceInfo device : AppState.deviceList) {
                                                if (device.getDeviceName().equals(pcDeviceInfo.getDeviceName()) && device.getDeviceId().equals(pcDeviceInfo.getDeviceId())) {
                                                    isExist = true;
                                                    device.setServer(false);
                                                    device.setHeartTime(System.currentTimeMillis());
                                                    break;
                                                }
                                            }
                                            if (!isExist) {
                                                pcDeviceInfo.setServer(false);
                                                pcDeviceInfo.setHeartTime(System.currentTimeMillis());
                                                AppState.deviceList.add(pcDeviceInfo);
                                            }
                                            // This phone's own details from AppState are wrapped
                                            // as the JSON payload of a PROB command. The command
                                            // is sent to the scanned device before the transfer
                                            // screen opens.
                                            SubCmdDeviceInfo ownInfo = new SubCmdDeviceInfo(getResources().getString(R.string.app_name), "Android", AppState.deviceName, AppState.deviceId, AppState.ownIp, AppState.port, AppState.pcPort, 3);
                                            CmdRequestInfo cmdRequestInfo = new CmdRequestInfo("PROB", toJson(ownInfo));
                                            String requestStr = toJson(cmdRequestInfo);
                                            sendToDevice(pcDeviceInfo, requestStr, false);
                                            startActivity(buildTransferIntent(pcDeviceInfo.getDeviceName(), pcDeviceInfo.getIp(), pcDeviceInfo.getDeviceId(), true, false));
                                        } else {
                                            if (scanFailureDialog != null && !scanFailureDialog.isShowing()) {
                                                scanFailureDialog.show();
                                            }
                                            return;
                                        }
                                    } else {
                                        sendHandlerMessage(getResources().getString(R.string.hint_parse_failure_));
                                        return;
                                    }
                                } catch (Exception ex) {
                                    sendHandlerMessage(getResources().getString(R.string.hint_parse_failure));
                                }
                            }
                        }
                    } else {
                        // An empty or missing "code" gets the generic parse-failure toast. A null
                        // extras bundle gets no message at all.
                        sendHandlerMessage(getResources().getString(R.string.hint_parse_failure));
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first hides the guidance panel when it is showing, and only finishes the screen
        // when the panel is already gone.
        if (pcPanel.getVisibility() == View.VISIBLE) {
            pcPanel.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy, because a dialog still showing when its
        // activity is destroyed leaks its window.
        if (scanFailureDialog != null) {
            if (scanFailureDialog.isShowing()) {
                scanFailureDialog.dismiss();
            }
            scanFailureDialog = null;
        }
        super.onDestroy();
    }
}
