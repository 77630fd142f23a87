/*
 * Throws ClassCastException for any non-null value and returns quietly for null.
 */
package app.callback;

public final class CastHelper {
    public static void failIfNotNull(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }
}
