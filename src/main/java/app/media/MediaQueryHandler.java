/*
 * Runs a command encoded as a URI against the media store and the file system, and returns a plain
 * text response. The URI host picks the command, and query parameters carry its arguments: uri,
 * cols, where and order for the two query kinds, and path, name, id, new, aid or pid for the edit
 * kinds. Every media and file change goes through the content resolver and application context
 * held statically by FoneService, so those must be set before any call. Some responses start with
 * "raw:" and some do not. An empty string is returned for an unknown host, or for a query command
 * that has no columns.
 */
package app.media;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import query.CursorQuery;
import welnofen.filetransfer.syncdata.fonego.FoneService;

public class MediaQueryHandler {
    /**
     * Each case builds and returns its own response string. Only raw_query and blob_query leave
     * through break, when cols is missing or empty, and so reach the final empty return.
     */
    public static String handleQuery(Uri queryUri)
    {
        // The host part selects the switch case. The four parameters read below are read for every
        // command, but only raw_query and blob_query use them.
        String query_type = queryUri.getHost();
        String en_uri = queryUri.getQueryParameter("uri");
        String en_cols = queryUri.getQueryParameter("cols");
        String en_where = queryUri.getQueryParameter("where");
        String en_order = queryUri.getQueryParameter("order");
        // Switching on a String calls its equals and hashCode, so a URI with no host, where
        // getHost gives null, throws NullPointerException here.
        switch (query_type) {
            case "raw_query":
                // A missing or empty cols parameter breaks out of the switch, and the caller gets
                // an empty string.
                if (en_cols != null && en_cols.length() > 0) {
                    String uri = en_uri;
                    // String.split drops trailing empty strings. So cols=_id,title gives a
                    // two-name projection, while cols=*, cols=, or a value with an empty first
                    // name leaves cols null, and null asks for every column.
                    String sc_cols[] = en_cols.split(",");
                    String[] cols = null;
                    if (sc_cols.length != 0 && sc_cols[0].length() != 0 &&
                            !sc_cols[0].equals("*")) {
                        cols = sc_cols;
                    }
                    String selection = en_where;
                    // An empty where or order parameter becomes null, so the query runs with no
                    // selection or sort clause rather than an empty one.
                    if (selection != null && selection.length() == 0) {
                        selection = null;
                    }
                    String sortOrder = en_order;
                    if (sortOrder != null && sortOrder.length() == 0) {
                        sortOrder = null;
                    }
                    //this is the return query
                    return CursorQuery.rawQuery(uri, cols, selection, sortOrder).toString();
                }
                break;

                /*
                 * Scans the audio file given by 'path' and responds with "raw:" followed by
                 * the id of the scanned media entry, or "raw:none" if none was obtained.
                 */
            case "insert":
                // The response starts as "raw:", and the id or "none" is appended only after the
                // try. So a failure anywhere in the scan still returns "raw:none".
                StringBuilder response = new StringBuilder("raw:");
                String uriR = "none";
                try {
                    String path = queryUri.getQueryParameter("path");
                    // The path and an audio MIME type are set on the scanner before it connects.
                    // scanDone is cleared first because the wait loop below ends only once that
                    // flag is true.
                    MediaScanner scanner = new MediaScanner(FoneService.appContext);
                    scanner.filePath = path;
                    scanner.mimeType = "audio/*";
                    scanner.scanDone = false;
                    scanner.connection.connect();
                    // wait until the scanner reports the scan as completed
                    while (!scanner.scanDone) {
                        // This polls every 500 milliseconds with no upper bound, so the calling
                        // thread stays blocked here until scanDone is set.
                        SystemClock.sleep(500L);
                    }
                    scanner.connection.disconnect();
                    Uri scannedUri = scanner.scannedUri;
                    // A null or empty scanned URI leaves uriR as "none", and that is only logged.
                    if (scannedUri != null && scannedUri.toString().length() > 0) {

                        Log.e("FoneGo", "scanner audio completed. path:" + scannedUri.toString());
                        // ContentUris.parseId reads the last path segment as a number. For
                        // example, a scanned URI ending in /42 gives the response "raw:42".
                        uriR = String.valueOf(ContentUris.parseId(scannedUri));
                    } else {
                        Log.e("FoneGo", "scanner audio completed. But URI is empty");
                    }
                } catch (Exception e) {
                    // Any exception from the scan is logged with its toString text, and uriR keeps
                    // "none".
                    Log.e("FoneGo", new StringBuilder("Exception while scan audio file:").append(e.toString()).toString());
                    e.printStackTrace();
                }
                response.append(uriR);
                return response.toString();

                /*
                 * Deletes all audio entries, all playlists and the audio files themselves.
                 * Responds with 'ok' on success, otherwise with 'error'.
                 */
            case "clear":
                String status = "";
                try {
                    // File paths are collected before any row is deleted, because the DATA column
                    // can't be read once the rows are gone.
                    ArrayList<String> dataToBeDeleted = new ArrayList<String>();
                    String[] projection = new String[]{
                            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA};
                    //get To Be Deleted List
                    Cursor cursor = FoneService.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            projection, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // Starting at the first row, the loop runs getCount times and advances
                            // once per pass, so every audio row's DATA path is added in cursor
                            // order.
                            for (int i = 0; i < cursor.getCount(); i++) {
                                dataToBeDeleted.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                                cursor.moveToNext();
                            }
                        }
                        cursor.close();
                    } else {
                        // A null cursor only logs. The deletes below still run, and the file list
                        // stays empty.
                        Log.d("FoneGo", "No Audios");
                    }
                    //end get to be deleted list

                    //now delete the audios
                    ArrayList<ContentProviderOperation> ops =
                            new ArrayList<ContentProviderOperation>();

                    // A delete with no selection removes every audio row on the external volume in
                    // one batch.
                    ops.add(ContentProviderOperation.newDelete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI).build());
                    FoneService.contentResolver.applyBatch(MediaStore.AUTHORITY, ops);

