/*
 * Moves one file over a raw TCP socket in either direction and reports progress through EventBus.
 * The constructor opens the socket and its streams. run() then reads an 8-byte number from the
 * peer. If the device with the socket's host address (looked up in AppState.deviceList and
 * AppState.connectedDeviceList) has pending send info, that number becomes the start offset and
 * sendFile streams the file; afterwards run() looks for pending receive and saved info for the
 * same address, writes the incoming bytes to a temporary path, replies over the device's WebSocket
 * command client and renames the file on success. close() releases every stream, and queueEvent
 * holds receive notices until AppState.transferScreenShown is true.
 */
package app.transfer;

import android.text.TextUtils;

import app.state.AppState;
import app.util.AppUtilsKt;
import app.util.EventBus;
import app.util.FileStorageHelper;
import app.util.FileUtils;
import app.util.SendProgressEvent;
import app.util.ReceiveProgressEvent;

import org.java_websocket.client.WebSocketClient;

import com.jalrotor.lib_tool.bean.CmdRequestInfo;
import com.jalrotor.lib_tool.bean.CmdResponseInfo;
import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;
import com.jalrotor.lib_tool.bean.SubCmdTransInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import json.JsonParser;

import network.NetworkChecker;

/**
 * A Runnable so run() can be handed to a thread after construction; the socket and stream fields
 * below are shared by sendFile, run and close.
 */
public class FileTransferClient implements java.lang.Runnable {
    /**
     * File streams for the current send or receive, kept as fields so close() can release them;
     * close() nulls each one after closing it.
     */
    public FileOutputStream fileOutput;
    public FileInputStream fileInput;
    public Timer timer;
    /**
     * Receive notices held while the transfer screen is hidden; the timer started by queueEvent
     * posts and clears both lists.
     */
    public final List<ReceiveProgressEvent> pendingReceiveNotices = new ArrayList<>();
    public final List<SendProgressEvent> pendingSendNotices = new ArrayList<>();
    /**
     * Checked before each transfer starts; with no network the transfer is reported as failed
     * before any file is opened.
     */
    public final NetworkChecker networkChecker = new NetworkChecker(AppState.appContext);
    /**
     * Set by the constructor; it stays null if connecting fails, and then run() does nothing.
     */
    public Socket socket;
    public OutputStream output;
    public InputStream input;

    /**
     * Streams the file at transfer.getPath() to the socket output, starting at device.getStart(),
     * and posts progress events. It returns at end of file, once size bytes are counted, or after
     * an exception, and it needs output to have been set by the constructor. The file input is
     * left open for close() to release.
     */
    public final void sendFile(SubCmdDeviceInfo device, SubCmdTransInfo transfer) {
        long id = transfer.getId();
        String path = transfer.getPath();
        String name = transfer.getName();
        long size = transfer.getSize();
        String ip = device.getIp();
        try {
            if (!this.networkChecker.isNetworkAvailable()) {
                // Progress -1 with status 4 is the same event the catch block posts on any
                // exception.
                EventBus.post(new SendProgressEvent(ip, name, path, -1, 4, id));
                return;
            }
            this.fileInput = new FileInputStream(path);
            byte[] buffer = new byte[1024];
            // The peer's resume offset (0 for a whole file): the bytes before it are not sent again
            long sent = this.fileInput.skip(device.getStart());
            // Starts below 0 so that 0 percent, the first even value, can also be posted.
            int lastProgress = -1;
            while (true) {
                int readCnt = this.fileInput.read(buffer, 0, buffer.length);
                // End of file before size is reached returns without a final event.
                if (readCnt == -1) {
                    return;
                }
                sent += readCnt;
                // Without a token the transfer is aborted
                if (TextUtils.isEmpty(device.getToken())) {
                    EventBus.post(new SendProgressEvent(ip, name, path, -1, 4, id));
                    return;
                }
                // With size 2000 and no resume, the first 1024 bytes give (int)(102400 / 2000) =
                // 51, which is odd and not posted; the next read brings sent to 2000 and progress
                // to 100. Because sent includes the skipped prefix, a resumed file starts at its
                // offset's percentage.
                int progress = (int) (100 * sent / size);
                // Only rising even percentages qualify, at most 51 per file, and they are posted
                // only while the transfer screen is shown; lastProgress still advances while it is
                // hidden.
                if (progress > lastProgress && progress % 2 == 0) {
                    lastProgress = progress;
                    if (AppState.transferScreenShown) {
                        EventBus.post(new SendProgressEvent(ip, name, path, progress, 2, id));
                    }
                }
                // The loop ends on the byte count rather than on end of file, writing the last
                // buffer first, so it stops once the announced size is reached.
                if (sent >= size) {
                    this.output.write(buffer, 0, readCnt);
                    return;
                }
                this.output.write(buffer, 0, readCnt);
            }
        } catch (Exception | OutOfMemoryError e) {
            EventBus.post(new SendProgressEvent(ip, name, path, -1, 4, id));
            e.toString();
        }
    }

