/*
 * Describes one peer device: its identity and platform, its address and two ports, protocol
 * version and last heartbeat time. It also holds the device's two WebSocket clients and the state
 * of one file transfer with it: a token, the sent, received and saved info strings, and the total
 * and received lengths. Every field has a plain getter and setter, and none is checked or derived.
 * The five constructors fill different subsets and leave the rest at null, 0 or false.
 */
package com.jalrotor.lib_tool.bean;

import org.java_websocket.client.WebSocketClient;

import java.io.Serializable;

/**
 * cmdClient and fileClient are transient, so Java serialization and Gson leave the live
 * connections out.
 */
public class SubCmdDeviceInfo implements Serializable {
    /**
     * Kept fixed so that serialized copies stay readable after compatible changes to the fields.
     */
    private static final long serialVersionUID = -1101863498654446273L;

    private long heartTime;//最近一次心跳时间
    private String platform;//设备类型
    private String deviceName;//设备名称
    private String appName;//应用名称
    private String deviceId;//设备ID
    private String ip;//IP地址
    private int port;//Socket端口号
    private int portXfer;//文件传输端口号
    /**
     * Because both clients are transient, a deserialized copy returns null from getCmdClient and
     * getFileClient until they are set again.
     */
    private transient WebSocketClient cmdClient;
    private transient WebSocketClient fileClient;
    private int protocolVersion;//协议版本
    /**
     * The field is named isServer, so its accessors are isServer and setServer, and it is
     * serialized under the name isServer.
     */
    private boolean isServer;//是否作为服务端的连接

    private String token;//连接令牌
    private String sendFileInfoContent;//发送的文件信息内容
    private String receiveFileInfoContent;//接收的文件信息内容
    private String savedFileInfoContent;//保存为本地文件的信息内容
    /**
     * totalLen and receivedLength are set independently; nothing here keeps receivedLength at or
     * below totalLen or resets either between transfers.
     */
    private long totalLen;//本次传输的总文件大小
    private long receivedLength;//已接收的文件大小
    /**
     * start is only stored and returned through setStart and getStart; this class fixes no unit or
     * meaning for it.
     */
    private long start;

    public SubCmdDeviceInfo() {
    }

    /**
     * The three-argument constructors differ only in their parameter types. (String, int, int)
     * sets deviceId and both ports, and (String, int, String) sets ip, port and deviceName.
     */
    public SubCmdDeviceInfo(String deviceId, int port, int portXfer) {
        this.deviceId = deviceId;
        this.port = port;
        this.portXfer = portXfer;
    }

    public SubCmdDeviceInfo(String ip, int port, String deviceName) {
        this.ip = ip;
        this.port = port;
        this.deviceName = deviceName;
    }

    /**
     * With three Strings the order is deviceName, ip, deviceId, unlike the ip-first constructor
     * above. new SubCmdDeviceInfo("a", "b", "c") gives deviceName a, ip b and deviceId c, and
     * swapped arguments still compile.
     */
    public SubCmdDeviceInfo(String deviceName, String ip, String deviceId) {
        this.deviceName = deviceName;
        this.ip = ip;
        this.deviceId = deviceId;
    }

    public SubCmdDeviceInfo(String platform, String deviceName, String deviceId, String ip, int port, int portXfer, int protocolVersion) {
        this.platform = platform;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.ip = ip;
        this.port = port;
        this.portXfer = portXfer;
        this.protocolVersion = protocolVersion;
    }

    /**
     * Same as the seven-argument constructor with appName added in front. Both leave token,
     * heartTime, the clients, isServer and all transfer fields at their defaults.
     */
    public SubCmdDeviceInfo(String appName, String platform, String deviceName, String deviceId, String ip, int port, int portXfer, int protocolVersion) {
        this.appName = appName;
        this.platform = platform;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.ip = ip;
        this.port = port;
        this.portXfer = portXfer;
        this.protocolVersion = protocolVersion;
    }

    public String getAppName() {
        return appName;
    }

    public WebSocketClient getCmdClient() {
        return cmdClient;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public WebSocketClient getFileClient() {
        return fileClient;
    }

    public long getHeartTime() {
        return heartTime;
    }

    public String getIp() {
        return ip;
    }

    public String getPlatform() {
        return platform;
    }

    public int getPort() {
        return port;
    }

    public int getPortXfer() {
        return portXfer;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public String getReceiveFileInfoContent() {
        return receiveFileInfoContent;
    }

    public long getReceivedLength() {
        return receivedLength;
    }

    public String getSavedFileInfoContent() {
        return savedFileInfoContent;
    }

    public String getSendFileInfoContent() {
        return sendFileInfoContent;
    }

    public long getStart() {
        return start;
    }

    public String getToken() {
        return token;
    }

    public long getTotalLen() {
        return totalLen;
    }

    public boolean isServer() {
        return isServer;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCmdClient(WebSocketClient cmdClient) {
        this.cmdClient = cmdClient;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setFileClient(WebSocketClient mCommonClient) {
        this.fileClient = mCommonClient;
    }

    public void setHeartTime(long heartTime) {
        this.heartTime = heartTime;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPortXfer(int portDataListener) {
        this.portXfer = portDataListener;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setReceiveFileInfoContent(String receiveFileInfoContent) {
        this.receiveFileInfoContent = receiveFileInfoContent;
    }

    public void setReceivedLength(long receivedLength) {
        this.receivedLength = receivedLength;
    }

    public void setSavedFileInfoContent(String savedFileInfoContent) {
        this.savedFileInfoContent = savedFileInfoContent;
    }

    public void setSendFileInfoContent(String sendFileInfoContent) {
        this.sendFileInfoContent = sendFileInfoContent;
    }

    public void setServer(boolean server) {
        isServer = server;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTotalLen(long totalLen) {
        this.totalLen = totalLen;
    }
}
