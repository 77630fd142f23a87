/*
 * Serves one accepted socket of a file-transfer connection: run() reads a 42-byte command header,
 * matches the remote IP against the shared AppState device lists, and then either streams a local
 * file out through sendFile or sendFileData, or writes incoming bytes to disk. Peers found in
 * wifiDeviceList are coordinated through pull and push fields on their info objects that other
 * threads fill in. run() polls those fields until they are set or until closeStreams() marks the
 * transfer cancelled. Progress and outcome go out as SendProgressEvent or ReceiveProgressEvent
 * through EventBus, or are queued by enqueueNotice while the transfer screen is hidden. All stream
 * fields are shared by these methods and released together by closeStreams().
 */
package app.transfer;

import android.content.Context;
import android.text.TextUtils;

import app.media.MediaTypes;
import json.JsonParser;
import network.NetworkChecker;
import app.state.AppState;
import app.util.AppUtilsKt;
import app.util.EventBus;
import app.util.FileStorageHelper;
import app.util.FileUtils;
import app.util.SendProgressEvent;
import app.util.ReceiveProgressEvent;

import com.jalrotor.lib_tool.bean.CmdInfo;
import com.jalrotor.lib_tool.bean.CmdRequestInfo;
import com.jalrotor.lib_tool.bean.CmdResponseInfo;
import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;
import com.jalrotor.lib_tool.bean.SubCmdTransInfo;
import com.jalrotor.lib_tool.bean.WifiPcDeviceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.client.WebSocketClient;

/**
 * One instance serves one socket, and the constructor must run first because it fetches the socket
 * streams that every other method reads or writes.
 */
public class SocketFileTransfer implements Runnable {
	/**
	 * These are the current file streams, opened by the send and receive paths and closed by
	 * closeStreams().
	 */
	public FileOutputStream fileOut;
	public FileInputStream fileIn;
	/**
	 * The first enqueueNotice call creates this timer, and it is cancelled and nulled once the
	 * queued notices are flushed, so a later call starts a new one.
	 */
	public Timer timer;
	public final List<ReceiveProgressEvent> pendingReceiveNotices = new ArrayList<>();
	public final List<SendProgressEvent> pendingSendNotices = new ArrayList<>();
	public final Context context;
	public final NetworkChecker networkChecker;
	public Socket socket;
	/**
	 * Only closeStreams() sets this, and the polling loops in run() return once it is true.
	 */
	public boolean cancelled;
	public OutputStream socketOut;
	public InputStream socketIn;


