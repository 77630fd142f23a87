/*
 * Runs the command side of file exchange with peer devices and PCs over WebSockets. sendToDevice
 * lazily opens a command or file client per device and sends messages through it. A listener on
 * that client routes incoming JSON by its "cmd" field to static handlers, which the server side
 * can also call with its own socket. handleConnectCommand runs the connect handshake,
 * handleTransferCommand announces, accepts and starts file transfers, handleFileData appends
 * received chunks, and cleanupDevice reports unfinished transfers when a peer goes away. They
 * share state through the AppState lists and the token, transfer JSON strings and received length
 * stored on each SubCmdDeviceInfo, so an "info" message must be handled before its data arrives.
 */
package app.transfer.ui;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import app.files.FileSizeUtils;
import json.JsonParser;
import sync.registry.TransferRegistry;
import app.state.AppState;
import app.task.ActionRunnable;
import app.transfer.FileTransferClient;
import app.transfer.JsonUtil;
import app.util.AllowEvent;
import app.util.AppUtilsKt;
import app.util.ClearEvent;
import app.util.EventBus;
import app.util.FileTransEvent;
import app.util.FileUtils;
import app.util.SendProgressEvent;
import app.util.ReceiveProgressEvent;
import app.util.PcStatusEvent;
import app.util.RefuseEvent;
import app.wifi.socket.ConnectionManager;
import app.wifi.socket.PushSocketClient;
import app.wifi.socket.SocketClient;
import app.wifi.socket.WifiPcManager;
import com.jalrotor.lib_tool.bean.CmdInfo;
import com.jalrotor.lib_tool.bean.CmdRequestInfo;
import com.jalrotor.lib_tool.bean.CmdResponseInfo;
import com.jalrotor.lib_tool.bean.FileInfo;
import com.jalrotor.lib_tool.bean.SubCmdConnectInfo;
import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;
import com.jalrotor.lib_tool.bean.SubCmdTransInfo;
import com.jalrotor.lib_tool.bean.WifiPcDeviceInfo;
import welnofen.filetransfer.syncdata.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;

import welnofen.filetransfer.syncdata.activity.PcConnectActivity;

/**
 * The handlers are static and take the activity plus an optional WebSocket. A null socket means
 * this side is the client, so replies go through the device's own cmdClient or fileClient. A
 * non-null socket means the message came in on a server connection and the reply goes back on it.
 */
public abstract class DeviceTransferActivity extends TransferBaseActivity {