    /**
     * file transfer from pc or phone
     */
    @Override
    public void run() {
        // First pass: the 8-byte number becomes the resume offset when send info exists for this
        // address; otherwise it is stored as the expected total length.
        if (this.socket != null) {
            try {
                byte[] readBuffer = new byte[1024];
                // 8-byte length header
                if (this.input.read(readBuffer, 0, 8) == 8) {
                    // bytesToLong turns the 8 header bytes into totalLen; a read that returns
                    // fewer than 8 bytes skips this whole pass.
                    byte[] fSize = AppUtilsKt.copyOfRange(readBuffer, 0, 8);
                    long totalLen = AppUtilsKt.bytesToLong(fSize);
                    String sendFileStr = null;
                    // deviceList supplies the send info for the peer's address; a non-empty value
                    // on the matching connectedDeviceList entry overrides it below.
                    Iterator ls = AppState.deviceList.iterator();
                    while (ls.hasNext()) {
                        SubCmdDeviceInfo element = (SubCmdDeviceInfo) ls.next();
                        if (Objects.equals(this.socket.getInetAddress().getHostAddress(), element.getIp())) {
                            sendFileStr = element.getSendFileInfoContent();
                            break;
                        }
                    }
                    Iterator connectedIt = AppState.connectedDeviceList.iterator();
                    while (connectedIt.hasNext()) {
                        SubCmdDeviceInfo connected = (SubCmdDeviceInfo) connectedIt.next();
                        if (Objects.equals(this.socket.getInetAddress().getHostAddress(), connected.getIp())) {
                            String connectedSendFileStr = connected.getSendFileInfoContent();
                            if (!TextUtils.isEmpty(connectedSendFileStr)) {
                                sendFileStr = connectedSendFileStr;
                            }

                            if (!TextUtils.isEmpty(sendFileStr)) {
                                // The header value becomes the start offset that sendFile skips
                                // to.
                                connected.setStart(totalLen);
                                CmdRequestInfo request = new JsonParser().fromJson(sendFileStr, CmdRequestInfo.class);
                                if (request != null) {
                                    // The request body is serialised back to JSON and parsed again
                                    // to get a SubCmdTransInfo with id, path, name and size.
                                    SubCmdTransInfo sendFile = new JsonParser().fromJson(AppUtilsKt.toJson(request.getRequest()), SubCmdTransInfo.class);
                                    connected.getStart();
                                    // The whole send runs on this thread before the receive pass
                                    // below starts.
                                    this.sendFile(connected, sendFile);
                                }
                            } else {
                                connected.setTotalLen(totalLen);
                            }
                            // Only the first connected entry with this address is used.
                            break;
                        }
                    }
                }
            } catch (Exception | OutOfMemoryError e) {
                e.toString();
            }
        }

        // Second pass: receive info supplies id, name, path and expected size, saved info supplies
        // the final path and falsePath, and non-empty values on the connected entry override those
        // from deviceList.
        if (this.socket != null) {
            String receiveInfoJson = null;
            String savedInfoJson = null;
            WebSocketClient deviceCmdClient = null;
            Iterator deviceIt = AppState.deviceList.iterator();
            while (deviceIt.hasNext()) {
                SubCmdDeviceInfo device = (SubCmdDeviceInfo) deviceIt.next();
                if (Objects.equals(this.socket.getInetAddress().getHostAddress(), device.getIp())) {
                    receiveInfoJson = device.getReceiveFileInfoContent();
                    savedInfoJson = device.getSavedFileInfoContent();
                    // Kept as a fallback for the XFER reply when the connected entry has no open
                    // command client.
                    deviceCmdClient = device.getCmdClient();
                    break;
                }
            }
            Iterator connectedIt = AppState.connectedDeviceList.iterator();
            while (connectedIt.hasNext()) {
                SubCmdDeviceInfo connected = (SubCmdDeviceInfo) connectedIt.next();
                // Null entries and other addresses are skipped; the first matching entry always
                // ends run() with close(), whether or not a file was received.
                if (connected == null || !Objects.equals(this.socket.getInetAddress().getHostAddress(), connected.getIp())) {
                    continue;
                }
                String receiveContent = connected.getReceiveFileInfoContent();
                String savedContent = connected.getSavedFileInfoContent();
                if (!TextUtils.isEmpty(receiveContent)) {
                    receiveInfoJson = receiveContent;
                }
                if (!TextUtils.isEmpty(savedContent)) {
                    savedInfoJson = savedContent;
                }
                if (!TextUtils.isEmpty(receiveInfoJson) && !TextUtils.isEmpty(savedInfoJson)) {
                    SubCmdTransInfo recvInfo = (SubCmdTransInfo) JsonUtil.fromJson(receiveInfoJson, SubCmdTransInfo.class);
                    SubCmdTransInfo savedInfo = (SubCmdTransInfo) JsonUtil.fromJson(savedInfoJson, SubCmdTransInfo.class);
                    if (savedInfo != null && !TextUtils.isEmpty(savedInfo.getFalsePath())) {
                        try {
                            if (!this.networkChecker.isNetworkAvailable()) {
                                EventBus.post(new ReceiveProgressEvent(connected.getIp(), savedInfo.getName(), savedInfo.getPath(), -1, 7));
                                // No file is open yet, so close() only releases the socket and its
                                // streams.
                                this.close();
                                return;
                            }
                            // Incoming data goes to the temporary path first
                            File file = new File(savedInfo.getFalsePath());
                            if (!file.exists()) {
                                file.createNewFile();
                            }

                            // FileOutputStream without append truncates, so the temporary file is
                            // always written from byte 0, matching received starting at 0.
                            this.fileOutput = new FileOutputStream(file);
                            byte[] buffer = new byte[1024];
                            long received = 0L;
                            int lastProgress = -1;

                            while (true) {
                                int readCnt = this.input.read(buffer);
                                if (readCnt == -1) {
                                    break;
                                }
                                received += readCnt;

                                // Same token check as sendFile; breaking here leaves received
                                // short, so the outcome below is also a failure.
                                if (TextUtils.isEmpty(connected.getToken())) {
                                    EventBus.post(new ReceiveProgressEvent(connected.getIp(), savedInfo.getName(), savedInfo.getPath(), -1, 7));
                                    break;
                                }

                                // Progress uses the size from receive info; these events carry
                                // falsePath, while the final event carries the final path.
                                int sendProgress = (int) (100 * received / recvInfo.getSize());
                                if (sendProgress > lastProgress && sendProgress % 2 == 0) {
                                    if (AppState.transferScreenShown) {
                                        EventBus.post(new ReceiveProgressEvent(connected.getIp(), savedInfo.getName(), savedInfo.getFalsePath(), sendProgress, 5));
                                    }
                                    lastProgress = sendProgress;
                                }

                                // Reading stops at the announced size and later bytes are left
                                // unread; end of stream before that counts as failure.
                                if (received >= recvInfo.getSize()) {
                                    this.fileOutput.write(buffer, 0, readCnt);
                                    break;
                                }
                                this.fileOutput.write(buffer, 0, readCnt);
                            }

                            // With size 5000, a stream that ends after 4096 bytes gives success
                            // false, so the notice has progress -1 with status 7 and the reply
                            // carries -1.
                            boolean success = received >= recvInfo.getSize();
                            ReceiveProgressEvent notice = new ReceiveProgressEvent(connected.getIp(), savedInfo.getName(), savedInfo.getPath(),
                                    success ? 100 : -1, success ? 6 : 7);

                            // While the screen is hidden the outcome is queued and posted later by
                            // the timer in queueEvent.
                            if (AppState.transferScreenShown) {
                                EventBus.post(notice);
                            } else {
                                this.queueEvent(null, notice);
                            }

                            // The XFER reply carries result code 0 on success and -1 otherwise.
                            Object result = new SubCmdTransInfo("info", recvInfo.getId(), recvInfo.getName(), recvInfo.getPath(), success ? 0 : -1);
                            // Older protocol versions expect the payload as a JSON string
                            boolean legacy = connected.getProtocolVersion() < 3;
                            CmdResponseInfo response = new CmdResponseInfo("XFER", legacy ? AppUtilsKt.toJson(result) : result);
                            WebSocketClient cmdClient = connected.getCmdClient();
                            // Prefers the connected entry's command client and falls back to the
                            // one from deviceList; if neither is open no reply is sent.
                            if (cmdClient == null || !cmdClient.isOpen()) {
                                cmdClient = deviceCmdClient;
                            }
                            if (cmdClient != null && cmdClient.isOpen()) {
                                String responseMsg = AppUtilsKt.toJson(response);
                                cmdClient.send(responseMsg);
                            }

                            if (success) {
                                // Only a complete file is moved from falsePath to its final path
                                // and passed to FileStorageHelper.scanFile; an incomplete one
                                // stays at falsePath.
                                FileUtils.renameFile(savedInfo.getFalsePath(), savedInfo.getPath());
                                FileStorageHelper.scanFile(AppState.appContext, savedInfo.getPath());
                            }

                            // Clearing both contents stops a later connection from this address
                            // from reusing the same transfer info.
                            connected.setReceiveFileInfoContent("");
                            connected.setSavedFileInfoContent("");
                            this.close();
                            return;
                        } catch (Exception | OutOfMemoryError e) {
                            e.toString();
                            ReceiveProgressEvent failNotice = new ReceiveProgressEvent(connected.getIp(), savedInfo.getName(), savedInfo.getPath(), -1, 7);
                            if (AppState.transferScreenShown) {
                                EventBus.post(failNotice);
                            } else {
                                this.queueEvent(null, failNotice);
                            }

                            Object result = new SubCmdTransInfo("info", recvInfo.getId(), recvInfo.getName(), recvInfo.getPath(), -1);
                            boolean legacy = connected.getProtocolVersion() < 3;
                            CmdResponseInfo response = new CmdResponseInfo("XFER", legacy ? AppUtilsKt.toJson(result) : result);
                            WebSocketClient cmdClient = connected.getCmdClient();
                            // Here the connected entry's client replaces the deviceList one only
                            // when it is open.
                            if (cmdClient != null && cmdClient.isOpen()) {
                                deviceCmdClient = cmdClient;
                            }
                            if (deviceCmdClient != null && deviceCmdClient.isOpen()) {
                                String responseMsg = AppUtilsKt.toJson(response);
                                deviceCmdClient.send(responseMsg);
                            }

                            connected.setReceiveFileInfoContent("");
                            connected.setSavedFileInfoContent("");
                            this.close();
                            return;
                        }
                    }
                }
                // Reached when the matching entry lacks either info or savedInfo has no falsePath.
                this.close();
                return;
            }
        }
    }

