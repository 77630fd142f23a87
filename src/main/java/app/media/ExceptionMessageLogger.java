/*
 * Appends the exception's getMessage text to a caller-built message and logs it at error level.
 */
package app.media;

public final class ExceptionMessageLogger
{
    public static void logMessage(Exception e, StringBuilder sb, String TAG)
    {
        sb.append(e.getMessage());
        android.util.Log.e(TAG, sb.toString());
    }
}
