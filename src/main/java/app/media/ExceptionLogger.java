/*
 * Appends the exception's toString text to a caller-built message and logs it at error level.
 */
package app.media;

public final class ExceptionLogger
{
    public static void logException(Exception e, StringBuilder sb, String TAG)
    {
        sb.append(e.toString());
        android.util.Log.e(TAG, sb.toString());
    }
}
