/*
 * A plain body object for Gson that is read-only after construction; nothing here checks that id
 * really is the md5 of path, so callers must keep the two matching.
 */
package com.jalrotor.lib_tool.bean;

/**
 * Body of the PC's PUSH and PULL commands: id is the md5 hex of path, path the absolute path on
 * the phone.
 */
public class SubCmdWifiInfo {
    private String id;
    private String path;

    public SubCmdWifiInfo() {
    }

    public SubCmdWifiInfo(String id, String path) {
        this.id = id;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
