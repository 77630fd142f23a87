/*
 * A plain body object for Gson. reason is a primitive, so constructors without it leave 0 and Gson
 * always writes it, while an unset token stays null and is left out. A reader therefore cannot
 * tell reason 0 from an absent reason.
 */
package com.jalrotor.lib_tool.bean;

/**
 * Body of a CONN command: subcmd is open, accept, reject, close or wifi. token carries the app
 * name (open) or the PC's QR token (wifi); reason is set on a reject (1 = unknown token).
 */
public class SubCmdConnectInfo {
    private String subcmd;
    private String token;
    private int reason;

    public SubCmdConnectInfo() {
    }

    public SubCmdConnectInfo(String subcmd) {
        this.subcmd = subcmd;
    }

    public SubCmdConnectInfo(String subcmd, String token) {
        this.subcmd = subcmd;
        this.token = token;
    }

    public SubCmdConnectInfo(String subcmd, int reason) {
        this.subcmd = subcmd;
        this.reason = reason;
    }

    public String getSubcmd() {
        return subcmd;
    }

    public String getToken() {
        return token;
    }
}
