/*
 * One Gson instance is reused for every call; Gson is thread-safe, and malformed text throws an
 * unchecked JsonSyntaxException.
 */
package json;

import com.google.gson.Gson;

/**
 * Reads JSON text into objects with Gson.
 */
public class JsonParser {

    public final Gson gson = new Gson();

    /**
     * The object of classOfT that json describes; null for null or empty text.
     */
    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
