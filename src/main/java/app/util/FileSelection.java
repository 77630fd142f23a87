/*
 * Holds the shared pick list in one map, so any screen can add, drop or test a file by its path
 * alone; FileInfo object identity plays no part.
 */
package app.util;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The files picked for sending, keyed by file path. One instance, shared by the file chooser, the
 * history and local screens and the transfer screen.
 */
public class FileSelection {
    /**
     * Created lazily by getInstance.
     */
    public static volatile FileSelection instance;
    /**
     * A concurrent map lets screens on different threads change it without extra locking; it
     * rejects null keys, so a FileInfo with a null path cannot be added.
     */
    public final ConcurrentHashMap<String, FileInfo> selectedFiles = new ConcurrentHashMap<>();
    /**
     * Double-checked locking on the volatile field: the lock is taken only while no instance
     * exists yet.
     */
    public static FileSelection getInstance() {
        if (instance == null) {
            synchronized(FileSelection.class) {
                if (instance == null) {
                    instance = new FileSelection();
                }
            }
        }
        return instance;
    }

    /**
     * Keyed by file path: when the path is already present, the existing entry is kept and the new
     * one is ignored.
     */
    public void addFile(FileInfo fileInfo) {
        // Adding two FileInfo objects with the same path keeps the first one.
        if (!selectedFiles.containsKey(fileInfo.getFilePath())) {
            selectedFiles.put(fileInfo.getFilePath(), fileInfo);
        }
    }
    /**
     * Removes by path, not by identity. Any exception is printed and not rethrown.
     */
    public void removeFile(FileInfo fileInfo) {
        try {
            // Removing through the key-set iterator removes the entry from the map itself; a
            // FileInfo with a null path matches nothing.
            Iterator<String> paths = this.selectedFiles.keySet().iterator();
            while (paths.hasNext()) {
                String filePath = paths.next();
                if (filePath.equals(fileInfo.getFilePath())) {
                    paths.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public boolean contains(FileInfo fileInfo) {
        // True for any entry with the same path, even when it holds a different FileInfo object.
        return this.selectedFiles.containsKey(fileInfo.getFilePath());
    }

}
