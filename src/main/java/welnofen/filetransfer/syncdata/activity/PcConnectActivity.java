/*
 * Shows and drives the link to one PC device, identified by the token in the launching intent. The
 * screen either matches an entry already stored in AppState.wifiDeviceList or starts a new connect
 * request on its own thread. Results arrive as sticky PcStatusEvent posts on the main thread. Each
 * post schedules a delayed message on messageHandler, which switches the screen to connected or
 * failed, and every attempt also queues a 15 s PcConnectRunnable. Disconnecting closes the
 * device's open sockets, removes the device from the shared list and finishes the activity.
 */
package welnofen.filetransfer.syncdata.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrotor.lib_tool.bean.WifiPcDeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;

import app.transfer.ui.DeviceTransferActivity;

import app.callback.PcConnectRunnable;

import okhttp3.OkHttpClient;

import app.confirm.ConfirmDialog;

import welnofen.filetransfer.syncdata.R;

import network.NetworkChecker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.java_websocket.WebSocket;

import app.state.AppState;

import task.PcConnectRequest;

import app.util.AppUtilsKt;
import app.util.EventBus;
import app.util.HttpClientHolder;
import app.util.PcStatusEvent;

public class PcConnectActivity extends DeviceTransferActivity {

    @BindView(R.id.fl_back)
    public FrameLayout fl_back;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.tv_try)
    public TextView tv_try;
    @BindView(R.id.iv_connect_state)
    public ImageView iv_connect_state;
    @BindView(R.id.tv_connect_hint)
    public TextView tv_connect_hint;
    @BindView(R.id.tv_disconnect)
    public TextView tv_disconnect;

    /**
     * Created at the end of initView, so it stays null when initView finishes early for lack of
     * network; onDestroy also resets it to null, which is why onClick checks it.
     */
    public ConfirmDialog disconnectDialog;

    public NetworkChecker networkHelper;
    /**
     * Ties this screen to one entry of AppState.wifiDeviceList: disconnect matches that entry on
     * the token alone, and a status of -1 matches it on the token plus the event's IP.
     */
    public String pcWifiToken;
    /**
     * Static, so its value is shared by every instance of this activity; connectToPc clears it at
     * the start of each attempt.
     */
    public static volatile boolean connected;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pc_connect;
    }

    @Override
    public boolean isAccountLogin() {return true;}

    @Override
    public void initView() {
        networkHelper = new NetworkChecker(this);
        // With no network the activity closes before any view setup, before the token is read and
        // before the dialog exists.
        if (!networkHelper.isNetworkAvailable()) {
            AppUtilsKt.showToast(this, getResources().getString(R.string.error_network));
            finish();
            return;
        }
        fl_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.connect_pc));
        tv_disconnect.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_disconnect.getPaint().setAntiAlias(true);
        showConnecting();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The launching intent must carry extras. The token is compared with getToken() of each stored
        // device.
        pcWifiToken = bundle.getString("KEY_PC_WIFI_TOKEN");
        boolean isFromHistory = bundle.getBoolean("KEY_IS_HISTORY_ENTER");
        // A history entry makes no request: the screen shows connected only if a stored device
        // still has this token, and otherwise shows failure without the retry link.
        if (isFromHistory) {
            boolean tokenExist = false;
            Iterator<WifiPcDeviceInfo> it = AppState.wifiDeviceList.iterator();
            while (it.hasNext()) {
                if (it.next().getToken().equals(pcWifiToken)) {
                    tokenExist = true;
                    break;
                }
            }
            if (tokenExist) {
                showConnected();
            } else {
                showConnectFailure(false);
            }
        } else {
            connectToPc();
        }
        disconnectDialog = new ConfirmDialog(this);
        disconnectDialog.params.title = getResources().getString(R.string.trans_disconnect);
        disconnectDialog.params.message = getResources().getString(R.string.trans_disconnect_msg);
        disconnectDialog.callback = new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(boolean selected) {
                // Only the first device whose token matches is closed and removed, because the
                // loop breaks after it.
                Iterator<WifiPcDeviceInfo> it = AppState.wifiDeviceList.iterator();
                while (it.hasNext()) {
                    WifiPcDeviceInfo info = it.next();
                    if (info.getToken().equals(pcWifiToken)) {
                        if (info.getSockets() != null && info.getSockets().size() > 0) {
                            // Closes sessions from a copy, so the loop is unaffected if the
                            // device's socket list changes while sessions close.
                            for (WebSocket session : new ArrayList<>(info.getSockets())) {
                                if (session != null && session.isOpen()) {
                                    session.close();
                                }
                            }
                        }
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // on the shared list during iteration.
                        it.remove();
                        break;
                    }
                }
                PcConnectActivity.this.finish();
            }
        };
    }

    /**
     * Being sticky, an event posted before this activity registered is still delivered; removing
     * it at once keeps it from being replayed on a later registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updateMsgReceive(final PcStatusEvent event) {
        EventBus.removeSticky(event);
        // Example: status 1 with the flag set queues what=2 for 4000 ms later and clears the flag.
        // A second status 1 then matches no branch and is ignored.
        if (event.status == 1 && pendingConnectSuccess) {
            messageHandler.sendEmptyMessageDelayed(2, 4 * 1000);
            pendingConnectSuccess = false;
            return;
        }
        if (event.status == 0) {
            messageHandler.sendEmptyMessageDelayed(1, 4 * 1000);
            return;
        }
        // A status of -1 removes the stored device only when both the token and event.ip match;
        // the runnable is posted only if something was removed.
        if (event.status == -1) {
            boolean tokenExist = false;
            Iterator<WifiPcDeviceInfo> it = AppState.wifiDeviceList.iterator();
            while (it.hasNext()) {
                WifiPcDeviceInfo info = it.next();
                if (info.getToken().equals(pcWifiToken) && info.getIp().equals(event.ip)) {
                    tokenExist = true;
                    it.remove();
                    break;
                }
            }
            if (tokenExist) {
                runOnUiThread(new PcConnectRunnable(this, 1));
            }
        }
    }

    /**
     * Static and volatile, so a value set outside this instance is still seen here; only a
     * status-1 event consumes it.
     */
    public static volatile boolean pendingConnectSuccess;
    /**
     * hasTry is true when called from a status-0 message, which shows the retry link, and false on
     * the history path, which hides it.
     */
    public final void showConnectFailure(boolean hasTry) {
        iv_connect_state.setImageResource(R.drawable.ic_pc_connect_fail);
        tv_connect_hint.setTextColor(Color.parseColor("#FFDC2424"));
        tv_connect_hint.setText(getResources().getString(R.string.str_pc_connect_failure));
        tv_try.setVisibility(hasTry ? View.VISIBLE : View.GONE);
        tv_disconnect.setVisibility(View.GONE);
        AppUtilsKt.showToast(this,this.getResources().getString(R.string.hint_trans_disconnect));
        this.connected = true;
    }

    public final void showConnected() {
        iv_connect_state.setImageResource(R.drawable.ic_pc_connect_success);
        tv_connect_hint.setTextColor(Color.parseColor("#FF272A33"));
        tv_connect_hint.setText(getResources().getString(R.string.str_pc_connect_success));
        tv_disconnect.setVisibility(View.VISIBLE);
        connected = true;
    }

    /**
     * Leaves connected unchanged; only connectToPc resets it.
     */
    public final void showConnecting() {
        iv_connect_state.setImageResource(R.drawable.ic_pc_connect_ing);
        tv_connect_hint.setTextColor(Color.parseColor("#FF272A33"));
        tv_connect_hint.setText(getResources().getString(R.string.str_pc_connect_ing));
        tv_try.setVisibility(View.GONE);
        tv_disconnect.setVisibility(View.GONE);
    }

    public final void connectToPc() {
        connected = false;
        // An earlier attempt's runnable and outcome messages go; this attempt has its own 15 s.
        messageHandler.removeCallbacksAndMessages(null);
        // The 15 s runnable is posted before the checks below, so it stays queued even when they
        // return or finish, until onDestroy removes it.
        messageHandler.postDelayed(new PcConnectRunnable(this, 0), 15 * 1000);
        OkHttpClient client = HttpClientHolder.getHttpClient();
        // A null client returns with no toast and no finish, so the screen stays on connecting
        // until the queued runnable runs.
        if (client == null) {
            return;
        }
        if (TextUtils.isEmpty(pcWifiToken)) {
            AppUtilsKt.showToast(this, getResources().getString(R.string.error_device));
            finish();
            return;
        }
        if (TextUtils.isEmpty(AppState.ownIp) || AppState.ownIp.equals("0.0.0.0")) {
            AppUtilsKt.showToast(this, getResources().getString(R.string.error_device));
            finish();
            return;
        }
        if (TextUtils.isEmpty(AppState.deviceName) || TextUtils.isEmpty(AppState.deviceId)) {
            AppUtilsKt.showToast(this, getResources().getString(R.string.error_device));
            finish();
            return;
        }
        // Each attempt starts a new thread for the request.
        new Thread(new PcConnectRequest(this, client)).start();
    }

    @Override
    public void onDestroy() {
        // Removes the pending 4 s messages and the 15 s runnable, so none of them reach the views
        // after the activity is gone.
        messageHandler.removeCallbacksAndMessages(null);
        if (disconnectDialog != null) {
            if (disconnectDialog.isShowing()) {
                disconnectDialog.dismiss();
            }
            disconnectDialog = null;
        }
        super.onDestroy();
    }

    // 1: connection failed, 2: connected
    public final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what=1 comes 4 s after a status-0 event and what=2 comes 4 s after a consumed
            // status-1 event; other codes are ignored.
            switch (msg.what) {
                case 1:
                    showConnectFailure(true);
                    break;
                case 2:
                    showConnected();
                    break;
            }
        }
    };

    @OnClick({R.id.fl_back, R.id.tv_try, R.id.tv_disconnect})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_disconnect:
                // The disconnect dialog opens only while the network is available and only if it
                // is not already showing.
                if (networkHelper.isNetworkAvailable()) {
                    if (disconnectDialog != null && !disconnectDialog.isShowing()) {
                        disconnectDialog.show();
                    }
                } else {
                    AppUtilsKt.showToast(this, getResources().getString(R.string.error_network));
                }
                break;
            case R.id.fl_back:
                finish();
                break;
            // Each retry starts a new attempt, which replaces the 15 s runnable.
            case R.id.tv_try:
                showConnecting();
                connectToPc();
        }
    }
}
