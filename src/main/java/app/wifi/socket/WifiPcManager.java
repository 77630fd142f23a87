package app.wifi.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalrotor.lib_tool.bean.CmdResponseInfo;
import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;
import com.jalrotor.lib_tool.bean.SubCmdWifiInfo;
import com.jalrotor.lib_tool.bean.WifiPcDeviceInfo;
import com.tencent.bugly.crashreport.R;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import json.JsonParser;
import app.media.MediaTypes;
import app.state.AppState;
import task.DelayConstants;
import app.transfer.ui.DeviceTransferActivity;
import ui.TransferServerListener;
import util.JsonUtils;

public class WifiPcManager {

    public ServerListener listener;

    public static WifiPcManager instance;
    public r7.a_2 socket;

    public static Timer timer;
    public static boolean stopped = false;
    public static int tickCount = 0;

    public static WifiPcManager getInstance() {
        if (instance == null) {
            synchronized (WifiPcManager.class) {
                if (instance == null) {
                    instance = new WifiPcManager();
                }
            }

            timer = new Timer();
            timer.schedule(new TimerTask() {
                private static final int ZERO = 0;

                @Override
                public void run() {
                    tickCount = tickCount + 1;

                    if (stopped) {
                        timer.cancel();
                    } else {
                        switch (tickCount) {
                            case 30:
                                new Handler(Looper.getMainLooper()).postDelayed(DelayConstants.TIMEOUT_TASK, ZERO);
                                timer.cancel();
                                break;
                        }
                    }
                }
            }, 1000, 1000);
        }

        return instance;
    }

