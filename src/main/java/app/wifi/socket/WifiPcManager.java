/*
 * Runs the WebSocket server that remote peers talk to, and routes each text frame by its cmd field
 * into the shared AppState device lists and the transfer activity. getInstance creates the
 * singleton and starts a one-second watchdog that posts a timeout task if onStart has not fired
 * within 30 ticks. connect must then be called with an ActivityServerListener, since every handler
 * casts to it. Text frames carry discovery, connect, transfer, push and pull commands, and binary
 * frames go to the matched device's file handler. If the server itself fails, it is rebuilt on the
 * next lower port.
 */
package app.wifi.socket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalrotor.lib_tool.bean.CmdResponseInfo;
import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;
import com.jalrotor.lib_tool.bean.SubCmdWifiInfo;
import com.jalrotor.lib_tool.bean.WifiPcDeviceInfo;
import welnofen.filetransfer.syncdata.R;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import app.media.MediaTypes;
import app.state.AppState;
import task.DelayConstants;
import app.transfer.ui.DeviceTransferActivity;
import app.transfer.JsonUtil;
import app.transfer.ui.ActivityServerListener;
import app.util.AppUtilsKt;

public class WifiPcManager {

    /**
     * Set by connect. It must be an ActivityServerListener, because the handlers cast it to reach
     * the activity; while it is null, text and binary frames are ignored.
     */
    public ServerListener listener;

    public static WifiPcManager instance;
    /**
     * Non-null once connect has built it; onError clears it so the next connect builds a fresh
     * server.
     */
    public WebSocketServer server;

    /**
     * Startup watchdog, created by getInstance and cancelled by its own task.
     */
    public static Timer timer;
    /**
     * Written by onStart and onError, and read by the watchdog on each tick to decide whether to
     * stop.
     */
    public static boolean serverStarted = false;
    /**
     * Counts watchdog ticks and is never reset, so the timeout fires on exactly the thirtieth
     * tick.
     */
    public static int tickCount = 0;

