/*
 * Finds image files on external storage that MediaStore does not list, plus image entries inside
 * .zip, .rar and .apk files. run() first loads every MediaStore image path, then lists directories
 * in breadth-first order. Each directory yields one JSON object with "path" and "files", which is
 * queued in pendingObjects under the lock. buildStatusJson, called from another thread, moves the
 * queued objects into dirArray and returns a status string with "running", "total" and "dirs".
 */
package app.scan;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import welnofen.filetransfer.syncdata.fonego.FoneService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media.MediaTypes;

/**
 * Walks external storage breadth-first on its own thread and builds one JSON object per directory.
 * A polling thread drains these objects through buildStatusJson.
 */
public class ImageScanner extends Thread {

    /**
     * Read once, when the scanner is constructed.
     */
    public final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Starts true, and getFileList stops as soon as it sees true. Clear it before start(), or the
     * root directory is reported with no files and no subdirectories are queued.
     */
    public volatile boolean stopRequested = true;
    /**
     * The last string built by buildStatusJson, written under the lock; it is returned unchanged
     * when building fails.
     */
    public volatile String statusJson = "";
    public volatile boolean running = false;

    /**
     * Counts every reported entry across all directories, archive entries included, and is sent as
     * "total".
     */
    public int scannedCount = 0;

    /**
     * Directory objects finished by the scanner but not yet collected by buildStatusJson.
     */
    public final List<JSONObject> pendingObjects = new ArrayList<>();
    public final JSONArray dirArray = new JSONArray();
    public final JSONObject statusObject = new JSONObject();
    public JSONArray currentFiles;

    /**
     * Guards pendingObjects, scannedCount and the write of statusJson.
     */
    public final Lock lock = new ReentrantLock();

    /**
     * Filled once at the start of run and matched against full file paths by exact string
     * comparison.
     */
    public final List<String> mediaPaths = new ArrayList<>();

    @Override
    public void run() {
        // Paths MediaStore already indexes. Images found there are skipped later, so only images
        // missing from MediaStore are reported.
        Cursor cursor = FoneService.appContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        );


