/*
 * Two file helpers: one adds up file sizes under a folder by recursion, the other picks a file
 * name that is not yet used in a folder.
 */
package app.files;

import java.io.File;

/**
 * Sizes and names of files on disk.
 */
public class FileSizeUtils {

    /**
     * The total length in bytes of every file under dir, its subfolders included.
     */
    public static long getDirectorySize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles gives null for a plain file or an unreadable folder; the path's own length is
        // used instead, which File.length() reports as 0 for a missing path.
        if (files == null) {
            return dir.length();
        }
        for (File file : files) {
            if (file.isDirectory()) {
                size += getDirectorySize(file);
            } else {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * name when dir holds no file of that name; otherwise the first free "base (n).ext", counting n
     * up from index.
     */
    public static String uniqueFileName(String dir, String name, int index) {
        if (!new File(dir, name).exists()) {
            return name;
        }
        // dot > 0 keeps a leading-dot name whole, so ".nomedia" becomes ".nomedia (1)", and
        // "a.tar.gz" becomes "a.tar (1).gz".
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        String candidate = base + " (" + index + ")" + extension;
        // With "a.txt" and "a (1).txt" taken and index 1, the loop tries "a (1).txt" and then
        // returns "a (2).txt".
        while (new File(dir, candidate).exists()) {
            index++;
            candidate = base + " (" + index + ")" + extension;
        }
        return candidate;
    }
}
