/*
 * PathResolver.getPath turns a shared URI into a local path, copying the content into the cache
 * when no readable path exists, and toFileInfo wraps such a path through ScanController after
 * checking that it names a file.
 */
package util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.ScanController;

/**
 * Turns the stream URIs that other apps share (OutterShareActivity) into FileInfo items.
 */
public class FileInfoResolver {
    public static FileInfoResolver instance;
    public static Context context;

    /**
     * A FileInfo for an existing, non-empty file; null otherwise.
     */
    public FileInfo toFileInfo(String path) {
        // Only a regular file passes: an empty path, a missing path or a directory gives null.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        return ScanController.createFileInfo(path, null);
    }

    public static class PathResolver {
        /**
         * The file path behind a shared URI: a file URI's path, else the provider's "_data"
         * column, else a copy of the stream in the app's cache folder under its display name.
         */
        public static String getPath(Context context, Uri uri) {
            // A URI without a scheme is taken as a plain path too.
            if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme()) || uri.getScheme() == null) {
                return uri.getPath();
            }
            ContentResolver resolver = context.getContentResolver();
            String name = null;
            Cursor cursor = null;
            try {
                cursor = resolver.query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int dataIndex = cursor.getColumnIndex("_data");
                    if (dataIndex >= 0) {
                        String data = cursor.getString(dataIndex);
                        // The _data path is used only if this app can read it; otherwise the
                        // content is copied.
                        if (!TextUtils.isEmpty(data) && new File(data).canRead()) {
                            return data;
                        }
                    }
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex >= 0) {
                        name = cursor.getString(nameIndex);
                    }
                }
            } catch (Exception e) {
                // A failed query is only logged; the copy below is still tried, with a fallback
                // name.
                Log.e("FileInfoResolver", "query " + uri + ": " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Name fallbacks in order: display name, last path segment, then the current time in
            // milliseconds.
            if (TextUtils.isEmpty(name)) {
                name = uri.getLastPathSegment();
            }
            if (TextUtils.isEmpty(name)) {
                name = String.valueOf(System.currentTimeMillis());
            }
            File dir = new File(context.getCacheDir(), "share");
            dir.mkdirs();
            // getName keeps only the last part, so a display name like "x/y.pdf" becomes "y.pdf"
            // inside cache/share; a second share with the same name overwrites the earlier copy.
            File copy = new File(dir, new File(name).getName());
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                if (in == null) {
                    return null;
                }
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                Log.e("FileInfoResolver", "copy " + uri + ": " + e);
                // Any read or write error returns null rather than the path of a partly copied
                // file.
                return null;
            }
            return copy.getAbsolutePath();
        }
    }
}
