/*
 * Finds a thumbnail cache file from a row number and an id, then reads single slot headers from
 * it. Each readEntry call opens the file, checks the bounds, the flag and the length, and closes
 * the file again.
 */
package app.media;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads one of the legacy mini-thumbnail cache files, DCIM/.thumbnails/.thumbdata{row}{id}. The
 * file is a row of 10000-byte slots; a used slot starts with a flag byte 1, the 8-byte magic of
 * its image and the 4-byte length of the JPEG data that follows.
 */
public class ThumbnailCache {
    public static final int SLOT_SIZE = 10000;
    /**
     * 13 bytes: the flag, the long magic and the int length, read in that order.
     */
    public static final int HEADER_SIZE = 1 + 8 + 4;

    public final File file;

    public ThumbnailCache(File file) {
        this.file = file;
    }

    public static ThumbnailCache create(int row, String id) {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/.thumbnails");
        // row and id are joined with no separator after ".thumbdata".
        return new ThumbnailCache(new File(dir, ".thumbdata" + row + id));
    }

    /**
     * Describes slot i as "i:length:magic", length being the size of its JPEG data. An unused,
     * damaged or unreadable slot gives "".
     */
    public String readEntry(int i) {
        // Cast before multiplying so large slot numbers do not wrap: i = 300000 gives
        // 3,000,000,000, which is beyond int range.
        long pos = (long) i * SLOT_SIZE;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            // Slot 2 starts at byte 20000, so the file must be at least 20013 bytes long for its
            // header to be read.
            if (pos + HEADER_SIZE > raf.length()) {
                return "";
            }
            raf.seek(pos);
            if (raf.readByte() != 1) {
                return "";
            }
            // RandomAccessFile reads big-endian, and the magic is printed as a signed decimal.
            long magic = raf.readLong();
            int length = raf.readInt();
            // Accepts 1 to 9987, the room left in a slot after its header.
            if (length <= 0 || length > SLOT_SIZE - HEADER_SIZE) {
                return "";
            }
            return i + ":" + length + ":" + magic;
        } catch (IOException e) {
            return "";
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
