/*
 * Static shortcut that parses JSON into the given class through a new JsonParser.
 */
package app.transfer;

import json.JsonParser;

public final class JsonUtil {
    public static Object fromJson(String json, Class clazz) {
        return (new JsonParser()).fromJson(json, clazz);
    }
}
