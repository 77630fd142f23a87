/*
 * Coordinates the background scans: it holds the four ready flags and the shared lock that
 * MediaScanTask uses, prepares the storage directories, and starts each scan on its own thread. It
 * also builds FileInfo entries for the scan, returning null for empty or missing files.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.state.AppState;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.media.MediaTypes;

public class ScanController {
    /**
     * Each flag is true while its part of the scan is idle; MediaScanTask clears it while that
     * part runs and skips the part when it finds it false.
     */
    public static volatile boolean mediaReady = true;
    public static volatile boolean filesReady = true;
    public static volatile boolean appsReady = true;
    public static volatile boolean contactsReady = true;
    /**
     * One ReentrantLock guards updates to the flags and additions to the AppState lists.
     */
    public static final Lock lock = new ReentrantLock();
    public static void loadMediaStore(Context context) {
        AppState.photoList.clear();

        ImageLoadTask task = new ImageLoadTask();
        task.resolver = context.getContentResolver();
        task.listener = MediaTypes.imageLoadListener;
        task.execute(false);
    }
    public static void startScan(Context context, boolean scanMedia,
                                 boolean scanFiles,
                                 boolean scanContacts) {
        // A contacts-only scan leaves storageRoot and the four directory paths unchanged. Each call
        // starts a new thread.
        if (scanMedia || scanFiles) {
            // Each folder is created if needed and its path, with a trailing slash, is recorded in
            // AppState.
            AppState.storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            String dir = AppState.storageRoot + "/Pictures/";
            FileUtils.ensureDirectory(dir);
            AppState.picturesDir = dir;
            dir = AppState.storageRoot + "/Movies/";
            FileUtils.ensureDirectory(dir);
            AppState.moviesDir = dir;
            dir = AppState.storageRoot + "/Music/";
            FileUtils.ensureDirectory(dir);
            AppState.musicDir = dir;
            dir = AppState.storageRoot + "/Documents/";
            FileUtils.ensureDirectory(dir);
            AppState.documentsDir = dir;
        }

        // scanFiles becomes the task's scanApps flag, so it turns on both the document walk and
        // the app listing.
        new Thread(new MediaScanTask(scanMedia, context, scanFiles, scanContacts)).start();

    }
    public static FileInfo createFileInfo(String filePath, String name) {
        FileInfo info = new FileInfo();

        info.setFilePath(filePath);
        // File.length returns 0 for a missing file, so a missing path and an empty file both yield
        // null below.
        long size = (new File(filePath)).length();
        info.setSize(size);
        if (TextUtils.isEmpty(name)) {
            info.setName(FileUtils.getFileName(filePath));
        } else {
            info.setName(name);
        }

        info.setSizeDesc(FileUtils.formatSize(size));
        if (size > 0L) {
            return info;
        }
        return null;
    }


}