	/**
	 * 分块发送
	 *
	 */
	public final void sendFile(SubCmdDeviceInfo device, SubCmdTransInfo subCmdTransInfo) {
		// Streams the file at path from the peer's resume offset in 1024-byte chunks over
		// socketOut. start holds the absolute file position, so progress is measured against the
		// whole file.
		long id = subCmdTransInfo.getId();
		long start = 0;
		// Starting at -1 lets the first even percentage, including 0, be posted.
		int progress = -1;
		int bufSize = 1024;
		byte[] bufferBytes = new byte[bufSize];
		int length = 0;
		String path = subCmdTransInfo.getPath();
		String name = subCmdTransInfo.getName();
		long size = subCmdTransInfo.getSize();
		String deviceIp = device.getIp();
		try {
			// Without network the send fails at once with status 4 and progress -1, the same event
			// every failure path here posts.
			if (!networkChecker.isNetworkAvailable()) {
				SendProgressEvent notice = new SendProgressEvent(deviceIp, name, path, -1, 4, id);
				EventBus.post(notice);
				return;
			}
			fileIn = new FileInputStream(path);
			// skip may skip fewer bytes than asked, for example past the end of the file, so start
			// records the offset actually reached.
			start = fileIn.skip(device.getStart());// 对端的续传位置
			while ((length = fileIn.read(bufferBytes, 0, bufSize)) != -1) {
				start += length;
				// An emptied token on the device ends the send: the loop posts the failure event
				// and stops before writing the chunk it just read.
				if (!TextUtils.isEmpty(device.getToken())) {
					// For a 51200-byte file each chunk adds 1024*100/51200 = 2 percent, giving
					// events 2, 4, 6 and so on. For a 10000-byte file with 3072 bytes sent, pg is
					// 30. Odd values are skipped without updating progress. A size of 0 throws
					// ArithmeticException, which the catch below reports as status 4.
					int pg = (int) (start * 100 / size);
					if (pg > progress && pg % 2 == 0) {
						// progress advances even while the screen is hidden, so no backlog of send
						// events builds up.
						if (AppState.transferScreenShown) {
							SendProgressEvent notice = new SendProgressEvent(deviceIp, name, path, pg, 2, id);
							EventBus.post(notice);
						}
						progress = pg;
					}
				} else {
					SendProgressEvent sendNotice = new SendProgressEvent(deviceIp, name, path, -1, 4, id);
					EventBus.post(sendNotice);
					break;
				}
				// Reaching size ends the loop after this chunk, so reading stops at the first
				// chunk boundary at or past size. With size 2500, the third chunk brings start to
				// 3072 and is the last one written.
				if (start >= size) {
					socketOut.write(bufferBytes, 0, length);
					break;
				}
				socketOut.write(bufferBytes, 0, length);
			}
		} catch (Exception | OutOfMemoryError e) {
			SendProgressEvent notice = new SendProgressEvent(deviceIp, name, path, -1, 4, id);
			EventBus.post(notice);
			e.toString();
		}
	}