                    //delete play lists
                    ops.add(ContentProviderOperation.newDelete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI).build());
                    FoneService.contentResolver.applyBatch(MediaStore.AUTHORITY, ops);
                    //end deleting playlist
                    //delete files
                    for (int i = 0; i < dataToBeDeleted.size(); i++) {
                        File f = new File(dataToBeDeleted.get(i));
                        f.delete();
                    }
                    // This response has no "raw:" prefix, unlike the delete and playlist edit
                    // commands.
                    status = "ok";
                } catch (Exception e) {
                    ExceptionMessageLogger.logMessage(e, new StringBuilder("Exception while clearing audios: "), "FoneGo");
                    status = "error";
                }
                return status;
                /*
                 * Deletes the file given by 'path' and rescans it. Responds with "raw:"
                 * followed by 'ok', 'delete failed' or 'error'.
                 */
            case "delete":
                // Switch cases share one scope, so status and res are declared once and then
                // reassigned by delete, deletepl and renamepl.
                status = "";
                StringBuilder res = new StringBuilder("raw:");

                try {
                    // A missing path makes the File constructor throw NullPointerException, which
                    // the catch turns into "raw:error".
                    String path = queryUri.getQueryParameter("path");
                    File fToBeDeleted = new File(path);
                    // A path that is not an existing regular file, such as a missing file or a
                    // directory, counts as already gone and gives ok without a scan.
                    if (fToBeDeleted.isFile()) {
                        if (!fToBeDeleted.delete()) {
                            status = "delete failed";
                        } else {
                            Log.e("FoneGo", "sdk version >= 14");
                            // The deleted path is rescanned with no MIME types and no callback, so
                            // the media store can update its record. scanFile returns without
                            // waiting for that scan.
                            MediaScannerConnection.scanFile(FoneService.appContext,
                                    new String[]{path}, null, null);
                            status = "ok";
                        }
                    } else {
                        status = "ok";
                    }
                } catch (Exception e) {
                    ExceptionMessageLogger.logMessage(e, new StringBuilder("Exception while delete audio: "), "FoneGo");
                    status = "error";
                }

                res.append(status);
                return res.toString();
                /*
                 * Creates a playlist named 'name'. Responds with the id of the new playlist,
                 * the id of an existing playlist with that name, or 'none'.
                 */
            case "addpl":
                String name = queryUri.getQueryParameter("name");
                Uri newPlUri = null;
                String resp = "none";
                // A null or empty name skips both the insert and the lookup and returns "none".
                if (name != null && name.length() > 0) {
                    ContentValues values = new ContentValues();
                    // Both date columns get System.currentTimeMillis, the current time in
                    // milliseconds.
                    values.put(MediaStore.Audio.Playlists.DATE_ADDED,
                            System.currentTimeMillis());
                    values.put(MediaStore.Audio.Playlists.DATE_MODIFIED,
                            System.currentTimeMillis());
                    values.put(MediaStore.Audio.Playlists.NAME, name);
                    // The content resolver's insert returns null when no row was created, and that
                    // case drives the fallback lookup below.
                    newPlUri =
                            FoneService.contentResolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
                    if (newPlUri != null) {
                        Log.d("FoneGo",
                                (new StringBuilder("Insert a playlist: ")).append(newPlUri.toString()).toString());
                        // For example, a new playlist URI ending in /15 gives the response "15",
                        // with no "raw:" prefix.
                        resp = String.valueOf(ContentUris.parseId(newPlUri));
                    } else {
                        // When insert gives no URI, the existing playlists are searched for a row
                        // whose NAME equals the requested name exactly, with case counting.
                        String[] projection = new String[]{
                                MediaStore.Audio.Playlists._ID,
                                MediaStore.Audio.Playlists.NAME,
                                MediaStore.Audio.Playlists.DATA
                        };
                        Cursor cursor = FoneService.contentResolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                                projection, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                // The first matching row wins. Its _ID is returned at once, after
                                // the cursor is closed, so later rows with the same name are never
                                // read.
                                for (int i = 0; i < cursor.getCount(); i++) {
                                    if (name.equals(cursor.getString(cursor
                                            .getColumnIndex(MediaStore.Audio.Playlists.NAME)))) {
                                        Log.d("FoneGo", "Got the playlist");
                                        resp = String.valueOf(cursor.getInt(cursor
                                                .getColumnIndex(MediaStore.Audio.Playlists._ID)));
                                        cursor.close();
                                        return resp;
                                    }
                                    cursor.moveToNext();
                                }
                            }
                            cursor.close();
                        } else {
                            Log.d("FoneGo", "No playlist");
                        }
                        // Neither the insert nor the lookup produced an id, so resp stays "none".
                        Log.d("FoneGo", "No uri and not found the playlist");
                    }
                } else {
                    Log.e("FoneGo", "empty name");
                }
                return resp;
            case "deletepl":
                status = "";
                res = new StringBuilder("raw:");
                try {
                    // The id is bound to the single ? in "_ID=?", so it is passed as an argument
                    // rather than spliced into the clause.
                    String pl_id = queryUri.getQueryParameter("id");
                    // The target table comes from the caller's uri parameter. A missing uri makes
                    // Uri.parse throw, and that ends in "raw:failed".
                    Uri plUri = Uri.parse((queryUri.getQueryParameter("uri")));
                    String where = MediaStore.Audio.Playlists._ID + "=?";
                    String idArray[] = new String[]{
                            pl_id
                    };
                    String whereArgs[] = idArray;
                    // delete returns the number of rows removed. An id that matches nothing gives
                    // 0 and reports failed.
                    int rows = FoneService.contentResolver.delete(plUri, where, whereArgs);
                    if (rows > 0) {
                        status = "ok";
                    } else {
                        status = "failed";
                    }
                } catch (Exception e) {
                    // Any exception gives the same "failed" status as a zero-row delete, so the
                    // caller can't tell them apart.
                    ExceptionMessageLogger.logMessage(e, new StringBuilder("Exception while delete playlist:"), "FoneGo");
                    status = "failed";
                }
                res.append(status);
                return res.toString();
            case "renamepl":
                status = "";
                res = new StringBuilder("raw:");
                try {
                    // This uses the same id binding and caller-supplied table URI as deletepl, but
                    // runs an update instead of a delete.
                    String pl_id = queryUri.getQueryParameter("id");
                    String newName = queryUri.getQueryParameter("new");
                    Uri plUri = Uri.parse((queryUri.getQueryParameter("uri")));
                    String where = MediaStore.Audio.Playlists._ID + "=?";
                    String idArray[] = new String[]{
                            pl_id
                    };
                    String whereArgs[] = idArray;
                    ContentValues values = new ContentValues();
                    // Only NAME is changed. A missing new parameter puts null into the NAME value.
                    values.put(MediaStore.Audio.Playlists.NAME, newName);
                    // update returns the number of rows it matched. For example, id=7 matching one
                    // playlist gives 1 and "raw:ok", while 0 gives "raw:failed".
                    int rows = FoneService.contentResolver.update(plUri, values, where, whereArgs);
                    if (rows > 0) {
                        status = "ok";
                    } else {
                        status = "failed";
                    }
                } catch (Exception e) {
                    ExceptionMessageLogger.logMessage(e, new StringBuilder("Exception while delete playlist:"), "FoneGo");
                    status = "failed";
                }
                res.append(status);
                return res.toString();
            case "move":
                // aid and pid are parsed as int and widened to long. A missing or non-numeric
                // value throws NumberFormatException here, outside the try, so it reaches the
                // caller instead of becoming "failed".
                long aid = Integer.parseInt(queryUri.getQueryParameter("aid"));
                long pid = Integer.parseInt(queryUri.getQueryParameter("pid"));
                String[] projection1 = new String[]{
                        MediaStore.Audio.Playlists.Members.PLAY_ORDER
                };
                try {
                    // This is the members table of playlist pid on the external volume. The same
                    // URI serves both the query for the current maximum and the insert.
                    Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", pid);
                    // Sorting PLAY_ORDER in descending order puts the highest play order in the
                    // first row, so only that row is read.
                    Cursor cursor = FoneService.contentResolver.query(uri,
                            projection1, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER + " DESC ");
                    int playOrder = 1;
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            Log.e("FoneGo", "got some audios");
                            int index = cursor
                                    .getColumnIndex(MediaStore.Audio.Playlists.Members.PLAY_ORDER);
                            // For example, a playlist whose highest play order is 4 gets the new
                            // member at 5. An empty playlist or a null cursor leaves playOrder at
                            // 1.
                            playOrder = cursor.getInt(index) + 1;
                        }
                        cursor.close();
                    } else {
                        playOrder = 1;
                    }
                    Log.e("FoneGo", "playOrder: " + playOrder);
                    ContentValues values = new ContentValues();
                    // The new member row links audio aid to the playlist at the end position just
                    // computed.
                    values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, aid);
                    values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, playOrder);
                    // The URI returned by insert is not checked, so status becomes "ok" unless an
                    // exception is thrown.
                    FoneService.contentResolver.insert(uri, values);
                    status="ok";
                } catch (Exception e) {
                    // Unlike the other edit commands, this logs the exception's toString text
                    // rather than its message.
                    ExceptionLogger.logException(e, new StringBuilder("Exception while add audio to playlist:"),
                            "FoneGo");
                    status="failed";
                }
                // The response is a bare "ok" or "failed", with no "raw:" prefix.
                return status;

            case "blob_query":
                // The cols, where and order parameters are normalised exactly as in raw_query.
                // Empty values become null, and "*" means every column.
                if (en_cols != null && en_cols.length() > 0) {
                    String uri = en_uri;
                    String sc_cols[] = en_cols.split(",");
                    String[] cols = null;
                    if (sc_cols.length != 0 && sc_cols[0].length() != 0 &&
                            !sc_cols[0].equals("*")) {
                        cols = sc_cols;
                    }
                    String selection = en_where;
                    if (selection != null && selection.length() == 0) {
                        selection = null;
                    }
                    String sortOrder = en_order;
                    if (sortOrder != null && sortOrder.length() == 0) {
                        sortOrder = null;
                    }
                    // The blobs parameter is passed through unchanged and is null when absent. The
                    // result of blobQuery is returned directly as the response.
                    String blobColString = queryUri.getQueryParameter("blobs");
                    return CursorQuery.blobQuery(uri, cols, selection, sortOrder, blobColString);
                }
                break;

            default:
                // Unknown hosts are only logged, and control falls to the empty-string return.
                Log.e("FoneGo","Invalid query: "+query_type);
        }
        // Reached only by break or by the default case: a query command without columns, or an
        // unknown host.
        return "";
    }
}
