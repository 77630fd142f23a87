/*
 * Carries the shared list exactly as given; files is public and not final, so handlers may replace
 * it.
 */
package app.util;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.util.List;

/**
 * Files shared into the app from another app.
 */
public class ShareFileEvent {
    public List<FileInfo> files;

    public ShareFileEvent(List<FileInfo> files) {
        this.files = files;
    }
}