    public void connect(ServerListener listener) {
        this.listener = listener;

        try {
            if (socket == null) {
                socket = new WifiPcSocket(this, new InetSocketAddress(AppState.port));
                socket.y(3000);
                socket.R();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class WifiPcSocket extends r7.a_2 {

        private final WifiPcManager manager;

        public WifiPcSocket(WifiPcManager manager, InetSocketAddress address) {
            super(address, r7.a_2.B, null);
            this.manager = manager;
        }

        private boolean isUnderRoot(File file) {
            try {
                String root = new File(String.valueOf(AppState.rootPath)).getCanonicalPath();
                String target = file.getCanonicalPath();
                String prefix = root.endsWith(File.separator) ? root : root + File.separator;
                return target.equals(root) || target.startsWith(prefix);
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public void M(i7.b_2 conn, p7.a_2 handshake) {
            Context context = AppState.context;
        }

        @Override
        public void I(i7.b_2 conn, int code, String reason, boolean remote) {
            Context context = AppState.context;
            ServerListener serverListener = manager.listener;
            if (serverListener != null) {
                TransferServerListener callback = (TransferServerListener) serverListener;
                if (conn.c() != null) {
                    String hostAddress = conn.c().getAddress().getHostAddress();
                    SubCmdDeviceInfo device = null;
                    for (SubCmdDeviceInfo item : AppState.deviceList) {
                        if (item.getIp().equals(hostAddress)) {
                            device = item;
                            break;
                        }
                    }
                    DeviceTransferActivity.handleDisconnect(callback.activity, device);
                }
            }
        }

        @Override
        public void K(i7.b_2 conn, String message) {
            ServerListener serverListener = manager.listener;
            if (serverListener != null) {
                TransferServerListener callback = (TransferServerListener) serverListener;
                String reply;
                if (!message.equals("heart")) {
                    if (!JsonUtils.isJson(message)) {
                        return;
                    }
                    Context context = AppState.context;
                    if (conn.c() == null) {
                        return;
                    }
                    String hostAddress = conn.c().getAddress().getHostAddress();
                    Map map = JsonUtils.toMap(message);
                    if (map == null) {
                        return;
                    }
                    // 优先取请求内容，没有则取响应内容
                    Object request = map.get("request");
                    Object body = request == null ? map.get("response") : request;
                    String cmd = String.valueOf(map.get("cmd"));
                    String content = String.valueOf(body);
                    switch (cmd) {
                        case "PROB": {
                            SubCmdDeviceInfo info = (SubCmdDeviceInfo) JsonParser.fromJson(content, SubCmdDeviceInfo.class);
                            if (info == null) {
                                return;
                            }
                            boolean found = false;
                            // 对方是本应用时，记为服务端，不回复
                            if (!TextUtils.isEmpty(info.getAppName()) && (info.getAppName()
                                    .equals(callback.activity.getResources().getString(R.string.app_name)) || info.getAppName()
                                    .equals(callback.activity.getResources().getString(welnofen.filetransfer.syncdata.R.string.app_name_)))) {
                                for (SubCmdDeviceInfo device : AppState.deviceList) {
                                    if (device.getDeviceName().equals(info.getDeviceName())
                                            && device.getDeviceId().equals(info.getDeviceId())) {
                                        device.setHeartTime(System.currentTimeMillis());
                                        device.setServer(true);
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    info.setHeartTime(System.currentTimeMillis());
                                    info.setServer(true);
                                    AppState.deviceList.add(info);
                                }
                                return;
                            }
                            for (SubCmdDeviceInfo device : AppState.deviceList) {
                                if (!device.getDeviceName().equals(info.getDeviceName())
                                        || !device.getDeviceId().equals(info.getDeviceId())) {
                                    continue;
                                }
                                device.setHeartTime(System.currentTimeMillis());
                                device.setPlatform(info.getPlatform());
                                device.setDeviceName(info.getDeviceName());
                                device.setProtocolVersion(info.getProtocolVersion());
                                found = true;
                                break;
                            }
                            if (!found) {
                                info.setHeartTime(System.currentTimeMillis());
                                AppState.deviceList.add(info);
                            }
                            SubCmdDeviceInfo self = new SubCmdDeviceInfo("Android", AppState.deviceName, AppState.deviceId,
                                    AppState.deviceIp, AppState.port, AppState.appName, 3);
                            reply = JsonUtils.toJson(new CmdResponseInfo("PROB", JsonUtils.toJson(self)));
                            break;
                        }
                        case "CONN": {
                            SubCmdDeviceInfo device = null;
                            for (SubCmdDeviceInfo item : AppState.deviceList) {
                                if (item.getIp().equals(hostAddress)) {
                                    device = item;
                                    break;
                                }
                            }
                            DeviceTransferActivity.handleConnect(callback.activity, conn, device, content);
                            return;
                        }
                        case "XFER": {
                            SubCmdDeviceInfo device = null;
                            for (SubCmdDeviceInfo item : AppState.deviceList) {
                                if (item.getIp().equals(hostAddress)) {
                                    device = item;
                                    break;
                                }
                            }
                            DeviceTransferActivity.handleTransfer(callback.activity, conn, device, content);
                            return;
                        }
                        case "PUSH": {
                            SubCmdWifiInfo wifiInfo = (SubCmdWifiInfo) JsonParser.fromJson(content, SubCmdWifiInfo.class);
                            if (wifiInfo == null) {
                                return;
                            }
                            WifiPcDeviceInfo pcDevice = null;
                            for (WifiPcDeviceInfo item : AppState.pcDeviceList) {
                                if (TextUtils.isEmpty(item.getIp())
                                        || !item.getIp().equals(conn.c().getAddress().getHostAddress())) {
                                    continue;
                                }
                                if (item.getSockets() == null) {
                                    item.setSockets(new ArrayList<>());
                                }
                                item.getSockets().add(conn);
                                item.setSockets(item.getSockets());
                                pcDevice = item;
                                break;
                            }
                            // 按保存目录补全缺失的扩展名
                            String path = wifiInfo.getPath();
                            if (path.startsWith(AppState.rootPath + "/Pictures/")) {
                                if (!MediaTypes.isImage(path, false)) {
                                    path = androidx.activity.result.a_2.a(path).append(".jpg").toString();
                                }
                            } else if (path.startsWith(AppState.rootPath + "/Movies/")) {
                                if (!MediaTypes.isVideo(path)) {
                                    path = androidx.activity.result.a_2.a(path).append(".mp4").toString();
                                }
                            } else if (path.startsWith(AppState.rootPath + "/Music/") && !MediaTypes.isAudio(path)) {
                                path = androidx.activity.result.a_2.a(path).append(".mp3").toString();
                            }
                            File file = new File(path);
                            if (!isUnderRoot(file)) {
                                return;
                            }
                            if (file.getParentFile().exists() || file.getParentFile().mkdirs()) {
                                try {
                                    int slashIndex = path.lastIndexOf("/");
                                    int dotIndex = path.lastIndexOf(".");
                                    String savePath = path;
                                    int copyIndex = 1;
                                    // 文件已存在时依次追加 " (n)" 直到找到可用的文件名
                                    while (true) {
                                        File target = new File(savePath);
                                        if (!target.exists()) {
                                            if (target.createNewFile() && pcDevice != null) {
                                                pcDevice.setOrderPushID(wifiInfo.getId());
                                                pcDevice.setOrderPushPath(wifiInfo.getPath());
                                                pcDevice.setOrderPushSavePath(savePath);
                                            }
                                            return;
                                        }
                                        if (slashIndex < dotIndex) {
                                            savePath = path.substring(0, dotIndex) + " (" + copyIndex + ")" + path.substring(dotIndex);
                                        } else {
                                            savePath = path + " (" + copyIndex + ")";
                                        }
                                        copyIndex++;
                                    }
                                } catch (Exception e) {
                                    e.toString();
                                    Context errorContext = AppState.context;
                                    return;
                                }
                            }
                            return;
                        }
                        case "PULL": {
                            SubCmdWifiInfo wifiInfo = (SubCmdWifiInfo) JsonParser.fromJson(content, SubCmdWifiInfo.class);
                            if (wifiInfo == null) {
                                return;
                            }
                            WifiPcDeviceInfo pcDevice = null;
                            for (WifiPcDeviceInfo item : AppState.pcDeviceList) {
                                if (TextUtils.isEmpty(item.getIp())
                                        || !item.getIp().equals(conn.c().getAddress().getHostAddress())) {
                                    continue;
                                }
                                if (item.getSockets() == null) {
                                    item.setSockets(new ArrayList<>());
                                }
                                item.getSockets().add(conn);
                                item.setSockets(item.getSockets());
                                pcDevice = item;
                                break;
                            }
                            if (pcDevice != null) {
                                File file = new File(wifiInfo.getPath());
                                if (file.exists() && !file.isDirectory() && isUnderRoot(file)) {
                                    pcDevice.setOrderPullID(wifiInfo.getId());
                                    pcDevice.setOrderPullPath(wifiInfo.getPath());
                                }
                            }
                            return;
                        }
                        default:
                            return;
                    }
                } else {
                    reply = AppState.deviceId;
                }
                conn.b(reply);
            }
        }

        @Override
        public void J(i7.b_2 conn, Exception ex) {
            ex.toString();
            Context context = AppState.context;

            stopped = false;

            try {
                r7.a_2 server = manager.socket;
                if (server != null) {
                    server.S();
                    manager.socket = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 换一个端口重新启动服务
            AppState.port--;
            manager.connect(manager.listener);
        }

        @Override
        public void L(i7.b_2 conn, ByteBuffer message) {
            ServerListener serverListener = manager.listener;
            if (serverListener != null) {
                TransferServerListener callback = (TransferServerListener) serverListener;
                if (conn.c() != null) {
                    String hostAddress = conn.c().getAddress().getHostAddress();
                    SubCmdDeviceInfo device = null;
                    for (SubCmdDeviceInfo item : AppState.deviceList) {
                        if (item.getIp().equals(hostAddress)) {
                            device = item;
                            break;
                        }
                    }
                    if (device != null) {
                        DeviceTransferActivity.handleBinary(callback.activity, conn, device, message);
                    }
                }
            }
        }

        @Override
        public void N() {
            int port = AppState.port;
            Context context = AppState.context;

            stopped = true;
        }
    }

    /**
     * 界面回调
     */
    public interface ServerListener {}
}