    /**
     * Connects to host:port. On failure the exception is printed and socket, input and output stay
     * null, so both passes of run() are skipped.
     */
    public FileTransferClient(String host, int port) {
        try {
            this.socket = new Socket(host, port);
            if (this.output == null) {
                this.output = this.socket.getOutputStream();
            }

            if (this.input == null) {
                this.input = this.socket.getInputStream();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes the file streams, the socket streams and then the socket, nulling each field so a
     * repeat call skips what is already released; exceptions are printed, not thrown.
     */
    public void close() {
        try {
            if (this.output != null) {
                this.output.close();
                this.output = null;
            }

            if (this.input != null) {
                this.input.close();
                this.input = null;
            }

            if (this.fileOutput != null) {
                this.fileOutput.close();
                this.fileOutput = null;
            }

            if (this.fileInput != null) {
                this.fileInput.close();
                this.fileInput = null;
            }

            if (this.socket != null && !this.socket.isClosed()) {
                this.socket.close();
                this.socket = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only receiveNotice is added. The first call starts a timer that checks every second,
     * starting after one second. Once AppState.transferScreenShown is true, it posts all pending
     * receive notices, then the pending send notices, cancels itself and clears both lists.
     */
    public final void queueEvent(SendProgressEvent sendNotice, ReceiveProgressEvent receiveNotice) {
        this.pendingReceiveNotices.add(receiveNotice);
        // A null timer means no flush is pending; the flush sets it back to null, so a later call
        // starts a new timer.
        if (this.timer == null) {
            this.timer = new Timer();
            // Flush queued notices once the connection is back
            this.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (AppState.transferScreenShown) {
                        Iterator receiveIt = FileTransferClient.this.pendingReceiveNotices.iterator();

                        while (receiveIt.hasNext()) {
                            ReceiveProgressEvent e = (ReceiveProgressEvent) receiveIt.next();
                            EventBus.post(e);
                        }

                        Iterator sendIt = FileTransferClient.this.pendingSendNotices.iterator();

                        while (sendIt.hasNext()) {
                            SendProgressEvent e = (SendProgressEvent) sendIt.next();
                            EventBus.post(e);
                        }

                        if (FileTransferClient.this.timer != null) {
                            FileTransferClient.this.timer.cancel();
                            FileTransferClient.this.timer = null;
                        }

                        FileTransferClient.this.pendingReceiveNotices.clear();
                        FileTransferClient.this.pendingSendNotices.clear();
                    }
                }
            }, 1000L, 1000L);
        }
    }
}