	public void closeStreams() {
		// cancelled is set first so that polling loops in run() on another thread stop. Each
		// stream is nulled after closing so a repeated call skips it. Closing a socket stream also
		// closes the socket, so socket.isClosed() is then true and the socket field stays
		// non-null.
		SocketFileTransfer.this.cancelled = true;
		try {
			if (socketOut != null) {
				socketOut.close();
				socketOut = null;
			}
			if (socketIn != null) {
				socketIn.close();
				socketIn = null;
			}
			if (fileOut != null) {
				fileOut.close();
				fileOut = null;
			}
			if (fileIn != null) {
				fileIn.close();
				fileIn = null;
			}
			if (socket != null && !socket.isClosed()) {
				socket.close();
				socket = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 监听是否有数据到达
	 *
	 */
	@Override
	public void run() {
		// Looks up the peer by remote address in the connected list and in the full device list.
		// connectedDevice decides which branch runs below, and deviceInfo supplies fallback JSON
		// and a fallback command client.
		SubCmdDeviceInfo connectedDevice = null;
		String connectedIp;
		for (SubCmdDeviceInfo connected : AppState.connectedDeviceList) {
			connectedIp = connected.getIp();
			if (connectedIp.equals(socket.getInetAddress().getHostAddress())) {
				connectedDevice = connected;
				break;
			}
		}
		SubCmdDeviceInfo deviceInfo = null;
		for (SubCmdDeviceInfo device : AppState.deviceList) {
			if (device.getIp().equals(socket.getInetAddress().getHostAddress())) {
				deviceInfo = device;
				break;
			}
		}
		if (socket != null) {
			try {
				byte[] bytes = new byte[1024];
				int length = -1;
				// A single read must return exactly 42 bytes, otherwise the header branch is
				// skipped and control goes on to the receive phase. copyOfRange slices the command
				// letter from offset 0, the length from 2 and a hash string from 10, and that
				// string is compared with md5Hex results.
				if ((length = socketIn.read(bytes, 0, 42)) == 42) {
					byte[] type = AppUtilsKt.copyOfRange(bytes, 0, 1);
					String order = new String(type);// 命令类型: R/S
					byte[] data = AppUtilsKt.copyOfRange(bytes, 2, 8);
					long len = AppUtilsKt.bytesToLong(data);// 数据长度
					byte[] sign = AppUtilsKt.copyOfRange(bytes, 10, 32);
					String md5 = new String(sign);
					// A peer that is not in connectedDeviceList is handled here only when its
					// address appears in wifiDeviceList.
					if (connectedDevice == null) {
						for (WifiPcDeviceInfo info : AppState.wifiDeviceList) {
							if (socket.getInetAddress().getHostAddress().equals(info.getIp())) {
								if (order.equals("R")) {
									// Busy-polls until another thread has set both pull fields for
									// this peer, or until cancelled. The fields are cleared right
									// after reading so each request is consumed once.
									do {
										if (cancelled) {
											return;
										}
									} while (TextUtils.isEmpty(info.getOrderPullID())
											|| TextUtils.isEmpty(info.getOrderPullPath()));
									String pullId = info.getOrderPullID();
									String filePath = info.getOrderPullPath();
									info.setOrderPullID(null);
									info.setOrderPullPath(null);
									// The file is sent only when the header hash equals both the
									// pull ID and the file's md5Hex digest. The reply is the file
									// length followed by the bytes, and sendFileData then closes
									// everything.
									if (!TextUtils.isEmpty(pullId) && pullId.equals(md5)) {
										if (!TextUtils.isEmpty(filePath) && FileUtils.md5Hex(filePath).equals(md5)) {
											long longLen = new File(filePath).length();
											writeBytes(AppUtilsKt.longToBytes(longLen));
											sendFileData(filePath);
										}
									}
								} else if (order.equals("S")) {
									// For a push, the announced length is stored for the receive
									// phase below and acknowledged with a zero reply.
									info.setOrderPushLen(len);
									writeBytes(AppUtilsKt.longToBytes(0));
								}
								break;
							}
						}
					} else if (order.equals("S")) {// 发送大小
						// A connected peer announcing a send gets its total length recorded and a
						// zero acknowledgement, and the bytes themselves are read in the receive
						// phase.
						connectedDevice.setTotalLen(len);
						writeBytes(AppUtilsKt.longToBytes(0));
					} else if (order.equals("R")) {// 对端拉取文件
						// For a pull, the header's length field is the peer's resume offset, which
						// sendFile reads back through getStart().
						connectedDevice.setStart(len);
						String json = connectedDevice.getSendFileInfoContent();
						if (TextUtils.isEmpty(json)) {
							json = deviceInfo.getSendFileInfoContent();
						}
						if (!TextUtils.isEmpty(json)) {
							CmdInfo info = new JsonParser().fromJson(json, CmdRequestInfo.class);
							if (info != null) {
								SubCmdTransInfo requestTransInfo = new JsonParser()
										.fromJson(AppUtilsKt.toJson(info.getRequest()), SubCmdTransInfo.class);
								// The request is served only when the header hash equals md5Hex of
								// the path followed by the size, for example the path plus "2500"
								// for a 2500-byte file. The reply carries the full size, not the
								// remaining bytes.
								if (!TextUtils.isEmpty(md5)
										&& md5.equals(FileUtils.md5Hex(requestTransInfo.getPath() + requestTransInfo.getSize()))) {
									writeBytes(AppUtilsKt.longToBytes(requestTransInfo.getSize()));
									connectedDevice.getStart();
									sendFile(connectedDevice, requestTransInfo);
								}
							}
						}
					}
				}
			} catch (Exception | OutOfMemoryError e) {
				e.toString();
			}
		}
		// The receive phase also runs after a pull has been served, and there cancelled, set by
		// closeStreams, or missing receive info ends it early.
		if (socket != null) {
			if (connectedDevice == null) {
				for (WifiPcDeviceInfo info : AppState.wifiDeviceList) {
					if (!TextUtils.isEmpty(info.getIp()) && info.getIp().equals(socket.getInetAddress().getHostAddress())) {
						// As in the pull branch, this waits for all four push fields, including a
						// non-zero length, then clears them so the next push starts afresh.
						do {
							if (cancelled) {
								return;
							}
						} while (TextUtils.isEmpty(info.getOrderPushPath())
								|| TextUtils.isEmpty(info.getOrderPushSavePath())
								|| TextUtils.isEmpty(info.getOrderPushID()) || info.getOrderPushLen() == 0);
						String pushPath = info.getOrderPushPath();
						String savePath = info.getOrderPushSavePath();
						String fileMd5 = info.getOrderPushID();
						long fileLen = info.getOrderPushLen();
						info.setOrderPushPath(null);
						info.setOrderPushSavePath(null);
						info.setOrderPushID(null);
						info.setOrderPushLen(0);
						String pushPathHash = FileUtils.md5Hex(pushPath);
						// The push is accepted only if the hash of the push path equals the push
						// ID and a save path is present; otherwise nothing is written.
						if (!TextUtils.isEmpty(fileMd5) && !TextUtils.isEmpty(pushPath)
								&& !TextUtils.isEmpty(pushPathHash) && pushPathHash.equals(fileMd5)
								&& !TextUtils.isEmpty(savePath)) {
							try {
								// 接收文件名没有则创建文件
								File saveFile = new File(savePath);
								if (!saveFile.exists()) {
									saveFile.createNewFile();
								}
								// 分块接收写入文件内容
								fileOut = new FileOutputStream(saveFile);
								byte[] bytes = new byte[1024];
								int length = -1;
								long receiveLength = 0;
								// Reading stops once at least fileLen bytes have arrived or at end
								// of stream, and the last read may write bytes beyond fileLen.
								while ((length = socketIn.read(bytes)) != -1) {
									fileOut.write(bytes, 0, length);
									receiveLength += length;
									if (receiveLength >= fileLen) {
										break;
									}
								}
								FileStorageHelper.scanFile(context, savePath);
								Thread thread;
								// After the media scan request, a MediaReloadTask with 0, 1 or 2
								// is started for an image, video or audio file respectively.
								if (MediaTypes.isImageFile(savePath, false)) {
									thread = new Thread(new MediaReloadTask(this, 0));
									thread.start();
								} else if (MediaTypes.isVideoFile(savePath)) {
									thread = new Thread(new MediaReloadTask(this, 1));
									thread.start();
								} else if (MediaTypes.isAudioFile(savePath)) {
									thread = new Thread(new MediaReloadTask(this, 2));
									thread.start();
								}
								closeStreams();
							} catch (Exception | OutOfMemoryError e) {
								e.toString();
								closeStreams();
							}
						}
						return;
					}
				}
				return;
			}
			// A connected peer needs both the incoming and the saved transfer JSON, each taken
			// from connectedDevice first and otherwise from deviceInfo. If either is missing, the
			// connection is closed.
			String receiveInfoJson = connectedDevice.getReceiveFileInfoContent();
			String savedInfoJson = connectedDevice.getSavedFileInfoContent();
			if (TextUtils.isEmpty(receiveInfoJson)) {
				receiveInfoJson = deviceInfo.getReceiveFileInfoContent();
			}
			if (TextUtils.isEmpty(savedInfoJson)) {
				savedInfoJson = deviceInfo.getSavedFileInfoContent();
			}
			if (TextUtils.isEmpty(receiveInfoJson) || TextUtils.isEmpty(savedInfoJson)) {
				closeStreams();
				return;
			}
			SubCmdTransInfo receiveTransInfo = (SubCmdTransInfo) JsonUtil.fromJson(receiveInfoJson,
					SubCmdTransInfo.class);// 发送来的info信息
			SubCmdTransInfo savedTransInfo = (SubCmdTransInfo) JsonUtil.fromJson(savedInfoJson,
					SubCmdTransInfo.class);// 本地的临时folder中的临时文件
			// Data goes to the temporary falsePath first and is moved to getPath() only after a
			// complete receive.
			if (TextUtils.isEmpty(savedTransInfo.getFalsePath())) {
				return;
			}
			try {
				if (!networkChecker.isNetworkAvailable()) {
					ReceiveProgressEvent notice = new ReceiveProgressEvent(connectedDevice.getIp(), savedTransInfo.getName(),
							savedTransInfo.getPath(), -1, 7);
					EventBus.post(notice);
					return;
				}
				File falseFile = new File(savedTransInfo.getFalsePath());
				if (!falseFile.exists()) {
					falseFile.createNewFile();
				}
				fileOut = new FileOutputStream(falseFile);
				byte[] bytes = new byte[1024];
				int progress = -1;
				int length = -1;
				long receiveLength = 0;
				while ((length = socketIn.read(bytes)) != -1) {
					receiveLength += length;
					// A token emptied mid-transfer aborts with status 7, the same as the
					// no-network case.
					boolean isNull = TextUtils.isEmpty(connectedDevice.getToken());
					if (isNull) {
						ReceiveProgressEvent notice = new ReceiveProgressEvent(connectedDevice.getIp(), savedTransInfo.getName(),
								savedTransInfo.getPath(), -1, 7);
						EventBus.post(notice);
						break;
					}
					// Progress uses the size from the sender's info, with the same even-percentage
					// throttle as sendFile, and these events carry the temporary path.
					int pg = (int) (receiveLength * 100 / receiveTransInfo.getSize());
					if (pg > progress && pg % 2 == 0) {
						if (AppState.transferScreenShown) {
							ReceiveProgressEvent notice = new ReceiveProgressEvent(connectedDevice.getIp(), savedTransInfo.getName(),
									savedTransInfo.getFalsePath(), pg, 5);
							EventBus.post(notice);
						}
						progress = pg;
					}
					// The chunk that reaches the expected size is written and ends the loop.
					// Reaching end of stream earlier leaves isCompleted false.
					if (receiveLength >= receiveTransInfo.getSize()) {
						fileOut.write(bytes, 0, length);
						break;
					}
					fileOut.write(bytes, 0, length);
				}
				boolean isCompleted = receiveLength >= receiveTransInfo.getSize();
				ReceiveProgressEvent notice = new ReceiveProgressEvent(connectedDevice.getIp(), savedTransInfo.getName(),
						savedTransInfo.getPath(), isCompleted ? 100 : -1, isCompleted ? 6 : 7);
				// While the transfer screen is hidden, the final notice is queued and delivered
				// later by the timer in enqueueNotice.
				if (AppState.transferScreenShown) {
					EventBus.post(notice);
				} else {
					enqueueNotice(null, notice);
				}
				// 通过命令通道回复传输结果，旧协议版本以 JSON 字符串传递
				Object transInfo = new SubCmdTransInfo("info", receiveTransInfo.getId(), receiveTransInfo.getName(),
						receiveTransInfo.getPath(), isCompleted ? 0 : -1);
				// Peers below protocol version 3 get the transfer info as a JSON string inside the
				// response, and newer ones get the object itself. Its status is 0 when complete
				// and -1 otherwise.
				boolean legacyProtocol = connectedDevice.getProtocolVersion() < 3;
				CmdResponseInfo response = new CmdResponseInfo("XFER",
						legacyProtocol ? AppUtilsKt.toJson(transInfo) : transInfo);
				WebSocketClient cmdClient = connectedDevice.getCmdClient();
				// The reply goes over connectedDevice's command client if it is open, otherwise
				// over deviceInfo's. If neither is open, no reply is sent.
				if (cmdClient == null || !cmdClient.isOpen()) {
					cmdClient = deviceInfo.getCmdClient();
				}
				if (cmdClient != null && cmdClient.isOpen()) {
					String json = AppUtilsKt.toJson(response);
					cmdClient.send(json);
				}
				// 如果接收完全就把cache中的数据移到目标目录下
				if (isCompleted) {
					FileUtils.renameFile(savedTransInfo.getFalsePath(), savedTransInfo.getPath());
					FileStorageHelper.scanFile(context, savedTransInfo.getPath());
				}
				// 清空接收信息
				connectedDevice.setReceiveFileInfoContent("");
				connectedDevice.setSavedFileInfoContent("");
			} catch (Exception | OutOfMemoryError e) {
				e.toString();
				ReceiveProgressEvent notice = new ReceiveProgressEvent(connectedDevice.getIp(), savedTransInfo.getName(),
						savedTransInfo.getPath(), -1, 7);
				if (AppState.transferScreenShown) {
					EventBus.post(notice);
				} else {
					enqueueNotice(null, notice);
				}
				Object transInfo = new SubCmdTransInfo("info", receiveTransInfo.getId(), receiveTransInfo.getName(),
						receiveTransInfo.getPath(), -1);
				boolean legacyProtocol = connectedDevice.getProtocolVersion() < 3;
				CmdResponseInfo response = new CmdResponseInfo("XFER",
						legacyProtocol ? AppUtilsKt.toJson(transInfo) : transInfo);
				WebSocketClient cmdClient = connectedDevice.getCmdClient();
				if (cmdClient == null || !cmdClient.isOpen()) {
					cmdClient = deviceInfo.getCmdClient();
				}
				if (cmdClient != null && cmdClient.isOpen()) {
					String json = AppUtilsKt.toJson(response);
					cmdClient.send(json);
				}
				connectedDevice.setReceiveFileInfoContent("");
				connectedDevice.setSavedFileInfoContent("");
			}
			// This close runs after both the normal and the failure path of the connected-peer
			// receive.
			closeStreams();
		}
	}

	/**
	 * Write errors are swallowed, so a caller such as the pull branch goes on to send data even if
	 * the header reply failed.
	 */
	public void writeBytes(byte[] bytes) {
		try {
			socketOut.write(bytes);
		} catch (Exception | OutOfMemoryError e) {
			e.toString();
		}
	}

	/**
	 * 发送文件内容
	 *
	 * @param path 文件路径
	 */
	public void sendFileData(String path) {
		// Sends the whole file from offset zero and stops once the running total reaches the
		// length measured from the File. It then closes the file, the socket streams and the
		// socket in either outcome.
		try {
			int totalSize = 0;
			byte[] buffer = new byte[1024];
			int length = -1;
			File file = new File(path);
			fileIn = new FileInputStream(path);
			while ((length = fileIn.read(buffer, 0, buffer.length)) != -1) {
				totalSize += length;
				if (totalSize >= file.length()) {
					socketOut.write(buffer, 0, length);
					break;
				}
				socketOut.write(buffer, 0, length);
			}
			closeStreams();
		} catch (Exception | OutOfMemoryError e) {
			e.toString();
			closeStreams();
		}
	}

	/**
	 * The application context comes from AppState. If fetching a socket stream throws, the stack
	 * trace is printed and that stream field stays null.
	 */
	public SocketFileTransfer(Socket socket) {
		this.context = AppState.appContext;
		this.networkChecker = new NetworkChecker(context);
		this.socket = socket;
		this.cancelled = false;
		try {
			if (socketOut == null) {
				socketOut = socket.getOutputStream();
			}
			if (socketIn == null) {
				socketIn = this.socket.getInputStream();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 缓存通知，连接后再统一发送
	 */
	public final void enqueueNotice(SendProgressEvent sendNotice, ReceiveProgressEvent receiveNotice) {
		// Only the receive notice is queued. The first call starts a timer that checks every
		// second, after a one-second delay, whether the transfer screen is shown. When it is, all
		// queued receive and then send notices are posted, the timer is cancelled and nulled, and
		// both lists are cleared.
		pendingReceiveNotices.add(receiveNotice);
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (AppState.transferScreenShown) {
						for (ReceiveProgressEvent notice : pendingReceiveNotices) {
							EventBus.post(notice);
						}
						for (SendProgressEvent notice : pendingSendNotices) {
							EventBus.post(notice);
						}
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						pendingReceiveNotices.clear();
						pendingSendNotices.clear();
					}
				}
			}, 1000, 1000);
		}
	}
}
