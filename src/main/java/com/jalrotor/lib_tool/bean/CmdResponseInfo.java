/*
 * Leaves request null, so serialized output carries only cmd and response.
 */
package com.jalrotor.lib_tool.bean;

/**
 * A response command: {"cmd":C,"response":R}.
 */
public class CmdResponseInfo extends CmdInfo {

    public CmdResponseInfo() {
    }

    public CmdResponseInfo(String cmd, Object response) {
        super(cmd, null, response);
    }
}
