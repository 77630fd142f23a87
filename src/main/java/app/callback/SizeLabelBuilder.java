/*
 * Returns the builder's whole text after the list size and the suffix are appended. Example: an
 * empty builder, three items and "x" give "3x".
 */
package app.callback;

import java.util.ArrayList;

public final class SizeLabelBuilder {
    public static String appendListSize(ArrayList<?> items, StringBuilder builder, String suffix) {
        return builder.append(items.size()).append(suffix).toString();
    }
}
