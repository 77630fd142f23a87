/*
 * Leaves response null, so serialized output carries only cmd and request.
 */
package com.jalrotor.lib_tool.bean;

/**
 * A request command: {"cmd":C,"request":R}.
 */
public class CmdRequestInfo extends CmdInfo {

    public CmdRequestInfo() {
    }

    public CmdRequestInfo(String cmd, Object request) {
        super(cmd, request, null);
    }
}
