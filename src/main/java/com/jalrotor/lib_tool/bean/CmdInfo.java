/*
 * Gson leaves null fields out by default, so setting only request or only response gives the two
 * shapes. When read back, an object body arrives as a map and a string body as a String.
 */
package com.jalrotor.lib_tool.bean;

/**
 * A command on the WebSocket channel: {"cmd":C,"request":R} or {"cmd":C,"response":R}.
 * R is an object from protocol 3 on, or a JSON string holding that object below 3.
 */
public class CmdInfo {
    private String cmd;//命令: PROB/CONN/XFER/PUSH/PULL/PERM
    private Object request;//请求内容
    private Object response;//应答内容

    public CmdInfo() {
    }

    public CmdInfo(String cmd, Object request, Object response) {
        this.cmd = cmd;
        this.request = request;
        this.response = response;
    }

    public Object getRequest() {
        return request;
    }
}
