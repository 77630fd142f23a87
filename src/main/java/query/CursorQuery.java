/*
 * Runs a ContentResolver query on FoneService's shared resolver and turns the cursor into one JSON
 * object, giving each cell a JSON type: NULL becomes null, integers longs, floats doubles, blobs
 * Base64 text, anything else a string. rawQuery and blobQuery both go through query; blobQuery
 * adds column names to force into Base64 and returns the object as text. Errors are only logged,
 * never thrown.
 */
package query;

import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

import welnofen.filetransfer.syncdata.fonego.FoneService;

/**
 * ContentResolver queries for the FoneGo requests. The result is JSON
 * {"cols":[names...],"rows":[[values...],...]}, like VideoProvider's single_frame answer.
 */
public class CursorQuery {

    public static JSONObject rawQuery(String uri, String[] cols, String where, String order) {
        return query(uri, cols, where, order, null);
    }

    /**
     * Like rawQuery, but the columns named in blobs (comma separated) are read as blobs and sent
     * as Base64.
     */
    public static String blobQuery(String uri, String[] cols, String where, String order, String blobs) {
        // The list is split on commas without trimming: "data,thumb" gives two names, but "data,
        // thumb" gives " thumb", which matches no column. Null or empty means no named blob
        // columns.
        List<String> blobCols = blobs == null || blobs.length() == 0 ? null : Arrays.asList(blobs.split(","));
        return query(uri, cols, where, order, blobCols).toString();
    }

    public static JSONObject query(String uri, String[] cols, String where, String order, List<String> blobCols) {
        JSONObject json = new JSONObject();
        JSONArray names = new JSONArray();
        JSONArray rows = new JSONArray();
        Cursor cursor = null;
        try {
            // Selection arguments are always null, so where must carry its values inline.
            cursor = FoneService.contentResolver.query(Uri.parse(uri), cols, where, null, order);
            if (cursor != null) {
                // The names come from the cursor, not from cols, so they always match the order of
                // the row arrays.
                String[] columnNames = cursor.getColumnNames();
                for (String name : columnNames) {
                    names.put(name);
                }
                while (cursor.moveToNext()) {
                    JSONArray row = new JSONArray();
                    for (int i = 0; i < columnNames.length; i++) {
                        // NULL is tested first, so a null cell in a named blob column is still
                        // sent as null.
                        if (cursor.isNull(i)) {
                            row.put(JSONObject.NULL);
                        } else if (blobCols != null && blobCols.contains(columnNames[i])) {
                            row.put(Base64.encodeToString(cursor.getBlob(i), Base64.NO_WRAP));
                        } else if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                            row.put(cursor.getLong(i));
                        } else if (cursor.getType(i) == Cursor.FIELD_TYPE_FLOAT) {
                            row.put(cursor.getDouble(i));
                        } else if (cursor.getType(i) == Cursor.FIELD_TYPE_BLOB) {
                            row.put(Base64.encodeToString(cursor.getBlob(i), Base64.NO_WRAP));
                        } else {
                            row.put(cursor.getString(i));
                        }
                    }
                    rows.put(row);
                }
            }
            // Both keys are set only after every row is read; a failure before this returns an
            // empty object.
            json.put("cols", names);
            json.put("rows", rows);
        } catch (JSONException e) {
            Log.e("FoneGo", "query json error:" + e.getMessage());
        } catch (Exception e) {
            Log.e("FoneGo", "Exception while query " + uri + ": " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return json;
    }
}
