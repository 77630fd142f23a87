/*
 * Scans thumbnail cache files in a fixed DCIM directory on its own thread and collects each
 * non-empty cache slot as a JSON entry. A slot is skipped when its index matches an image id that
 * MediaStore reports with a data path. run produces the results: it adds entries to fileList and
 * counts them in thumbCount under lock. buildStatusJson can be called from another thread; it
 * drains fileList into the growing fileArray and serialises a status object. stopRequested starts
 * as true, so it must be cleared before start or no file is read.
 */
package app.scan;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import welnofen.filetransfer.syncdata.fonego.FoneService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media.ExceptionLogger;
import app.media.ThumbnailCache;

public class ThumbnailScanner extends Thread {


    /**
     * Filled by loadThumbnailIds with MediaStore image ids that have a non-empty data path, and
     * never cleared, so each reload appends the same ids again; run compares slot indexes against
     * it.
     */
    public final List<Integer> seenImageIds =new ArrayList<>();
    public volatile boolean stopRequested = true;
    public volatile String statusJson = "";
    public volatile boolean running = false;

    public int thumbCount = 0;

    public final JSONArray fileArray = new JSONArray();
    public final JSONObject fileObject = new JSONObject();
    public final JSONObject statusObject = new JSONObject();
    public final List<JSONObject> fileList = new ArrayList<>();
    public JSONObject currentThumbObject;
    public final Lock lock = new ReentrantLock();


    @Override
    public void run() {
        File root = new File("/storage/emulated/0/DCIM/.thumbnails");
        if (!root.exists() || !root.isDirectory()) {
            running = false;
            return;
        }

        File[] thumbFiles = root.listFiles();
        // listFiles returns null when the directory cannot be listed; requireNonNull then throws a
        // NullPointerException that ends run before running is reset.
        for (File thumbFile : Objects.requireNonNull(thumbFiles)) {
            if (stopRequested) {
                break;
            }
            if (!thumbFile.getName().startsWith(".thumbdata")) continue;

            // Guarantees a character at index 10 for the substring(10, 11) calls below.
            if (thumbFile.getName().length() < 11) continue;

            if (thumbFile.length() <= 0) continue;

            // The character after ".thumbdata" must be a digit; the rest of the name is the cache id
            String str = thumbFile.getName().substring(10, 11);
            // The pattern also matches an empty string, but the input is always one character, so
            // this is a single-digit test: ".thumbdata3-5" passes on '3', and ".thumbdataX" is
            // skipped.
            Matcher matcher = Pattern.compile("[0-9]*").matcher(str);
            if (!matcher.matches()) continue;

            try {
                // Queried again for every matching file, so seenImageIds reflects MediaStore at
                // the moment that file is read.
                loadThumbnailIds();


                lock.lock();
                fileObject.put("path",thumbFile.getParent());
                lock.unlock();


                // For ".thumbdata4-123", row is 4 and id is "-123".
                int row = Integer.parseInt(thumbFile.getName().substring(10, 11));
                String id = thumbFile.getName().substring(11);


                ThumbnailCache cache = ThumbnailCache.create(row,id);
                // Slots are numbered from 1 up to the number of whole SLOT_SIZE blocks; a trailing
                // partial block is not read, so a file 2.5 blocks long gives slots 1 and 2.
                int slotCount = (int)(thumbFile.length()/ThumbnailCache.SLOT_SIZE);
                for (int i =1 ; i <= slotCount;i++){
                    if (stopRequested) {
                        break;
                    }
                    String info = cache.readEntry(i);
                    if (!TextUtils.isEmpty(info) && !seenImageIds.contains(i)){
                        String[] infoArr = info.split(":");


                        currentThumbObject = new JSONObject();

                        currentThumbObject.put("name", thumbFile.getName() + ":" + info);
                        // An entry without ':' throws here; the catch below then abandons the rest
                        // of this file and the loop moves to the next one.
                        currentThumbObject.put("size", infoArr[1]);
                        lock.lock();
                        fileList.add(currentThumbObject);
                        lock.unlock();

                        lock.lock();
                        thumbCount++;
                        lock.unlock();
                    }
                }

            } catch (Exception e) {
                // Only the flag changes; the outer loop still continues with the remaining files.
                running = false;
                ExceptionLogger.logException(e, new StringBuilder("Exception: "), "FoneGo");
            }
        }


        running = false;
    }


    /**
     * Works in two passes: first it reads every thumbnail row's image id and path, then it queries
     * Images.Media once per id for that image's data path. Only ids whose path is non-empty are
     * added to seenImageIds.
     */
    public final void loadThumbnailIds() {
        List<HashMap<String, String>> thumbLists = new ArrayList<>();
        String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        ContentResolver cr = FoneService.appContext.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                int idx = 0;
                map.put("image_id", "" + cursor.getInt(idx++));
                map.put("thumbnail_path", cursor.getString(idx++));
                thumbLists.add(map);
            } while (cursor.moveToNext());
            cursor.close();
        }

        for (int i = 0; i < thumbLists.size(); i++) {
            HashMap<String, String> map = thumbLists.get(i);
            String imageId = map.get("image_id");
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, "_id=" + imageId,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    map.put("image_path", cursor.getString(0));
                    if (!TextUtils.isEmpty(cursor.getString(0))){
                        seenImageIds.add(Integer.parseInt(imageId));
                    }
                    thumbLists.set(i, map);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
    }



    /**
     * Copies and clears fileList under the lock, so each entry is appended to fileArray exactly
     * once. fileArray is never emptied, so every returned string holds all entries found so far,
     * in one "dirs" element whose path is the last directory run stored.
     */
    public String buildStatusJson() {
        lock.lock();
        ArrayList<JSONObject> tmpFiles = new ArrayList<>(fileList);
        fileList.clear();
        lock.unlock();

        try {
            statusObject.put("running", running);
            statusObject.put("total", thumbCount);
            for (JSONObject tmpFile : tmpFiles) {
                fileArray.put(tmpFile);
            }
            lock.lock();
            fileObject.put("files", fileArray);
            lock.unlock();
            JSONArray objectArray = new JSONArray();
            objectArray.put(fileObject);
            statusObject.put("dirs", objectArray);
            lock.lock();
            // If a JSONException is thrown earlier, this assignment is skipped and the previous
            // statusJson is returned.
            statusJson = statusObject.toString();
            lock.unlock();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return statusJson;
    }
}
