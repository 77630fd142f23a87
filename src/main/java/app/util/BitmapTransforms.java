/*
 * Builds a Matrix for one transform and applies it with Bitmap.createBitmap over the whole source;
 * the source bitmap itself is not changed.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Rotates and mirrors the avatar picture; each call returns a new bitmap.
 */
public class BitmapTransforms {

    /**
     * Rotates by the given degrees; negative turns left.
     */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering is on, which smooths the result; for angles that are not multiples of 90 the
        // new bitmap is larger, sized to the rotated bounds.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Mirrors the bitmap: axis 0 flips it horizontally (left-right), 1 vertically (top-bottom).
     */
    public static Bitmap mirror(Bitmap bitmap, int axis) {
        Matrix matrix = new Matrix();
        if (axis == 0) {
            // A scale of -1 on one axis mirrors across it; any axis value other than 0 flips
            // vertically.
            matrix.postScale(-1.0f, 1.0f);
        } else {
            matrix.postScale(1.0f, -1.0f);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
