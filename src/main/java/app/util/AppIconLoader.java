/*
 * Turns a package file path into a drawable without installing it, using PackageManager's archive
 * parsing. Every failure, from an empty path to a parse error or exception, ends as null.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * Reads the icon of an app package file (.apk) on disk.
 */
public final class AppIconLoader {

    /**
     * Returns the package's icon, or null when the file cannot be read as a package.
     */
    public static Drawable loadIcon(Context context, String path) {
        // A null or empty path returns before PackageManager is touched.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Flags 0 asks only for the basic package record, which still carries applicationInfo.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(path, 0);
            if (packageInfo == null || packageInfo.applicationInfo == null) {
                return null;
            }
            // The resources are loaded from the archive itself, so both source paths point at it.
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            applicationInfo.sourceDir = path;
            applicationInfo.publicSourceDir = path;
            return applicationInfo.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
