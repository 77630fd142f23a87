package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the phone's own content providers that the app reads (the media store, authority
 * "media", and the contacts provider, "com.android.contacts"). Rows are kept in memory per URI
 * path: insert adds a row with a new _id, query returns the rows of that path that match the
 * selection with the asked columns, delete removes them. A selection is the plain "column=?" parts,
 * joined with AND, that the app uses. A raw contact answers display_name from its structured-name
 * data row, as the phone's contacts provider does. Register one per authority with
 * Robolectric.setupContentProvider(PhoneProvider.class, authority).
 */
public class PhoneProvider extends ContentProvider {

    private final Map<String, List<ContentValues>> tables = new HashMap<>();
    private long lastId;

    @Override
    public boolean onCreate() {
        return true;
    }

    private List<ContentValues> table(String path) {
        return tables.computeIfAbsent(path, k -> new ArrayList<>());
    }

    /** The rows of the URI's path that match the selection, each as the query sees it. */
    private List<ContentValues> select(Uri uri, String selection, String[] args) {
        List<ContentValues> found = new ArrayList<>();
        String[] columns = selection == null ? new String[0] : selection.split("(?i) AND ");
        for (ContentValues row : table(uri.getPath())) {
            ContentValues seen = new ContentValues(row);
            if (uri.getPath().equals("/raw_contacts")) {
                for (ContentValues data : table("/data")) {
                    if (row.getAsLong(BaseColumns._ID).equals(data.getAsLong(ContactsContract.Data.RAW_CONTACT_ID))
                            && StructuredName.CONTENT_ITEM_TYPE.equals(data.getAsString(ContactsContract.Data.MIMETYPE))) {
                        seen.put(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY, data.getAsString(StructuredName.DISPLAY_NAME));
                    }
                }
            }
            boolean matches = true;
            for (int i = 0; i < columns.length; i++) {
                matches &= args[i].equals(seen.getAsString(columns[i].replace("=?", "").trim()));
            }
            if (matches) {
                found.add(seen);
            }
        }
        return found;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(BaseColumns._ID, ++lastId);
        table(uri.getPath()).add(row);
        return ContentUris.withAppendedId(uri, lastId);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<ContentValues> rows = select(uri, selection, args);
        if (projection == null) {
            Set<String> names = new LinkedHashSet<>();
            for (ContentValues row : rows) {
                names.addAll(row.keySet());
            }
            projection = names.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, unlike the phone's media and contacts providers, which give a
        // MIME type for the URIs they serve.
        return null;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> rows = select(uri, selection, args);
        List<ContentValues> table = table(uri.getPath());
        table.removeIf(row -> rows.stream().anyMatch(r -> r.get(BaseColumns._ID).equals(row.get(BaseColumns._ID))));
        return rows.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Changes nothing and always returns 0 in this stub, while the phone's providers update
        // the matching rows and return how many changed.
        return 0;
    }
}