        if (cursor != null) {
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // reads nothing.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // DATA holds the file path; the column index is looked up again for each row.
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String imgPath = cursor.getString(columnIndex);
                mediaPaths.add(imgPath);
                cursor.moveToNext();
            }
            cursor.close();
        }


        // fileArrayList works as a queue: new directories are appended and index reads them in
        // order. This keeps the walk breadth-first without recursion and ends when index reaches
        // the size.
        int index = 0;

        ArrayList<File> fileArrayList = new ArrayList<>();

        try {
            File file = new File(rootPath);
            if (file.isDirectory()) {
                fileArrayList.add(file);
                while (true) {
                    // With a root holding A and B, the queue grows to [root, A, B], and the
                    // objects come out in that order.
                    if (!(fileArrayList.size() > index)) break;
                    // listFiles gives null for an unreadable directory; that directory is still
                    // reported, with an empty files array.
                    File[] tmpFiles = fileArrayList.get(index).listFiles();
                    JSONObject tmpObject = new JSONObject();
                    // Replaced before getFileList because addFileEntry writes into it. Each
                    // directory object keeps its own array.
                    currentFiles = new JSONArray();

                    getFileList(tmpFiles, fileArrayList);
                    // The path comes from the queue entry at index, which is the directory just
                    // listed.
                    setDirNames(index, fileArrayList, tmpObject);

                    // pendingObjects is drained by buildStatusJson on another thread, so both
                    // sides take the lock.
                    lock.lock();
                    // Added only after the directory is fully listed, so a collected object never
                    // gains entries later.
                    pendingObjects.add(tmpObject);
                    lock.unlock();

                    index++;
                }
            }

        } catch (Exception e) {
            // An exception ends the whole walk. Directory objects already queued stay available to
            // buildStatusJson.
            running = false;
            Log.i("FoneGo", "Exception:" + e.toString());
        }

        // Also reached after the catch, so running ends false either way.
        running = false;
    }


    private void getFileList(File[] files, ArrayList<File> fileArrayList) throws IOException {
        if (files != null)
            for (File file1 : files) {
                // Checked per entry. Once it is set, every later directory still in the queue is
                // reported with an empty files array, because run's loop does not check it.
                if (stopRequested) {
                    break;
                }
                if (file1.isDirectory()) {
                    // Subdirectories are only queued here; run lists them later.
                    fileArrayList.add(file1);
                    continue;
                }

                if (MediaTypes.isImageFile(file1.getPath(), true)) {
                    // Images already in MediaStore are dropped. Only the bare name is reported,
                    // because the directory path is in the enclosing object.
                    if (!mediaPaths.contains(file1.getPath())) {
                        addFileEntry(file1.getName(), file1.length());
                    }
                } else {
                    String entryName = file1.getPath();
                    // Matching archives are read as zip streams. An image entry is reported as
                    // "Zip:<archive path>:<entry name>", and its size is -1 when the entry header
                    // leaves it unknown.
                    boolean needParseChildren = !TextUtils.isEmpty(entryName) && (entryName.endsWith(".zip") || entryName.endsWith(".rar") || entryName.endsWith(".apk"));
                    if (needParseChildren) {
                        BufferedInputStream bin = null;
                        ZipInputStream zin = null;


                        try {
                            bin = new BufferedInputStream(new FileInputStream(file1.getPath()));
                            zin = new ZipInputStream(bin);
                            ZipEntry entry;
                            while ((entry = zin.getNextEntry()) != null) {
                                if (stopRequested) {
                                    break;
                                }
                                if (entry.isDirectory()) {
                                    continue;
                                }
                                if (MediaTypes.isImageFile(entry.getName(), false)) {
                                    // Archive image entries are not checked against MediaStore.
                                    addFileEntry("Zip:" + file1.getAbsolutePath() + ":" + entry.getName(), entry.getSize());
                                }


                            }
                            zin.closeEntry();
                        } catch (Exception e) {
                            // A corrupt or unreadable archive is passed over; the walk goes on
                            Log.i("FoneGo", "Exception:" + e.toString());
                        } finally {
                            // Closing zin also closes bin and the file. An IOException from close
                            // is not caught here; it leaves getFileList and ends the walk in run.
                            if (zin != null) zin.close();
                        }
                    }
                }
            }

    }

    /**
     * Returns the full result so far, not a delta. Drained objects are appended to dirArray, which
     * is never cleared, so each call's JSON contains every directory seen since the start.
     */
    public String buildStatusJson() {
        lock.lock();
        // Copies and clears under the lock, so the scanner can keep adding while the JSON is built
        // outside it.
        ArrayList<JSONObject> tmpFiles = new ArrayList<>(pendingObjects);
        pendingObjects.clear();
        lock.unlock();

        try {
            // statusObject is reused, and put replaces each key's previous value.
            statusObject.put("running", running);
            statusObject.put("total", scannedCount);
            for (JSONObject tmpFile : tmpFiles) {
                // One call made after root and A were queued returns dirs [root, A]; a later call
                // made after B returns [root, A, B].
                dirArray.put(tmpFile);
            }
            statusObject.put("dirs", dirArray);
            lock.lock();
            statusJson = statusObject.toString();
            lock.unlock();

        } catch (Exception e) {
            Log.i("FoneGo", e.getMessage() + "," + e.toString());
        }
        // If building fails, the previous statusJson is returned, which is "" before any success.
        return statusJson;
    }


    private void setDirNames(int index, List<File> fileArrayList, JSONObject object) throws JSONException {
        String fullPath = fileArrayList.get(index).getAbsolutePath();
        object.put("path", fullPath);
        // files holds the same array that addFileEntry fills, not a copy.
        object.put("files", currentFiles);
    }

    /**
     * Only the counter is guarded. currentFiles belongs to the directory being built on the
     * scanning thread.
     */
    public final void addFileEntry(String name, long size) {
        try {
            lock.lock();
            scannedCount++;
            lock.unlock();
            JSONObject subNote = new JSONObject();
            subNote.put("name", name);
            subNote.put("size", size);
            currentFiles.put(subNote);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
