/*
 * Describes one peer device: its token, identity, platform and app version, its address, the
 * legacy, command and transfer ports, and its protocol version. It also holds a list of open
 * WebSockets and the id, path and length of one push and the id and path of one pull. All fields
 * are plain getter and setter pairs with no checks.
 */
package com.jalrotor.lib_tool.bean;

import org.java_websocket.WebSocket;

import java.util.List;

public class WifiPcDeviceInfo {
    /**
     * portLegacy is kept apart from port; this class never copies one into the other.
     */
    private int portLegacy;//老版通信Socket端口号
    private String platform;//设备类型
    private String deviceName;//设备名称
    private String deviceId;//设备ID
    private String appVersion;//应用版本
    private String ip;//IP地址
    private int port;//Socket端口号
    private int portXfer;//文件传输端口号
    private int protocolVersion;//协议版本
    /**
     * setSockets stores the caller's list itself and getSockets returns that same list, so changes
     * made through either reference show in both. The list is null until set, including after the
     * ten-argument constructor.
     */
    private List<WebSocket> sockets;

    private String token;

    /**
     * The push fields (ID, path, save path, length) and the pull fields (ID, path) are set only
     * through setters; both constructors leave them null or 0.
     */
    private String orderPushID;
    private String orderPushPath;
    private String orderPushSavePath;
    private long orderPushLen;
    private String orderPullID;
    private String orderPullPath;

    /**
     * Everything except token stays null or 0, including all ports and protocolVersion.
     */
    public WifiPcDeviceInfo(String token) {
        this.token = token;
    }

    /**
     * The argument order mixes the three ints: portLegacy comes second, port and portXfer fifth
     * and sixth after ip, and protocolVersion last. For example, ("t", 1, "ip", 2, 3, ...) gives
     * portLegacy 1, port 2 and portXfer 3. An int put in the wrong slot still compiles.
     */
    public WifiPcDeviceInfo(String token, int portLegacy, String ip, int port, int portXfer, String deviceId, String deviceName, String platform, String appVersion, int protocolVersion) {
        this.token = token;
        this.portLegacy = portLegacy;
        this.ip = ip;
        this.port = port;
        this.portXfer = portXfer;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.platform = platform;
        this.appVersion = appVersion;
        this.protocolVersion = protocolVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getIp() {
        return ip;
    }

    public String getOrderPullID() {
        return orderPullID;
    }

    public String getOrderPullPath() {
        return orderPullPath;
    }

    public String getOrderPushID() {
        return orderPushID;
    }

    public long getOrderPushLen() {
        return orderPushLen;
    }

    public String getOrderPushPath() {
        return orderPushPath;
    }

    public String getOrderPushSavePath() {
        return orderPushSavePath;
    }

    public String getPlatform() {
        return platform;
    }

    public int getPort() {
        return port;
    }

    public int getPortLegacy() {
        return portLegacy;
    }

    public int getPortXfer() {
        return portXfer;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public List<WebSocket> getSockets() {
        return sockets;
    }

    public String getToken() {
        return token;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setOrderPullID(String orderPullID) {
        this.orderPullID = orderPullID;
    }

    public void setOrderPullPath(String orderPullPath) {
        this.orderPullPath = orderPullPath;
    }

    public void setOrderPushID(String orderPushID) {
        this.orderPushID = orderPushID;
    }

    public void setOrderPushLen(long orderPushLen) {
        this.orderPushLen = orderPushLen;
    }

    public void setOrderPushPath(String orderPushPath) {
        this.orderPushPath = orderPushPath;
    }

    public void setOrderPushSavePath(String orderPushSavePath) {
        this.orderPushSavePath = orderPushSavePath;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPortLegacy(int portLegacy) {
        this.portLegacy = portLegacy;
    }

    public void setPortXfer(int portXfer) {
        this.portXfer = portXfer;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setSockets(List<WebSocket> sockets) {
        this.sockets = sockets;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