    public static final int STATE_IDLE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation registers a new ActivityServerListener bound to this instance with the
        // shared WifiPcManager.
        WifiPcManager.getInstance().connect(new ActivityServerListener(this));
    }

    /**
     * A null deviceInfo is a no-op. At most one command client and one file client are kept per
     * device. A client is created and connected only when its field is still null. The message is
     * then sent only if that client is open; otherwise it is dropped without error. A new listener
     * is built on every call but used only when a client is created.
     */
    public void sendToDevice(SubCmdDeviceInfo deviceInfo, String msg, boolean isTransfer) {
        if (deviceInfo == null) {
            return;
        }

        // Lazily creates the shared ConnectionManager that every client built here is given.
        if (ConnectionManager.instance == null) {
            synchronized (ConnectionManager.class) {
                if (ConnectionManager.instance == null) {
                    ConnectionManager.instance = new ConnectionManager();
                }
            }
        }
        ConnectionManager manager = ConnectionManager.instance;

        // The listener captures deviceInfo, so every message on this device's clients is handled
        // on behalf of that device, and its replies go through the device's fields rather than a
        // server socket.
        ConnectionManager.ConnectionListener listener = new ConnectionManager.ConnectionListener() {
            @Override
            public void handleMessage(String message) {
                // 非JSON消息为心跳，内容是设备ID
                if (!AppUtilsKt.isJson(message)) {
                    // A heartbeat is matched by exact device ID against the raw text. Only the
                    // first match has its heart time refreshed, and an ID not in the list is
                    // ignored.
                    for (SubCmdDeviceInfo info : AppState.deviceList) {
                        if (info.getDeviceId().equals(message)) {
                            info.setHeartTime(System.currentTimeMillis());
                            return;
                        }
                    }
                    return;
                }
                // A message that does not parse to a map is ignored.
                Map map = AppUtilsKt.jsonToMap(message);
                if (map != null) {
                    // "response" takes precedence over "request". If both are missing,
                    // String.valueOf turns the null into the text "null", which the handlers
                    // receive as the body.
                    Object objResponse = map.get("response");
                    if (objResponse == null) {
                        objResponse = map.get("request");
                    }
                    // A missing "cmd" becomes "null", which matches no case, so the message is
                    // ignored.
                    String cmd = String.valueOf(map.get("cmd"));
                    String response = String.valueOf(objResponse);
                    switch (cmd) {
                        case "PROB":
                            // Probe replies only update an existing entry, matched on both IP and
                            // device ID; no entry is added for an unknown device, and only the
                            // first match is changed.
                            SubCmdDeviceInfo probeInfo = (SubCmdDeviceInfo) JsonUtil.fromJson(response, SubCmdDeviceInfo.class);
                            for (SubCmdDeviceInfo info : AppState.deviceList) {
                                if (info.getIp().equals(probeInfo.getIp()) && info.getDeviceId().equals(probeInfo.getDeviceId())) {
                                    info.setPlatform(probeInfo.getPlatform());
                                    info.setDeviceName(probeInfo.getDeviceName());
                                    info.setProtocolVersion(probeInfo.getProtocolVersion());
                                    break;
                                }
                            }
                            break;
                        case "CONN":
                            // A null socket marks this as the client side, so handleConnectCommand
                            // replies through deviceInfo's clients.
                            handleConnectCommand(DeviceTransferActivity.this, null, deviceInfo, response);
                            break;
                        case "XFER":
                            handleTransferCommand(DeviceTransferActivity.this, null, deviceInfo, response);
                            break;
                        // PERM and any unlisted command are accepted and ignored.
                        case "PERM":
                            break;
                    }
                }
            }

            // Binary frames carry file data from peers below protocol v3.
            @Override
            public void handleBinary(ByteBuffer message) {
                // Routes the frame to handleFileData with no socket. That method relies on the
                // receive and saved contents already set by the "info" handler.
                handleFileData(DeviceTransferActivity.this, null, deviceInfo, message);
            }

            // The peer's server closed this client, as the server side does on its own close.
            @Override
            public void handleDisconnect() {
                // Passes the same captured device, so the entry whose name and ID match it is
                // dropped from AppState.deviceList.
                cleanupDevice(DeviceTransferActivity.this, deviceInfo);
            }
        };

        // isTransfer chooses the file client (PushSocketClient) or the command client
        // (SocketClient); the two are created and stored independently.
        if (isTransfer) {
            if (deviceInfo.getFileClient() == null) {
                URI uri = URI.create(new StringBuilder("ws://").append(deviceInfo.getIp()).append(":")
                        .append(deviceInfo.getPort()).toString());
                WebSocketClient client = new PushSocketClient(manager, uri, listener);
                try {
                    // connectBlocking waits at most 1000 ms and its result is not checked. The
                    // client is stored even if it did not open or the wait was interrupted, so
                    // later calls reuse it and rely on the isOpen checks before sending.
                    if (client.getReadyState() == ReadyState.NOT_YET_CONNECTED) {
                        client.connectBlocking(1000L, TimeUnit.MILLISECONDS);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                deviceInfo.setFileClient(client);
            }
        } else if (deviceInfo.getCmdClient() == null) {
            URI uri = URI.create(new StringBuilder("ws://").append(deviceInfo.getIp()).append(":")
                    .append(deviceInfo.getPort()).toString());
            WebSocketClient client = new SocketClient(manager, uri, listener);
            try {
                if (client.getReadyState() == ReadyState.NOT_YET_CONNECTED) {
                    client.connectBlocking(1000L, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            deviceInfo.setCmdClient(client);
        }

        // Sends over the client chosen by isTransfer, only while it is open.
        if (isTransfer) {
            if (deviceInfo.getFileClient() != null && deviceInfo.getFileClient().isOpen()) {
                deviceInfo.getFileClient().send(msg);
            }
        } else {
            if (deviceInfo.getCmdClient() != null && deviceInfo.getCmdClient().isOpen()) {
                deviceInfo.getCmdClient().send(msg);
            }
        }
    }

    /**
     * There are two branches. A non-null device whose name is not "unknown" is a peer device doing
     * the accept, reject, open or close handshake. Anything else is treated as a PC connection and
     * needs a non-null remoteSocket for "wifi" and "close". An unparsable body or an empty subcmd
     * shows the version dialog for a known device, and DeviceDialogTask 1 otherwise.
     */
    public static void handleConnectCommand(DeviceTransferActivity activity, WebSocket remoteSocket,
                                            SubCmdDeviceInfo deviceInfo, String body) {
        SubCmdConnectInfo info = new JsonParser().fromJson(body, SubCmdConnectInfo.class);
        // A device still named "unknown", for example one that has not answered a probe, falls
        // through to the PC branch below.
        if (deviceInfo != null && !deviceInfo.getDeviceName().equals("unknown")) {
            if (info == null || TextUtils.isEmpty(info.getSubcmd())) {
                activity.showVersionDialog(deviceInfo.getProtocolVersion());
                return;
            }
            switch (info.getSubcmd()) {
                case "accept":
                    // A non-empty token marks the device as connected: handleFileData and the
                    // pre-v3 send loop keep going only while it is set, and "close" clears it.
                    deviceInfo.setToken(activity.getResources().getString(R.string.app_name));
                    // The choice depends on the current screen. On FileTransActivity only a
                    // FileTransEvent is posted. Elsewhere ActionRunnable runs on the UI thread,
                    // and on MainActivity an AllowEvent is also posted.
                    if (AppState.currentScreen.equals("FileTransActivity")) {
                        EventBus.post(new FileTransEvent());
                    } else {
                        activity.runOnUiThread(new ActionRunnable(activity, deviceInfo));
                        if (AppState.currentScreen.equals("MainActivity")) {
                            EventBus.post(new AllowEvent());
                        }
                    }
                    return;
                case "reject":
                    EventBus.post(new RefuseEvent());
                    return;
                case "open":
                    // The connect request is shown as a dialog on the UI thread; remoteSocket is
                    // passed as is and may be null on the client side.
                    activity.runOnUiThread(new ConnectDialogTask(activity, deviceInfo, remoteSocket, info, 0));
                    return;
                case "close":
                    // A close for a device that never got a token only shows DeviceDialogTask 2
                    // and leaves connectedDeviceList as it is.
                    if (TextUtils.isEmpty(deviceInfo.getToken())) {
                        activity.runOnUiThread(new DeviceDialogTask(activity, 2));
                        return;
                    }
                    // Clearing the token stops a pre-v3 send loop at its next chunk and makes
                    // later handleFileData calls fail the receive.
                    deviceInfo.setToken("");
                    // Only the first entry matching both name and ID is removed, and the loop
                    // stops right after the removal so it does not continue over the changed list.
                    for (SubCmdDeviceInfo connected : AppState.connectedDeviceList) {
                        if (connected.getDeviceName().equals(deviceInfo.getDeviceName())
                                && connected.getDeviceId().equals(deviceInfo.getDeviceId())) {
                            AppState.connectedDeviceList.remove(connected);
                            break;
                        }
                    }
                    if (AppState.currentScreen.equals("FileTransActivity")) {
                        EventBus.post(new ClearEvent());
                    }
                    return;
                default:
                    return;
            }
        }

        // PC branch: the peer is identified by the token in the message body, not by deviceInfo.
        if (info == null || TextUtils.isEmpty(info.getSubcmd())) {
            activity.runOnUiThread(new DeviceDialogTask(activity, 1));
        } else if (info.getSubcmd().equals("wifi")) {
            boolean isExist = false;
            // The first PC entry with the same token gets the socket's current IP, and the socket
            // is appended to its socket list, which is created on first use.
            for (WifiPcDeviceInfo pcDeviceInfo : AppState.wifiDeviceList) {
                if (pcDeviceInfo.getToken().equals(info.getToken())) {
                    isExist = true;
                    pcDeviceInfo.setIp(remoteSocket.getRemoteSocketAddress().getAddress().getHostAddress());
                    if (pcDeviceInfo.getSockets() == null) {
                        pcDeviceInfo.setSockets(new ArrayList<WebSocket>());
                    }
                    pcDeviceInfo.getSockets().add(remoteSocket);
                    pcDeviceInfo.setSockets(pcDeviceInfo.getSockets());
                    break;
                }
            }
            // The CONN reply is "accept" for a known token and "reject" with code 1 otherwise. If
            // the socket has already closed, nothing is sent and no status event is posted;
            // PcConnectActivity.connected is set only after an accept was sent.
            if (isExist) {
                SubCmdConnectInfo responseInfo = new SubCmdConnectInfo("accept");
                CmdResponseInfo cmdResponseInfo = new CmdResponseInfo("CONN", responseInfo);
                if (!remoteSocket.isOpen()) {
                    return;
                }
                remoteSocket.send(AppUtilsKt.toJson(cmdResponseInfo));
                PcConnectActivity.connected = true;
                // 发送通知提示用户PC连接成功
                EventBus.post(new PcStatusEvent(1, remoteSocket.getRemoteSocketAddress().getAddress().getHostAddress()));
            } else {
                SubCmdConnectInfo responseInfo = new SubCmdConnectInfo("reject", 1);
                CmdResponseInfo cmdResponseInfo = new CmdResponseInfo("CONN", responseInfo);
                if (!remoteSocket.isOpen()) {
                    return;
                }
                remoteSocket.send(AppUtilsKt.toJson(cmdResponseInfo));
                // 发送通知提示用户PC连接失败
                EventBus.post(new PcStatusEvent(0, remoteSocket.getRemoteSocketAddress().getAddress().getHostAddress()));
            }

        } else if (info.getSubcmd().equals("close")) {
            // 发送通知提示PC断开连接
            String ip = remoteSocket.getRemoteSocketAddress().getAddress().getHostAddress();
            // The disconnect status (-1) is posted only while PcConnectActivity is the current
            // screen; otherwise the close is ignored.
            if (AppState.currentScreen.equals("PcConnectActivity")) {
                EventBus.post(new PcStatusEvent(-1, ip));
            }

        } else {
            // Any other subcmd from an unknown peer shows DeviceDialogTask 0.
            activity.runOnUiThread(new DeviceDialogTask(activity, 0));
        }
    }

    /**
     * A null or "unknown" device shows DeviceDialogTask 3. An unparsable body or empty subcmd
     * shows the version dialog. "info" either reports the result of this side's send (type 0) or
     * announces an incoming contact, SMS or file. "pull" and "push" either carry a result or ask
     * this side to start sending; other subcmds are ignored.
     */
    public static void handleTransferCommand(DeviceTransferActivity activity, WebSocket remoteSocket,
                                             SubCmdDeviceInfo deviceInfo, String body) {
        if (deviceInfo == null || deviceInfo.getDeviceName().equals("unknown")) {
            activity.runOnUiThread(new DeviceDialogTask(activity, 3));
            return;
        }

        SubCmdTransInfo info = (SubCmdTransInfo) JsonUtil.fromJson(body, SubCmdTransInfo.class);
        if (info == null || TextUtils.isEmpty(info.getSubcmd())) {
            activity.showVersionDialog(deviceInfo.getProtocolVersion());
            return;
        }

        switch (info.getSubcmd()) {
            case "info": {
                // Type 0 is the peer's report on a file this side sent. A result of -1 becomes
                // progress -1 with state 4, the same pair cleanupDevice posts for an interrupted
                // send; any other result becomes 100 with state 3. Both keep the task ID.
                if (info.getType() == 0) {
                    Object event = info.getResult() == -1
                            ? new SendProgressEvent(deviceInfo.getIp(), info.getName(), info.getPath(), -1, 4, info.getId())
                            : new SendProgressEvent(deviceInfo.getIp(), info.getName(), info.getPath(), 100, 3, info.getId());
                    EventBus.post(event);
                    return;
                }
                // path is captured before info is modified further down. The data-connection hash
                // must use the peer's path, not the local save path.
                final String path = info.getPath();
                String name = info.getName();
                long taskId = info.getId();
                // Contact and SMS announcements carry their data in the name itself, split around
                // a string resource, so no file data follows them.
                boolean isContact = FileUtils.isContact(activity, path);
                if (isContact && info.getType() == 2) {
                    // These start empty so the failure event still has values when the split fails
                    // before they are set.
                    String noticeName = "";
                    String noticePath = "";
                    try {
                        // A name without the separator yields a single element, so splits[1]
                        // throws. The catch then sends a -1 result, posts the failure event with
                        // empty names and shows DeviceDialogTask 4.
                        String[] splits = name.split(activity.getResources()
                                .getString(welnofen.filetransfer.syncdata.R.string.str_normal_udid));

                        noticeName = splits[0] + activity.getResources()
                                .getString(welnofen.filetransfer.syncdata.R.string.str_normal_udid)
                                + splits[1];
                        noticePath = activity.getResources()
                                .getString(welnofen.filetransfer.syncdata.R.string.str_contact_udid)
                                + System.currentTimeMillis();

                        // 保存联系人
                        FileUtils.saveContact(activity, splits[0], splits[1]);

                        // 保存至手机成功
                        Object data = new SubCmdTransInfo(
                                remoteSocket == null ? "pull" : "push",
                                taskId, name, path, 0);
                        // 需要兼容v3以下版本
                        if (deviceInfo.getProtocolVersion() < 3) {
                            // Below v3 the payload is replaced by its JSON string. The reply's
                            // data field is then a string nested in the outer JSON, which is the
                            // form such peers expect.
                            data = AppUtilsKt.toJson(data);
                        }
                        CmdResponseInfo cmdResponseInfo = new CmdResponseInfo("XFER", data);
                        // Without a server socket the reply goes over the command client and is
                        // dropped if that client is closed.
                        if (remoteSocket == null) {
                            if (deviceInfo.getCmdClient() != null && deviceInfo.getCmdClient().isOpen()) {
                                deviceInfo.getCmdClient().send(AppUtilsKt.toJson(cmdResponseInfo));
                            }
                        } else if (remoteSocket.isOpen()) {
                            remoteSocket.send(AppUtilsKt.toJson(cmdResponseInfo));
                        }
                        // A stored contact is reported as progress 100 with state 6; the failure
                        // path uses -1 with state 7.
                        EventBus.post(new ReceiveProgressEvent(deviceInfo.getIp(), noticeName, noticePath, 100, 6));
                        return;
                    } catch (Exception | OutOfMemoryError e) {
                        Object data = new SubCmdTransInfo(
                                remoteSocket == null ? "pull" : "push",
                                taskId, name, path, -1);
                        // 需要兼容v3以下版本
                        if (deviceInfo.getProtocolVersion() < 3) {
                            data = AppUtilsKt.toJson(data);
                        }
                        CmdResponseInfo cmdResponseInfo = new CmdResponseInfo("XFER", data);
                        if (remoteSocket == null) {
                            if (deviceInfo.getCmdClient() != null && deviceInfo.getCmdClient().isOpen()) {
                                deviceInfo.getCmdClient().send(AppUtilsKt.toJson(cmdResponseInfo));
                            }
                        } else if (remoteSocket.isOpen()) {
                            remoteSocket.send(AppUtilsKt.toJson(cmdResponseInfo));
                        }
                        EventBus.post(new ReceiveProgressEvent(deviceInfo.getIp(), noticeName, noticePath, -1, 7));
                        // Only the contact failure also shows a dialog (DeviceDialogTask 4); the
                        // SMS failure below does not.
                        activity.runOnUiThread(new DeviceDialogTask(activity, 4));
                        return;
                    }
                }

                // SMS announcements are type 4 and are written as an HTML file under the external
                // storage folder named after the app, in its SMS subfolder.
                if (FileUtils.isSms(activity, path) && info.getType() == 4) {
                    String noticeName = "";
                    String noticePath = "";
                    try {
                        String folderPath = Environment.getExternalStorageDirectory() + "/"
                                + activity.getResources().getString(R.string.app_name) + "/SMS";
                        // The candidate name is the current time in milliseconds plus ".html", so
                        // 12345 gives "12345.html" before uniqueFileName adjusts it.
                        String savePath = folderPath + "/"
                                + FileSizeUtils.uniqueFileName(folderPath, System.currentTimeMillis() + ".html", 1);

                        String[] splits = name.split(activity.getResources()
                                .getString(welnofen.filetransfer.syncdata.R.string.str_normal_udid));

                        noticeName = splits[0] + activity.getResources()
                                .getString(welnofen.filetransfer.syncdata.R.string.str_normal_udid)
                                + splits[1];
                        noticePath = activity.getResources()
                                .getString(welnofen.filetransfer.syncdata.R.string.str_sms_udid)
                                + savePath;

                        // The file is written on a separate thread, so the success reply below is
                        // sent as soon as that thread starts, not after the write ends. Only
                        // exceptions from the split, the names or the thread start reach the
                        // catch.
                        new Thread(new ActionRunnable(savePath, splits)).start();

                        // 保存至手机成功
                        Object data = new SubCmdTransInfo(
                                remoteSocket == null ? "pull" : "push",
                                taskId, name, path, 0);
                        // 需要兼容v3以下版本
                        if (deviceInfo.getProtocolVersion() < 3) {
                            data = AppUtilsKt.toJson(data);
                        }
                        CmdResponseInfo cmdResponseInfo = new CmdResponseInfo("XFER", data);
                        if (remoteSocket == null) {
                            if (deviceInfo.getCmdClient() != null && deviceInfo.getCmdClient().isOpen()) {
                                deviceInfo.getCmdClient().send(AppUtilsKt.toJson(cmdResponseInfo));
                            }
                        } else if (remoteSocket.isOpen()) {
                            remoteSocket.send(AppUtilsKt.toJson(cmdResponseInfo));
                        }
                        EventBus.post(new ReceiveProgressEvent(deviceInfo.getIp(), noticeName, noticePath, 100, 6));
                        return;
                    } catch (Exception | OutOfMemoryError e) {
                        Object data = new SubCmdTransInfo(
                                remoteSocket == null ? "pull" : "push",
                                taskId, name, path, -1);
                        // 需要兼容v3以下版本
                        if (deviceInfo.getProtocolVersion() < 3) {
                            data = AppUtilsKt.toJson(data);
                        }
                        CmdResponseInfo cmdResponseInfo = new CmdResponseInfo("XFER", data);
                        if (remoteSocket == null) {
                            if (deviceInfo.getCmdClient() != null && deviceInfo.getCmdClient().isOpen()) {
                                deviceInfo.getCmdClient().send(AppUtilsKt.toJson(cmdResponseInfo));
                            }
                        } else if (remoteSocket.isOpen()) {
                            remoteSocket.send(AppUtilsKt.toJson(cmdResponseInfo));
                        }
                        EventBus.post(new ReceiveProgressEvent(deviceInfo.getIp(), noticeName, noticePath, -1, 7));
                        return;
                    }
                }

                // The raw announcement is stored first. handleFileData and cleanupDevice read the
                // expected size from it, so it must be set before any data can arrive.
                deviceInfo.setReceiveFileInfoContent(body);

                /**
                 * 1.判断文件类型，确定保存目录
                 */
                String dir;
                // The target folder follows the file name's type. A name of no recognised type is
                // recorded with recordOther and also saved under documentsDir.
                if (FileUtils.isImage(name)) {
                    dir = AppState.picturesDir;
                } else if (FileUtils.isVideo(name)) {
                    dir = AppState.moviesDir;
                } else if (FileUtils.isAudio(name)) {
                    dir = AppState.musicDir;
                } else if (FileUtils.isDocument(name) || FileUtils.isApp(name)) {
                    dir = AppState.documentsDir;
                } else {
                    FileUtils.recordOther(name);
                    dir = AppState.documentsDir;
                }

                try {
                    String savedName = FileSizeUtils.uniqueFileName(dir, name, 1);
                    // No separator is inserted, so dir must end with one. With dir "/d/Docs" and
                    // name "a.txt" the path becomes "/d/Docsa.txt", which isInsideDir rejects, so
                    // the receive fails.
                    String savePath = dir + savedName;
                    // Names that resolve outside dir are refused. For example, "../x" under
                    // "/d/Docs/" resolves to "/d/x", which lacks the "/d/Docs/" prefix, so an
                    // IOException leads to the failure report and DeviceDialogTask 5.
                    if (!isInsideDir(dir, savePath)) {
                        throw new IOException("Invalid file name: " + name);
                    }

                    /**
                     * 2.试建目标文件后删除，再创建一个临时文件等待存储的数据流
                     */
                    File savedFile = null;
                    // Errors from the probe create are ignored. Whatever exists at savePath
                    // afterwards is deleted, so the probe never leaves a file behind.
                    try {
                        savedFile = new File(savePath);
                        savedFile.createNewFile();
                    } catch (Exception e) {
                    } finally {
                        if (savedFile != null && savedFile.exists()) {
                            savedFile.delete();
                        }
                    }

                    // The temporary file is named by the current milliseconds in dir, for example
                    // "/d/Docs/12345". If that path already exists or cannot be created, the
                    // method returns without replying to the peer or reporting a failure.
                    String savedTaskPath = dir + System.currentTimeMillis();
                    File savedTaskFile = new File(savedTaskPath);
                    if (savedTaskFile.exists()) {
                        return;
                    }
                    if (!savedTaskFile.createNewFile()) {
                        return;
                    }

                    /**
                     * 3.把info中的name、path字段替换为最终的字段，
                     * 写入deviceInfo的savedFileInfoContent字段中 (before the data can start to arrive)
                     */
                    info.setName(savedName);
                    info.setPath(savePath);
                    info.setFalsePath(savedTaskPath);
                    // From here the saved content holds the final name and path, plus falsePath,
                    // the temporary file that handleFileData appends to. The receive content keeps
                    // the original name, path and size.
                    deviceInfo.setSavedFileInfoContent(AppUtilsKt.toJson(info));
                    // Below v3, or when the device is not a server, the peer is asked by an XFER
                    // reply to start sending over WebSocket frames. A v3 or later server instead
                    // gets a separate data connection announced by a 42-byte header.
                    if (deviceInfo.getProtocolVersion() < 3 || !deviceInfo.isServer()) {
                        // 组装命令到远程终端
                        Object data = new SubCmdTransInfo(
                                remoteSocket != null ? "push" : "pull",
                                taskId);
                        // 需要兼容v3以下版本
                        if (deviceInfo.getProtocolVersion() < 3) {
                            data = AppUtilsKt.toJson(data);
                        }
                        CmdResponseInfo cmdResponseInfo = new CmdResponseInfo("XFER", data);
                        if (remoteSocket == null) {
                            // On the client side this reply goes through the file client, created
                            // on demand, unlike the contact and SMS results, which use the command
                            // client.
                            activity.sendToDevice(deviceInfo, AppUtilsKt.toJson(cmdResponseInfo), true);
                        } else {
                            if (remoteSocket.isOpen()) {
                                remoteSocket.send(AppUtilsKt.toJson(cmdResponseInfo));
                            }
                        }
                    } else {
                        // 头部：标识(1) + 文件类型(1) + 文件长度(8) + 哈希(32)
                        byte[] header = new byte[42];
                        // Header layout: byte 0 is the ASCII code of "R", byte 1 the type 0, bytes
                        // 2 to 9 the long from longToBytes, and bytes 10 to 41 the 32 hex
                        // characters of the MD5, for 1 + 1 + 8 + 32 = 42 bytes.
                        header[0] = "R".getBytes()[0];

                        //文件类型
                        header[1] = 0;

                        //Long类型的文件长度
                        byte[] fileLength = AppUtilsKt.longToBytes(0L);
                        // The receiving side writes a length of zero; the announced size only
                        // enters through the hash below.
                        System.arraycopy(fileLength, 0, header, 2, fileLength.length);

                        //文件路径+长度的哈希值
                        String pathHash = path + info.getSize();
                        // The key is the MD5 of the peer's path followed by the size: path
                        // "/p/a.txt" and size 10 hash "/p/a.txt10". The sending branch below uses
                        // the same formula, so both ends derive the same 32 characters for the
                        // same file.
                        pathHash = FileUtils.md5Hex(pathHash);
                        for (int i = 0; i < 32; i++) {
                            // Each hex character becomes one byte, so md5Hex must return at least
                            // 32 characters.
                            header[10 + i] = pathHash.substring(i, i + 1).getBytes()[0];
                        }

                        // The client runs on its own thread and its output is written straight
                        // after the start. A write failure is reported through onReceiveFailed,
                        // and the client is still added to the task registry.
                        FileTransferClient transferClient =
                                new FileTransferClient(deviceInfo.getIp(), deviceInfo.getPortXfer());
                        new Thread(transferClient).start();
                        try {
                            transferClient.output.write(header);
                        } catch (Exception | OutOfMemoryError e) {
                            e.toString();
                            // No data connection: the receive fails as a failed write does
                            activity.onReceiveFailed(remoteSocket, deviceInfo, info,
                                    (SubCmdTransInfo) JsonUtil.fromJson(body, SubCmdTransInfo.class));
                        }
                        // 记录所有文件传输线程
                        TransferRegistry.tasks.add(transferClient);
                    }

                    return;

                } catch (IOException e) {
                    // Reached when a path check, a name lookup or a file creation throws. The info
                    // passed here may already have its name and path replaced, while the last
                    // argument is a fresh parse of the original body.
                    activity.onReceiveFailed(remoteSocket, deviceInfo, info,
                            (SubCmdTransInfo) JsonUtil.fromJson(body, SubCmdTransInfo.class));
                    activity.runOnUiThread(new DeviceDialogTask(activity, 5));
                    return;
                }
            }

            case "pull":
            case "push": {
                // A non-empty name marks the peer's result for a file this side sent, handled as
                // in the type 0 "info" case.
                if (!TextUtils.isEmpty(info.getName())) {
                    Object event = info.getResult() == -1
                            ? new SendProgressEvent(deviceInfo.getIp(), info.getName(), info.getPath(), -1, 4, info.getId())
                            : new SendProgressEvent(deviceInfo.getIp(), info.getName(), info.getPath(), 100, 3, info.getId());
                    EventBus.post(event);
                    return;
                }

                // The stored send request is the message this side sent when it offered the file.
                // It has to be present here, since the peer's start request does not repeat the
                // file details.
                CmdInfo cmdInfo = new JsonParser().fromJson(deviceInfo.getSendFileInfoContent(), CmdRequestInfo.class);
                // v3以下版本通过命令通道直接发送文件数据
                if (deviceInfo.getProtocolVersion() < 3) {
                    // Below v3 the stored request is a JSON string, matching the double encoding
                    // used when replying to such peers. From v3 on it is an object and is
                    // re-serialized below.
                    SubCmdTransInfo sendInfo = new JsonParser().fromJson((String) cmdInfo.getRequest(), SubCmdTransInfo.class);
                    // Below v3 the file is streamed in 1024-byte binary frames on the same
                    // WebSocket path used for commands. An empty file ends the loop at once, with
                    // no progress event.
                    File file = new File(sendInfo.getPath());
                    long sentLength = 0L;
                    FileInputStream stream = null;
                    try {
                        stream = new FileInputStream(file);
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = stream.read(buffer, 0, 1024);
                            if (read == -1) {
                                break;
                            }
                            // 令牌被清空时停止发送
                            if (TextUtils.isEmpty(deviceInfo.getToken())) {
                                EventBus.post(new SendProgressEvent(deviceInfo.getIp(), sendInfo.getName(), sendInfo.getPath(),
                                        -1, 4, sendInfo.getId()));
                                break;
                            }
                            sentLength += read;
                            if (remoteSocket == null) {
                                if (deviceInfo.getFileClient() != null && deviceInfo.getFileClient().isOpen()) {
                                    // The whole 1024-byte buffer is sent even when read is
                                    // smaller. The receiver trims the last chunk using the
                                    // announced size in handleFileData.
                                    deviceInfo.getFileClient().send(buffer);
                                }
                            } else if (remoteSocket.isOpen()) {
                                remoteSocket.send(buffer);
                            }
                            // Progress is the percentage of bytes sent, so 512 of 2048 gives 25.
                            // The division only runs after a successful read, so the file length
                            // is not zero there.
                            EventBus.post(new SendProgressEvent(deviceInfo.getIp(), sendInfo.getName(), sendInfo.getPath(),
                                    (int) (100L * sentLength / file.length()), 2, sendInfo.getId()));
                        }
                        // Reached at end of file or after the token check breaks out of the loop.
                        // Either way the history entry is saved with state 3.
                        stream.close();
                        FileInfo fileInfo = new FileInfo(sendInfo.getName(), sendInfo.getPath(), 3, 1, sendInfo.getId());
                        activity.saveTransferHistory(deviceInfo.getDeviceName(), deviceInfo.getDeviceId(), fileInfo);
                        return;
                    } catch (Exception | OutOfMemoryError e) {
                        try {
                            if (stream != null) {
                                stream.close();
                            }
                        } catch (IOException ignored) {
                        }
                        EventBus.post(new SendProgressEvent(deviceInfo.getIp(), sendInfo.getName(), sendInfo.getPath(),
                                -1, 4, sendInfo.getId()));
                        // Any read or send error closes the stream, posts progress -1 with state 4
                        // and saves a history entry with state 4.
                        FileInfo fileInfo = new FileInfo(sendInfo.getName(), sendInfo.getPath(), 4, 1, sendInfo.getId());
                        activity.saveTransferHistory(deviceInfo.getDeviceName(), deviceInfo.getDeviceId(), fileInfo);
                        return;
                    }
                }

                // From v3 on, the stored request is an object, so it is serialized again before
                // being parsed as SubCmdTransInfo.
                SubCmdTransInfo sendInfo = new JsonParser().fromJson(AppUtilsKt.toJson(cmdInfo.getRequest()), SubCmdTransInfo.class);
                // Only a server device gets a data connection here; for any other device this
                // branch returns without sending.
                if (deviceInfo.isServer()) {
                    // 头部：标识(1) + 文件类型(1) + 文件长度(8) + 哈希(32)
                    byte[] header = new byte[42];
                    // Same 42-byte layout as the receive header, but tagged with "S" and carrying
                    // the real file size in bytes 2 to 9.
                    header[0] = "S".getBytes()[0];

                    //文件类型
                    header[1] = 0;

                    //Long类型的文件长度
                    byte[] fileLength = AppUtilsKt.longToBytes(sendInfo.getSize());
                    System.arraycopy(fileLength, 0, header, 2, fileLength.length);

                    //文件路径+长度的哈希值
                    String pathHash = FileUtils.md5Hex(sendInfo.getPath() + sendInfo.getSize());
                    // Uses the same path-plus-size hash as the receiving side, so the two
                    // connections can be paired on the peer.
                    for (int i = 0; i < 32; i++) {
                        header[10 + i] = pathHash.substring(i, i + 1).getBytes()[0];
                    }

                    FileTransferClient transferClient =
                            new FileTransferClient(deviceInfo.getIp(), deviceInfo.getPortXfer());
                    // If writing the header fails, the send is reported as failed with -1 and
                    // state 4, but the client is still registered.
                    new Thread(transferClient).start();
                    try {
                        transferClient.output.write(header);
                    } catch (Exception | OutOfMemoryError e) {
                        e.toString();
                        // No data connection: the send is reported failed
                        EventBus.post(new SendProgressEvent(deviceInfo.getIp(), sendInfo.getName(), sendInfo.getPath(),
                                -1, 4, sendInfo.getId()));
                    }
                    // 记录所有文件传输线程
                    TransferRegistry.tasks.add(transferClient);
                }
                return;
            }

            default:
                break;
        }
    }

    /**
     * Canonical paths resolve "." and "..", so relative tricks are caught before the prefix test.
     * The separator is appended so that "/d/Docs2/x" does not pass as inside "/d/Docs".
     */
    private static boolean isInsideDir(String dir, String path) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Appends one received chunk to the temporary file recorded by the "info" handler. Both the
     * receive and saved contents must already be set. Once the received length reaches the
     * announced size, further chunks are not written. An empty token or any write failure falls
     * through to onReceiveFailed.
     */
    public static void handleFileData(DeviceTransferActivity activity, WebSocket remoteSocket,
                                      SubCmdDeviceInfo device, ByteBuffer buffer) {
        // Both contents are parsed again for every chunk. Any exception from the file work below
        // leads to onReceiveFailed.
        SubCmdTransInfo receiveInfo = new JsonParser().fromJson(device.getReceiveFileInfoContent(), SubCmdTransInfo.class);
        SubCmdTransInfo savedInfo = new JsonParser().fromJson(device.getSavedFileInfoContent(), SubCmdTransInfo.class);

        // An empty token, set when a close was handled, fails the receive without writing.
        if (!TextUtils.isEmpty(device.getToken())) {
            try {
                File saveFile = new File(savedInfo.getFalsePath());

                // The temporary file normally exists after the "info" handler; it is created again
                // if it was removed.
                if (!saveFile.exists()) {
                    saveFile.createNewFile();
                }

                // receivedLength is only read here and never advanced; the chunk length is passed
                // to onTransferProgress. Chunks that arrive once the size is reached are dropped.
                if (device.getReceivedLength() < receiveInfo.getSize()) {
                    FileOutputStream writer = new FileOutputStream(saveFile, true);
                    // Only the last short chunk is trimmed. For a size of 2500, two full 1024-byte
                    // buffers are written, then 452 bytes of the third.
                    if (receiveInfo.getSize() - device.getReceivedLength() >= 1024L) {
                        writer.write(buffer.array());
                    } else {
                        // The int cast holds because this branch runs only when fewer than 1024
                        // bytes remain.
                        int readLen = (int) (receiveInfo.getSize() - device.getReceivedLength());
                        byte[] bs = new byte[readLen];
                        System.arraycopy(buffer.array(), 0, bs, 0, readLen);
                        writer.write(bs);
                    }
                    writer.flush();
                    writer.close();
                    // 传输进度提示
                    activity.onTransferProgress(remoteSocket, device, savedInfo, receiveInfo, buffer.array().length);
                }
                return;
            } catch (Exception | OutOfMemoryError e) {
                // 写入失败时按传输中断处理
            }
        }
        activity.onReceiveFailed(remoteSocket, device, savedInfo, receiveInfo);
    }

    /**
     * A null device is ignored. Otherwise the first deviceList entry matching name and ID is
     * removed. An unfinished receive posts -1 with state 7, its fields are reset and history is
     * saved with state 7. A pending send posts -1 with state 4, its content is cleared and history
     * is saved with state 4.
     */
    public static void cleanupDevice(DeviceTransferActivity activity, SubCmdDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }

        for (SubCmdDeviceInfo info : AppState.deviceList) {
            if (info.getDeviceName().equals(deviceInfo.getDeviceName())
                    && info.getDeviceId().equals(deviceInfo.getDeviceId())) {
                AppState.deviceList.remove(info);
                break;
            }
        }

        // Both contents must be set, which happens only after an "info" reached the point of
        // creating the temporary file.
        if (!TextUtils.isEmpty(deviceInfo.getReceiveFileInfoContent())
                && !TextUtils.isEmpty(deviceInfo.getSavedFileInfoContent())) {
            SubCmdTransInfo receiveInfo = new JsonParser().fromJson(deviceInfo.getReceiveFileInfoContent(), SubCmdTransInfo.class);
            SubCmdTransInfo savedInfo = new JsonParser().fromJson(deviceInfo.getSavedFileInfoContent(), SubCmdTransInfo.class);

            // 未接收完毕即断开，标记接收失败
            if (deviceInfo.getReceivedLength() < receiveInfo.getSize()) {
                EventBus.post(
                        new ReceiveProgressEvent(deviceInfo.getIp(), savedInfo.getName(), savedInfo.getPath(), -1, 7));
                deviceInfo.setReceivedLength(0L);
                //初始化已接收文件信息
                deviceInfo.setReceiveFileInfoContent("");
                deviceInfo.setSavedFileInfoContent("");

                //记录传输历史
                FileInfo fileInfo = new FileInfo(savedInfo.getName(), savedInfo.getPath(), 7, 0);
                activity.saveTransferHistory(deviceInfo.getDeviceName(), deviceInfo.getDeviceId(), fileInfo);
            }
        }

        if (!TextUtils.isEmpty(deviceInfo.getSendFileInfoContent())) {
            // The stored request may be a string below v3 or an object from v3 on, so both forms
            // are accepted before parsing.
            CmdInfo cmdInfo = new JsonParser().fromJson(deviceInfo.getSendFileInfoContent(), CmdRequestInfo.class);
            // Below v3 the stored request is already a JSON string (see the push handler above).
            SubCmdTransInfo sendInfo = new JsonParser().fromJson(cmdInfo.getRequest() instanceof String
                    ? (String) cmdInfo.getRequest() : AppUtilsKt.toJson(cmdInfo.getRequest()), SubCmdTransInfo.class);
            EventBus.post(
                    new SendProgressEvent(deviceInfo.getIp(), sendInfo.getName(), sendInfo.getPath(), -1, 4, sendInfo.getId()));
            deviceInfo.setSendFileInfoContent("");

            //记录传输历史
            FileInfo fileInfo = new FileInfo(sendInfo.getName(), sendInfo.getPath(), 4, 1, sendInfo.getId());
            activity.saveTransferHistory(deviceInfo.getDeviceName(), deviceInfo.getDeviceId(), fileInfo);
        }
    }
}
