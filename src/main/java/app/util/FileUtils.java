/*
 * Answers file questions from paths alone, by lower-cased name endings or by File calls, and
 * writes received data into system stores. The type tests go through hasExtension or MediaTypes.
 * Sizes and names feed display, while queryMediaStore, scanDirectory and saveContact work through
 * content providers. openPath hands a file to other apps through the FileProvider. Most methods
 * print or swallow failures and return false, 0, "" or an empty list instead of throwing.
 */
package app.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import androidx.core.content.FileProvider;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.media.MediaTypes;
import welnofen.filetransfer.syncdata.R;

/**
 * File helpers: type tests by extension, sizes, names, folder and MediaStore access.
 */
public class FileUtils {

    public static boolean isImage(String path) {
        return MediaTypes.isImageFile(path, false);
    }

    public static boolean isVideo(String path) {
        return MediaTypes.isVideoFile(path);
    }

    public static boolean isAudio(String path) {
        return MediaTypes.isAudioFile(path);
    }

    public static boolean isDocument(String path) {
        // Matches by the end of the name, not by content, so a renamed file is sorted by its new
        // name.
        return hasExtension(path, FileInfo.EXTEND_TXT, FileInfo.EXTEND_PDF, FileInfo.EXTEND_DOC,
                FileInfo.EXTEND_DOCX, FileInfo.EXTEND_XLS, FileInfo.EXTEND_XLSX, FileInfo.EXTEND_PPT,
                FileInfo.EXTEND_PPTX);
    }

    /**
     * Archives of any kind, not only zip.
     */
    public static boolean isZip(String path) {
        return hasExtension(path, FileInfo.EXTEND_ZIP, FileInfo.EXTEND_RAR, FileInfo.EXTEND_7Z,
                FileInfo.EXTEND_ARJ, FileInfo.EXTEND_LZH, FileInfo.EXTEND_GZ, FileInfo.EXTEND_BZ2,
                FileInfo.EXTEND_CAB, FileInfo.EXTEND_JAR, FileInfo.EXTEND_ISO);
    }

    /**
     * An app package (.apk).
     */
    public static boolean isApp(String path) {
        return hasExtension(path, FileInfo.EXTEND_APK);
    }

    /**
     * An installed app's package file that can be read and sent.
     */
    public static boolean isValidApk(String sourceDir) {
        // Both must hold: the name ends like an app package and this app can read the file, so an
        // unreadable package is refused even when its name fits.
        return isApp(sourceDir) && new File(sourceDir).canRead();
    }

    /**
     * Contacts are listed under pseudo paths that start with str_contact_udid.
     */
    public static boolean isContact(Context context, String path) {
        // These pseudo paths are not on disk, so the test compares text only.
        return !TextUtils.isEmpty(path)
                && path.startsWith(context.getResources().getString(R.string.str_contact_udid));
    }

    /**
     * Messages are listed under pseudo paths that start with str_sms_udid.
     */
    public static boolean isSms(Context context, String path) {
        return !TextUtils.isEmpty(path)
                && path.startsWith(context.getResources().getString(R.string.str_sms_udid));
    }

    /**
     * Logs a received file whose type none of the tests above knows; it is stored with the
     * documents.
     */
    public static void recordOther(String name) {
        Log.i("FileUtils", "Unrecognised file type: " + name);
    }

