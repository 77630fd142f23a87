/*
 * Serves video media requests encoded as URIs: the host names the operation and query parameters
 * carry its inputs. raw_query and blob_query pass a normalized projection, selection and order to
 * CursorQuery. single_frame returns base64 JPEG thumbnails for file paths, and insert scans a file
 * into MediaStore through MediaScanner and returns its id. clear removes every external video row
 * and file; delete removes one file and rescans its path. Every branch returns a string, with
 * errors logged and turned into a status value, or the empty string for an unknown host.
 */
package app.media;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import welnofen.filetransfer.syncdata.fonego.FoneService;

import query.CursorQuery;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoProvider {
    /**
     * The host must be non-null. raw_query, single_frame and blob_query also need the cols
     * parameter and run only when it is non-empty. For example, raw_query with cols empty falls
     * through every branch to the invalid-query log and returns the empty string.
     */
    public static String handleVideoUri(Uri srcUri) {
        String type;
        String[] projection;
        String cols;
        String tag = "FoneGo";
        try {
            type = srcUri.getHost();
            String uri = srcUri.getQueryParameter("uri");
            cols = srcUri.getQueryParameter("cols");
            String selection = srcUri.getQueryParameter("where");
            String order = srcUri.getQueryParameter("order");
            String szBlobs;
            if (type.equals("raw_query") && cols.length() > 0) {
                projection = cols.split(",");
                // Empty or * as the first column means all columns and is passed on as a null
                // projection. Only the first entry is checked, so cols=_id,_data keeps both names.
                if (projection.length == 0 || projection[0].length() == 0 || projection[0].equals("*")) {
                    projection = null;
                }
                // Empty strings become null, so the query applies no filter.
                if (selection != null && selection.length() == 0) {
                    selection = null;
                }
                // An empty order likewise becomes null, leaving the provider's default ordering.
                if (order != null && order.length() == 0) {
                    order = null;
                }
                return CursorQuery.rawQuery(uri, projection, selection, order).toString();
            } else if (type.equals("single_frame") && cols.length() > 0) {
                JSONObject json;
                JSONArray objMatrix;
                // Here cols is a comma-separated list of video file paths, so a path containing a
                // comma would be split. Each path becomes one entry in cols and one in rows at the
                // same index.
                projection = cols.split(",");
                json = new JSONObject();
                objMatrix = new JSONArray();
                JSONArray xMatrix = new JSONArray();
                for (String videoPath : projection) {
                    xMatrix.put(videoPath);
                    String[] projectionV = {"_data", "_id"};
                    String selectionV = "_data = ?";
                    // Looks the path up among external MediaStore videos by an exact _data match.
                    Cursor cursor = FoneService.contentResolver.query(
                            android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            projectionV,
                            selectionV,
                            new String[]{videoPath},
                            null
                    );
                    String base;
                    if (cursor != null && cursor.getCount() != 0) {
                        int videoId = 0;
                        if (cursor.moveToFirst()) {
                            int colId = cursor.getColumnIndex("_id");
                            int colData = cursor.getColumnIndex("_data");
                            // When several rows match, the loop leaves the _id of the last one in
                            // videoId; the _data value it reads is not used.
                            do {
                                videoId = cursor.getInt(colId);
                                cursor.getString(colData);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();

                        Bitmap bmp = null;
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inDither = false;
                        // RGB_565 takes two bytes per pixel instead of four, halving the
                        // thumbnail's memory; dithering is turned off.
                        opts.inPreferredConfig = Bitmap.Config.RGB_565;
                        bmp = android.provider.MediaStore.Video.Thumbnails.getThumbnail(
                                FoneService.contentResolver,
                                videoId,
                                android.provider.MediaStore.Images.Thumbnails.MINI_KIND,
                                opts
                        );
                        // With no stored thumbnail, a frame is decoded from the file itself;
                        // failures are printed and leave bmp null.
                        if (bmp == null) {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            try {
                                retriever.setDataSource(new File(videoPath).getAbsolutePath());
                                bmp = retriever.getFrameAtTime();
                            } catch (IllegalArgumentException ex) {
                                ex.printStackTrace();
                            } catch (RuntimeException ex) {
                                ex.printStackTrace();
                            } finally {
                                try {
                                    // Released in finally so the retriever's native resources are
                                    // freed even when the frame grab throws.
                                    retriever.release();
                                } catch (RuntimeException ex) {
                                    ex.printStackTrace();
                                } catch (IOException iOException) {
                                    iOException.printStackTrace();
                                }
                            }
                        }
                        if (bmp == null) {
                            base = null;
                        } else {
                            base = null;
                            ByteArrayOutputStream stream = null;
                            try {
                                stream = new ByteArrayOutputStream();
                                // JPEG at quality 100. Closing a ByteArrayOutputStream has no
                                // effect, so toByteArray still returns the bytes afterwards.
                                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                stream.flush();
                                stream.close();
                                // Base64.DEFAULT wraps its output lines, so the string contains
                                // newlines.
                                base = android.util.Base64.encodeToString(stream.toByteArray(), android.util.Base64.DEFAULT);
                            } catch (Exception te) {
                                Log.e(tag, "bitmap2base64 error:" + te.getMessage());
                            } finally {
                                if (stream != null) {
                                    try {
                                        stream.flush();
                                        stream.close();
                                    } catch (Exception ex) {
                                        ExceptionMessageLogger.logMessage(ex, new StringBuilder("bitmap2base64 error:"), tag);
                                    }
                                }
                            }
                        }
                    } else {
                        if (cursor != null) {
                            cursor.close();
                        }
                        // A path with no MediaStore row gives a null entry.
                        base = null;
                    }
                    // JSONArray keeps null entries, so rows[i] always belongs to the path in
                    // cols[i].
                    objMatrix.put(base);
                }
                try {
                    // Result shape: {"cols":[paths],"rows":[base64 or null]}.
                    json.putOpt("cols", xMatrix);
                    json.putOpt("rows", objMatrix);
                } catch (Exception te2) {
                    ExceptionMessageLogger.logMessage(te2, new StringBuilder("video json error:"), tag);
                }
                return json.toString();
            } else if (type.equals("blob_query") && cols.length() > 0) {
                projection = cols.split(",");
                if (projection.length == 0 || projection[0].length() == 0 || projection[0].equals("*")) {
                    projection = null;
                }
                if (selection != null && selection.length() == 0) {
                    selection = null;
                }
                if (order != null && order.length() == 0) {
                    order = null;
                }
                // blobs is passed through unchanged for CursorQuery.blobQuery to interpret.
                szBlobs = srcUri.getQueryParameter("blobs");
                return CursorQuery.blobQuery(uri, projection, selection, order, szBlobs);
            } else if (type.equals("insert")) {
                String newUri = "none";
                try {
                    String szPath = srcUri.getQueryParameter("path");
                    // path is the file to register; the scanner starts its scan from its
                    // connection callback once connect binds.
                    MediaScanner msv = new MediaScanner(FoneService.appContext);
                    msv.filePath = szPath;
                    msv.mimeType = "video/*";
                    msv.scanDone = false;
                    msv.connection.connect();

                    // Blocks the calling thread, checking every 500 ms, until onScanCompleted sets
                    // scanDone; there is no time limit.
                    while (!msv.scanDone)
                        SystemClock.sleep(500);

                    msv.connection.disconnect();
                    Uri rUri = msv.scannedUri;
                    if (rUri.toString().length() > 0) {
                        Log.e(tag, "scanner video completed. path:" + rUri.toString());
                        // parseId reads the last path segment; for example, a returned URI ending
                        // in /video/media/42 gives the string 42.
                        return ContentUris.parseId(rUri) + "";
                    }
                    Log.e(tag, "scanner video completed. But URI is empty");

                } catch (Exception te) {
                    ExceptionLogger.logException(te, new StringBuilder("Exception while scan video file:"), tag);
                }
                // Stays none when the returned URI is empty or any step throws.
                return newUri;
            } else if (type.equals("clear")) {
                String status = "ok";
                try {
                    // File paths are gathered before the rows are deleted, because the batch
                    // delete removes the _data values needed to find the files.
                    List<String> paths = new ArrayList<>();
                    projection = new String[2];
                    projection[0] = "_id";
                    projection[1] = "_data";

                    Cursor cursor = FoneService.contentResolver.query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            projection, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            for (int i = 0; i < cursor.getCount(); i++) {
                                paths.add(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                                cursor.moveToNext();
                            }
                        }
                        cursor.close();
                    } else {
                        Log.d(tag, "No Videos");
                    }
                    ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                    // One delete on the collection URI with no selection removes every external
                    // video row.
                    ops.add(ContentProviderOperation.newDelete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).build());
                    // media is the MediaStore authority, so the batch runs against the media
                    // provider.
                    FoneService.contentResolver.applyBatch("media", ops);
                    for (int i = 0; i < paths.size(); i++) {
                        String file = paths.get(i);
                        // The results of File.delete are ignored, so the status stays ok even if a
                        // file remains.
                        new File(file).delete();
                    }
                    return status;
                } catch (Exception te3) {
                    ExceptionMessageLogger.logMessage(te3, new StringBuilder("Exception while clearing videos: "), tag);
                    // Any failure in the query, the batch or the file deletes gives error.
                    return "error";
                }
            } else if (type.equals("delete")) {
                StringBuilder response = new StringBuilder("raw:");
                String status = "ok";
                try {
                    String filePath = srcUri.getQueryParameter("path");
                    File videoFile = new File(filePath);
                    // Only a regular file is deleted. A missing path or a directory leaves the
                    // status ok, so the reply is raw:ok.
                    if (videoFile.isFile()) {
                        if (videoFile.delete()) {
                            Log.e(tag, "sdk version >= 14");
                            // Rescanning the deleted path lets MediaStore drop its entry for the
                            // file; no completion callback is awaited.
                            MediaScannerConnection.scanFile(
                                    FoneService.appContext,
                                    new String[]{filePath},
                                    null,
                                    null
                            );
                        } else {
                            status = "delete failed";
                        }
                    }
                } catch (Exception ex) {
                    ExceptionMessageLogger.logMessage(ex, new StringBuilder("Exception while delete video: "), tag);
                    status = "error";
                }
                // Replies raw:ok, raw:delete failed or raw:error.
                return response.append(status).toString();
            } else {
                Log.e(tag, "Video Invalid query: " + type);
                return "";
            }
        } catch (Throwable e) {
            // Rethrown unchanged, so every failure that escapes the branches reaches the caller.
            throw e;
        }
    }
}