    public static WifiPcManager getInstance() {
        // The watchdog is scheduled in the same outer branch, so it starts only on a call that
        // found no instance.
        if (instance == null) {
            synchronized (WifiPcManager.class) {
                if (instance == null) {
                    instance = new WifiPcManager();
                }
            }

            timer = new Timer();
            // First run after one second, then every second, on the Timer's own thread.
            timer.schedule(new TimerTask() {
                private static final int ZERO = 0;

                @Override
                public void run() {
                    tickCount = tickCount + 1;

                    // Once the server reports it has started, the watchdog stops without running
                    // the timeout.
                    if (serverStarted) {
                        timer.cancel();
                    } else {
                        switch (tickCount) {
                            // With a 1000 ms period, tick 30 lands about 30 seconds after
                            // scheduling. The timeout task is posted to the main looper so it runs
                            // on the UI thread, and the timer then stops.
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

    /**
     * Records the listener on every call but builds and starts the server only once; later calls
     * just swap the listener that the running server reads.
     */
    public void connect(ServerListener listener) {
        this.listener = listener;

        try {
            if (server == null) {
                // Binds to whatever AppState.port holds at this moment; onError lowers that port
                // before calling here again.
                server = new WifiPcSocket(this, new InetSocketAddress(AppState.port));
                server.setConnectionLostTimeout(3000);
                // start launches the server thread and returns at once; binding happens on that
                // thread.
                server.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles every server event. Each handler reads the manager's listener fresh, so a listener
     * swapped by connect takes effect from the next frame.
     */
    public class WifiPcSocket extends WebSocketServer {

        private final WifiPcManager manager;

        /**
         * Holds the manager explicitly; the handlers read its listener and server fields through
         * it.
         */
        public WifiPcSocket(WifiPcManager manager, InetSocketAddress address) {
            super(address);
            this.manager = manager;
        }

        /**
         * Canonical paths resolve '..' segments and symbolic links before the prefix test. With
         * root /sdcard the prefix is /sdcard/, so /sdcard/a/../b resolves to /sdcard/b and passes,
         * while the sibling /sdcard2/x fails. Any I/O error while resolving counts as outside.
         */
        private boolean isUnderRoot(File file) {
            try {
                String root = new File(String.valueOf(AppState.storageRoot)).getCanonicalPath();
                String target = file.getCanonicalPath();
                String prefix = root.endsWith(File.separator) ? root : root + File.separator;
                return target.equals(root) || target.startsWith(prefix);
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            // Removes the closed connection from every Wi-Fi device's socket list, whether or not
            // a listener is set.
            for (WifiPcDeviceInfo item : AppState.wifiDeviceList) {
                if (item.getSockets() != null) item.getSockets().remove(conn);
            }
            ServerListener serverListener = manager.listener;
            if (serverListener != null) {
                ActivityServerListener callback = (ActivityServerListener) serverListener;
                // Looks up the discovered device by the peer's IP; if none matches, cleanupDevice
                // receives null.
                if (conn.getRemoteSocketAddress() != null) {
                    String hostAddress = conn.getRemoteSocketAddress().getAddress().getHostAddress();
                    SubCmdDeviceInfo device = null;
                    for (SubCmdDeviceInfo item : AppState.deviceList) {
                        if (item.getIp().equals(hostAddress)) {
                            device = item;
                            break;
                        }
                    }
                    DeviceTransferActivity.cleanupDevice(callback.activity, device);
                }
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            // Only frames that arrive while a listener is set are handled. The text heart is a
            // keep-alive answered with this device's ID; any other text must pass isJson and parse
            // to a map.
            ServerListener serverListener = manager.listener;
            if (serverListener != null) {
                ActivityServerListener callback = (ActivityServerListener) serverListener;
                String reply;
                if (!message.equals("heart")) {
                    if (!AppUtilsKt.isJson(message)) {
                        return;
                    }
                    if (conn.getRemoteSocketAddress() == null) {
                        return;
                    }
                    String hostAddress = conn.getRemoteSocketAddress().getAddress().getHostAddress();
                    Map map = AppUtilsKt.jsonToMap(message);
                    if (map == null) {
                        return;
                    }
                    // 优先取请求内容，没有则取响应内容
                    Object request = map.get("request");
                    Object body = request == null ? map.get("response") : request;
                    // String.valueOf turns a missing cmd into the text null, which falls to
                    // default. A missing body likewise becomes the string null, which the parsers
                    // below receive.
                    String cmd = String.valueOf(map.get("cmd"));
                    String content = String.valueOf(body);
                    switch (cmd) {
                        case "PROB": {
                            SubCmdDeviceInfo info = (SubCmdDeviceInfo) JsonUtil.fromJson(content, SubCmdDeviceInfo.class);
                            if (info == null) {
                                return;
                            }
                            // Set when an existing entry with the same name and ID is refreshed
                            // rather than a new one added.
                            boolean found = false;
                            // 对方是本应用时，记为服务端，不回复
                            if (!TextUtils.isEmpty(info.getAppName()) && (info.getAppName()
                                    .equals(callback.activity.getResources().getString(R.string.app_name)) || info.getAppName()
                                    .equals(callback.activity.getResources().getString(R.string.app_name_)))) {
                                // Devices match on both name and ID, never on IP. A match only
                                // gets its heartbeat time refreshed and its server flag set.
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
                            // For other peers, refresh the entry matched by name and ID, copying
                            // platform and protocol version, or append the parsed info as a new
                            // entry.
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
                            // The reply carries this device's own details as JSON nested inside a
                            // PROB response, so the inner object is serialized twice.
                            SubCmdDeviceInfo self = new SubCmdDeviceInfo("Android", AppState.deviceName, AppState.deviceId,
                                    AppState.ownIp, AppState.port, AppState.pcPort, 3);
                            reply = AppUtilsKt.toJson(new CmdResponseInfo("PROB", AppUtilsKt.toJson(self)));
                            break;
                        }
                        case "CONN": {
                            // Devices are matched by IP here, and the handler gets null when no
                            // entry matches. CONN and XFER send nothing from this method; the
                            // activity handler receives the connection.
                            SubCmdDeviceInfo device = null;
                            for (SubCmdDeviceInfo item : AppState.deviceList) {
                                if (item.getIp().equals(hostAddress)) {
                                    device = item;
                                    break;
                                }
                            }
                            DeviceTransferActivity.handleConnectCommand(callback.activity, conn, device, content);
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
                            DeviceTransferActivity.handleTransferCommand(callback.activity, conn, device, content);
                            return;
                        }
                        case "PUSH": {
                            // A push request reserves an empty file named after the requested
                            // path; no reply is sent from here.
                            SubCmdWifiInfo wifiInfo = (SubCmdWifiInfo) JsonUtil.fromJson(content, SubCmdWifiInfo.class);
                            if (wifiInfo == null) {
                                return;
                            }
                            WifiPcDeviceInfo pcDevice = null;
                            // Matches the Wi-Fi device by peer IP and attaches this connection to
                            // its socket list once, creating the list if absent. pcDevice stays
                            // null when no entry matches.
                            for (WifiPcDeviceInfo item : AppState.wifiDeviceList) {
                                if (TextUtils.isEmpty(item.getIp())
                                        || !item.getIp().equals(conn.getRemoteSocketAddress().getAddress().getHostAddress())) {
                                    continue;
                                }
                                if (item.getSockets() == null) {
                                    item.setSockets(new ArrayList<>());
                                }
                                if (!item.getSockets().contains(conn)) item.getSockets().add(conn);
                                item.setSockets(item.getSockets());
                                pcDevice = item;
                                break;
                            }
                            // 按保存目录补全缺失的扩展名
                            String path = wifiInfo.getPath();
                            // Example with root /sdcard: /sdcard/Pictures/cat becomes
                            // /sdcard/Pictures/cat.jpg, while /sdcard/Pictures/cat.png is kept.
                            // Paths outside these three folders are left as sent.
                            if (path.startsWith(AppState.storageRoot + "/Pictures/")) {
                                if (!MediaTypes.isImageFile(path, false)) {
                                    path = new StringBuilder(path).append(".jpg").toString();
                                }
                            } else if (path.startsWith(AppState.storageRoot + "/Movies/")) {
                                if (!MediaTypes.isVideoFile(path)) {
                                    path = new StringBuilder(path).append(".mp4").toString();
                                }
                            } else if (path.startsWith(AppState.storageRoot + "/Music/") && !MediaTypes.isAudioFile(path)) {
                                path = new StringBuilder(path).append(".mp3").toString();
                            }
                            // The root check runs on the final path, after any extension has been
                            // appended.
                            File file = new File(path);
                            if (!isUnderRoot(file)) {
                                return;
                            }
                            // If the parent directory cannot be created, the request ends
                            // silently.
                            if (file.getParentFile().exists() || file.getParentFile().mkdirs()) {
                                try {
                                    // Comparing the last slash with the last dot tells whether the
                                    // file name itself has an extension. For /sdcard/a.b/c the dot
                                    // lies in a directory name, so the counter goes at the end.
                                    int slashIndex = path.lastIndexOf("/");
                                    int dotIndex = path.lastIndexOf(".");
                                    String savePath = path;
                                    int copyIndex = 1;
                                    // 文件已存在时依次追加 " (n)" 直到找到可用的文件名
                                    while (true) {
                                        // Each candidate is built from the original path, not from
                                        // the previous candidate: /sdcard/Movies/v.mp4 is tried as
                                        // v.mp4, then v (1).mp4, v (2).mp4 and so on.
                                        File target = new File(savePath);
                                        if (!target.exists()) {
                                            // createNewFile reserves the name on disk. The push
                                            // order is recorded only when that succeeds and a
                                            // device matched: OrderPushPath holds the requested
                                            // path and OrderPushSavePath the name actually
                                            // created. Either way, the loop ends at the first free
                                            // name.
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
                                    // Any failure while creating the file ends the request without
                                    // a reply.
                                    e.toString();
                                    return;
                                }
                            }
                            return;
                        }
                        case "PULL": {
                            // A pull is recorded only when the peer is a known Wi-Fi device and
                            // the path names an existing regular file under the storage root.
                            // Otherwise nothing is stored, and no reply is sent either way.
                            SubCmdWifiInfo wifiInfo = (SubCmdWifiInfo) JsonUtil.fromJson(content, SubCmdWifiInfo.class);
                            if (wifiInfo == null) {
                                return;
                            }
                            WifiPcDeviceInfo pcDevice = null;
                            for (WifiPcDeviceInfo item : AppState.wifiDeviceList) {
                                if (TextUtils.isEmpty(item.getIp())
                                        || !item.getIp().equals(conn.getRemoteSocketAddress().getAddress().getHostAddress())) {
                                    continue;
                                }
                                if (item.getSockets() == null) {
                                    item.setSockets(new ArrayList<>());
                                }
                                if (!item.getSockets().contains(conn)) item.getSockets().add(conn);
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
                        // Unknown commands, including a missing cmd, are dropped without a reply.
                        default:
                            return;
                    }
                } else {
                    reply = AppState.deviceId;
                }
                // Reached only from PROB and the heartbeat; every other branch returns first.
                conn.send(reply);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.toString();
            // A connection's own error is followed by its onClose; only a server error (conn null,
            // e.g. the port could not be bound) moves the server to another port.
            if (conn != null) {
                return;
            }

            // Cleared so that a watchdog still running does not stop before the restarted server
            // calls onStart.
            serverStarted = false;

            try {
                // The field must be null for connect to build a new server; it is cleared only
                // after stop returns.
                WebSocketServer server = manager.server;
                if (server != null) {
                    server.stop();
                    manager.server = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 换一个端口重新启动服务
            AppState.port--;
            // Example: if port 8080 fails to bind, the server is rebuilt on 8079 with the same
            // listener, and each further failure steps down by one more.
            manager.connect(manager.listener);
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer message) {
            // Binary frames reach handleFileData only when the peer's IP matches a discovered
            // device; otherwise they are dropped.
            ServerListener serverListener = manager.listener;
            if (serverListener != null) {
                ActivityServerListener callback = (ActivityServerListener) serverListener;
                if (conn.getRemoteSocketAddress() != null) {
                    String hostAddress = conn.getRemoteSocketAddress().getAddress().getHostAddress();
                    SubCmdDeviceInfo device = null;
                    for (SubCmdDeviceInfo item : AppState.deviceList) {
                        if (item.getIp().equals(hostAddress)) {
                            device = item;
                            break;
                        }
                    }
                    if (device != null) {
                        DeviceTransferActivity.handleFileData(callback.activity, conn, device, message);
                    }
                }
            }
        }

        @Override
        public void onStart() {

            // Stops the startup watchdog on its next tick, before the 30-tick timeout.
            serverStarted = true;
        }
    }

    /**
     * 界面回调
     */
    public interface ServerListener {}
}
