/*
 * Four public strings set together in one constructor; the values are free text and are not
 * checked against the listed options. toJson passes the object to the shared toJson helper and
 * returns its text.
 */
package model;

import app.util.AppUtilsKt;

/**
 * State of one runtime permission as sent to the PC: type (e.g. "StoragePermission"), option
 * ("load", "check"), result ("true"/"false") and state ("loading"/"finished").
 */
public class PermissionResult {
    public String type;
    public String option;
    public String result;
    public String state;

    public PermissionResult(String type, String option, String result, String state) {
        this.type = type;
        this.option = option;
        this.result = result;
        this.state = state;
    }

    /**
     * The JSON text of result; "null" for an unknown permission type (null result).
     */
    public static String toJson(PermissionResult result) {
        return AppUtilsKt.toJson(result);
    }
}