    public static boolean hasExtension(String path, String... extensions) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Only the path is lower-cased, so the extension constants must already be lower case to
        // match; an upper-case name such as REPORT.PDF then matches.
        String lower = path.toLowerCase();
        for (String extension : extensions) {
            // The first matching extension ends the search; an empty list of extensions gives
            // false.
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The size of a file, or the sum of all files under a folder; 0 when it does not exist.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        // A plain file returns its length; anything else is treated as a folder and summed
        // recursively.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        // listFiles returns null for an unreadable folder, which then counts as 0; e.g. a folder
        // holding a 100 B file and a subfolder with a 50 B file sums to 150.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * A byte count as text with two decimals: "512B", "1.50KB", "3.20MB", "1.00GB".
     */
    public static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        // Each step divides by 1024: 1023 gives "1023B", 1536 gives "1.50KB" and 1048576 gives
        // "1.00MB"; DecimalFormat follows the default locale, so some devices show a comma.
        if (size < 1024L) {
            return size + "B";
        } else if (size < 1024L * 1024L) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024L * 1024L) {
            return format.format(size / (1024.0 * 1024.0)) + "MB";
        } else {
            return format.format(size / (1024.0 * 1024.0 * 1024.0)) + "GB";
        }
    }

    /**
     * The last part of a path.
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Only '/' counts as a separator: "/sdcard/a/b.txt" gives "b.txt", a trailing slash gives
        // "", and a name without a slash is returned whole.
        int index = path.lastIndexOf('/');
        return index >= 0 ? path.substring(index + 1) : path;
    }

    public static boolean isFileExist(String path) {
        // False for folders and for missing paths alike.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isDirExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    /**
     * Whether a content:// path can be opened.
     */
    public static boolean isUriExist(Context context, String path) {
        if (TextUtils.isEmpty(path) || !path.startsWith("content://")) {
            return false;
        }
        // The stream is opened only to prove it can be read and is closed at once by
        // try-with-resources; a missing item, a revoked permission or any other error gives false.
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates the folder and its parents when missing.
     */
    public static void ensureDirectory(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            // An existing file at this path also counts as present, so nothing is created then.
            file.mkdirs();
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Folders are refused; the result is also false when the file is missing or cannot be
        // deleted.
        return file.isFile() && file.delete();
    }

    /**
     * Deletes a folder with everything in it.
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return false;
        }
        // Contents go first because a folder must be empty before it can be deleted; the result
        // reports only the top folder, so any child that stays makes it false.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child.getAbsolutePath());
                } else {
                    child.delete();
                }
            }
        }
        // When path names a plain file, listFiles gives null and the file itself is deleted here.
        return dir.delete();
    }

    /**
     * Moves or renames a file; false when that fails.
     */
    public static boolean renameFile(String fromPath, String toPath) {
        if (TextUtils.isEmpty(fromPath) || TextUtils.isEmpty(toPath)) {
            return false;
        }
        File to = new File(toPath);
        // The target's folders are made first because renameTo fails when they are missing;
        // renameTo can also fail when moving between storage volumes, which gives false.
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        return new File(fromPath).renameTo(to);
    }

    /**
     * Hands a file, or every file in a folder, to the media scanner so that MediaStore lists it.
     */
    public static void scanDirectory(Context context, String path) {
        File dir = new File(path);
        List<String> paths = new ArrayList<>();
        // Only files directly inside the folder are scanned; subfolders are not entered.
        if (dir.isFile()) {
            paths.add(dir.getAbsolutePath());
        } else {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isFile()) {
                        paths.add(child.getAbsolutePath());
                    }
                }
            }
        }
        // Skipped when nothing was found, e.g. for a missing path or an empty folder; null MIME
        // types let the scanner infer them from each name.
        if (!paths.isEmpty()) {
            MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
        }
    }

    /**
     * Videos (type 2) or audio (type 4) from MediaStore, as FileInfo of that type.
     */
    public static List<FileInfo> queryMediaStore(Context context, int type) {
        List<FileInfo> list = new ArrayList<>();
        // Any type other than TYPE_MP4 queries the audio table.
        Uri uri = type == FileInfo.TYPE_MP4 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Column order matters: index 0 below is the path and 1 the display name; rows come
        // newest-modified first.
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path are skipped, and so are those that createFileInfo rejects.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                FileInfo info = ScanController.createFileInfo(path, cursor.getString(1));
                if (info != null) {
                    info.setType(type);
                    list.add(info);
                }
            }
        } catch (Exception e) {
            // On an error the rows read so far are still returned.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The MD5 of a text as 32 hex digits.
     */
    public static String md5Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            // BigInteger with signum 1 reads the hash as positive, and %032x restores the leading
            // zeros it would drop, so the result always has 32 digits; e.g. "abc" gives
            // 900150983cd24fb0d6963f7d28e17f72.
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives "" instead of a digest.
            return "";
        }
    }

    /**
     * Opens a file (isFile) or a folder with an app that can show it.
     */
    public static void openPath(Context context, String path, boolean isFile) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Read permission goes to whichever app is chosen, and NEW_TASK allows starting from a
        // context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // From API 24 a file:// URI may not leave the app: the manifest's FileProvider serves it.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            if (isFile) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                intent.setDataAndType(uri, type != null ? type : "*/*");
            } else {
                // Folders get "resource/folder", which only apps that declare that type answer.
                intent.setDataAndType(uri, "resource/folder");
            }
            context.startActivity(Intent.createChooser(intent, null)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            // A path outside the provider's roots, or no app able to open it, ends here and is
            // only printed.
            e.printStackTrace();
        }
    }

    /**
     * Adds a contact with one phone number.
     */
    public static void saveContact(Context context, String name, String phone) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // A null account type and name make the new contact local to the device.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // Back reference 0 fills RAW_CONTACT_ID with the id from the first insert, tying the name
        // and number rows to the new contact, so the first op must stay first.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());
        try {
            // The three inserts are sent in one batch; any failure is only printed.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
