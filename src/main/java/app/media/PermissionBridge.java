/*
 * Answers permission queries encoded as URIs. The host picks load, check, grant or setting, and
 * the type query parameter picks one of four permission groups whose arrays live in Permissions. A
 * group counts as granted only when every permission in its array is held. While a group's static
 * pending flag is set, grant requests for it are not sent through the grantor library again. Check
 * and grant report the state loading while that flag is set and the group is still missing.
 * Results come back as JSON strings with type, option, result and state fields.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.PermissionUtils;
import model.PermissionResult;
import task.DelayConstants;

public class PermissionBridge {
    /**
     * Used for the permission checks, the settings intent and the grantor request; the callbacks
     * built in grantPermissions also receive this bridge.
     */
    public final Context context;

    public PermissionBridge(Context context) {
        this.context = context;
    }

    /**
     * Dispatches on the URI host. For example, a URI with host check and type=CallPermission
     * returns the check JSON for the phone group. A null or unknown host returns the empty string,
     * and grant with a null or unknown type returns the literal text null.
     */
    public String handleUri(Uri uri) {
        String option = uri.getHost();
        String type = uri.getQueryParameter("type");
        String rawResult = "";
        if (option != null) {
            switch (option) {
                case "load":
                    rawResult = PermissionResult.toJson(loadPermissions(type));
                    break;
                case "check":
                    rawResult = PermissionResult.toJson(checkPermissions(type));
                    break;
                case "grant":
                    rawResult = grantPermissions(type);
                    break;
                case "setting":
                    openAppSettings();
                    // Android's JSONObject.put removes a key whose value is null, so this object
                    // serializes as just {"option":"setting"}.
                    JSONObject settingsJson = new JSONObject();
                    try {
                        settingsJson.put("type", null);
                        settingsJson.put("option", "setting");
                        settingsJson.put("result", null);
                        settingsJson.put("state", null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    rawResult = settingsJson.toString();
                    break;
            }
        }
        return rawResult;
    }

    /**
     * Opens the system app details screen for this package, where the user can change the
     * permissions by hand.
     */
    private void openAppSettings() {
        Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        settingsIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a context that is not an Activity needs a new task, otherwise
        // the platform rejects the start.
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(settingsIntent);
    }

    /**
     * Reports only whether the group is granted, always with state finished, and ignores any
     * pending request; a null or unknown type yields null.
     */
    private PermissionResult loadPermissions(String type) {
        if (type != null) {
            PermissionResult permissionResult = null;
            switch (type) {
                case "MessagePermission":
                    permissionResult = new PermissionResult("MessagePermission", "load", String.valueOf(isMessagePermissionGranted()), "finished");
                    break;
                case "CallPermission":
                    permissionResult = new PermissionResult("CallPermission", "load", String.valueOf(isCallPermissionGranted()), "finished");
                    break;
                case "ContactPermission":
                    permissionResult = new PermissionResult("ContactPermission", "load", String.valueOf(isContactPermissionGranted()), "finished");
                    break;
                case "StoragePermission":
                    permissionResult = new PermissionResult("StoragePermission", "load", String.valueOf(isStoragePermissionGranted()), "finished");
                    break;
            }
            return permissionResult;
        }
        return null;
    }

    /**
     * Gives the same report as loadPermissions, except that the state is loading when a request
     * for the group is pending and the group is still not granted. For example, a pending message
     * request with SMS still missing gives result false and state loading. A granted group is
     * always finished, whatever its flag.
     */
    private PermissionResult checkPermissions(String type) {
        if (type != null) {
            PermissionResult permissionResult = null;
            switch (type) {
                case "MessagePermission":
                    String messagePermissionResult = String.valueOf(isMessagePermissionGranted());
                    String checkMessagePermissionState = (Permissions.messageRequestPending && messagePermissionResult.equals("false")) ? "loading" : "finished";
                    permissionResult = new PermissionResult("MessagePermission", "check", messagePermissionResult, checkMessagePermissionState);
                    break;
                case "CallPermission":
                    String callPermissionResult = String.valueOf(isCallPermissionGranted());
                    String checkCallPermissionState = (Permissions.callRequestPending && callPermissionResult.equals("false")) ? "loading" : "finished";
                    permissionResult = new PermissionResult("CallPermission", "check", callPermissionResult, checkCallPermissionState);
                    break;
                case "ContactPermission":
                    String contactPermissionResult = String.valueOf(isContactPermissionGranted());
                    String checkContactPermissionState = (Permissions.contactRequestPending && contactPermissionResult.equals("false")) ? "loading" : "finished";
                    permissionResult = new PermissionResult("ContactPermission", "check", contactPermissionResult, checkContactPermissionState);
                    break;
                case "StoragePermission":
                    String storagePermissionResult = String.valueOf(isStoragePermissionGranted());
                    String checkStoragePermissionState = (Permissions.storageRequestPending && storagePermissionResult.equals("false")) ? "loading" : "finished";
                    permissionResult = new PermissionResult("StoragePermission", "check", storagePermissionResult, checkStoragePermissionState);
                    break;
            }
            return permissionResult;
        }
        return null;
    }

    /**
     * For each group, a request is started only when the group is missing and no request is
     * pending. The JSON reply reports the grant result and the state at the moment of return.
     */
    private String grantPermissions(String type) {
        if (type != null) {
            switch (type) {
                case "MessagePermission":
                    if (!isMessagePermissionGranted()) {
                        // The flag is set before requestPermission is called, so a grant call made
                        // while this request is open skips starting another one.
                        if (!Permissions.messageRequestPending) {
                            Permissions.messageRequestPending = true;
                            com.github.dfqin.grantor.PermissionsUtil.requestPermission(context, new MessagePermissionCallback(this), Permissions.smsPermissions, false, null);
                        }
                        // Posted on every grant call that finds the group missing, whether a
                        // request was just started or was already pending. Repeated calls
                        // therefore queue several runs of the same Runnable, each 59 seconds later
                        // on the main thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(DelayConstants.messageTimeout, 59 * 1000);
                    }
                    // Read after requestPermission returns, so it reflects what is held at that
                    // moment. The state uses the same loading rule as checkPermissions.
                    boolean grantResult1 = isMessagePermissionGranted();
                    String state = (Permissions.messageRequestPending && !isMessagePermissionGranted()) ? "loading" : "finished";
                    JSONObject messageJson = new JSONObject();
                    try {
                        messageJson.put("type", "MessagePermission");
                        messageJson.put("option", "grant");
                        messageJson.put("result", String.valueOf(grantResult1));
                        messageJson.put("state", state);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return messageJson.toString();
                case "CallPermission":
                    if (!isCallPermissionGranted()) {
                        if (!Permissions.callRequestPending) {
                            Permissions.callRequestPending = true;
                            com.github.dfqin.grantor.PermissionsUtil.requestPermission(context, new CallPermissionCallback(this), Permissions.phonePermissions, false, null);
                        }
                        // Same timeout scheduling as the message group, with the call Runnable.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(DelayConstants.callTimeout, 59 * 1000);
                    }
                    boolean grantResult2 = isCallPermissionGranted();
                    String callState = (Permissions.callRequestPending && !isCallPermissionGranted()) ? "loading" : "finished";
                    JSONObject callJson = new JSONObject();
                    try {
                        callJson.put("type", "CallPermission");
                        callJson.put("option", "grant");
                        callJson.put("result", String.valueOf(grantResult2));
                        callJson.put("state", callState);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return callJson.toString();
                case "ContactPermission":
                    if (!isContactPermissionGranted()) {
                        if (!Permissions.contactRequestPending) {
                            Permissions.contactRequestPending = true;
                            com.github.dfqin.grantor.PermissionsUtil.requestPermission(context, new ContactPermissionCallback(this), Permissions.contactPermissions, false, null);
                        }
                        // Same timeout scheduling as the message group, with the contact Runnable.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(DelayConstants.contactTimeout, 59 * 1000);
                    }
                    boolean grantResult3 = isContactPermissionGranted();
                    String contactState = (Permissions.contactRequestPending && !isContactPermissionGranted()) ? "loading" : "finished";
                    JSONObject contactJson = new JSONObject();
                    try {
                        contactJson.put("type", "ContactPermission");
                        contactJson.put("option", "grant");
                        contactJson.put("result", String.valueOf(grantResult3));
                        contactJson.put("state", contactState);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return contactJson.toString();
                case "StoragePermission":
                    if (!isStoragePermissionGranted()) {
                        if (!Permissions.storageRequestPending) {
                            Permissions.storageRequestPending = true;
                            com.github.dfqin.grantor.PermissionsUtil.requestPermission(context, new StoragePermissionCallback(this), Permissions.storagePermissions, false, null);
                        }
                        // Same timeout scheduling as the message group, with the storage Runnable.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(DelayConstants.storageTimeout, 59 * 1000);
                    }
                    boolean grantResult4 = isStoragePermissionGranted();
                    String storageState = (Permissions.storageRequestPending && !isStoragePermissionGranted()) ? "loading" : "finished";
                    JSONObject storageJson = new JSONObject();
                    try {
                        storageJson.put("type", "StoragePermission");
                        storageJson.put("option", "grant");
                        storageJson.put("result", String.valueOf(grantResult4));
                        storageJson.put("state", storageState);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return storageJson.toString();
            }
        }
        // The literal string null, not a Java null, for a null type or a type matching no group.
        return "null";
    }

    /**
     * Collects one flag per permission and returns true only when none of them is false, so an
     * empty permission array counts as granted.
     */
    public final boolean isContactPermissionGranted() {
        List<Boolean> boolList = new ArrayList<>();
        for (String str : Permissions.contactPermissions) {
            boolList.add(PermissionUtils.hasPermission(this.context, str));
        }
        return !boolList.contains(false);
    }

    /**
     * Same all-or-nothing test over the phone permission array.
     */
    public final boolean isCallPermissionGranted() {
        List<Boolean> boolList = new ArrayList<>();
        for (String str : Permissions.phonePermissions) {
            boolList.add(PermissionUtils.hasPermission(this.context, str));
        }
        return !boolList.contains(false);
    }

    /**
     * Same all-or-nothing test over the SMS permission array.
     */
    public final boolean isMessagePermissionGranted() {
        List<Boolean> boolList = new ArrayList<>();
        for (String str : Permissions.smsPermissions) {
            boolList.add(PermissionUtils.hasPermission(this.context, str));
        }
        return !boolList.contains(false);
    }

    /**
     * Same all-or-nothing test over the storage permission array.
     */
    public final boolean isStoragePermissionGranted() {
        List<Boolean> boolList = new ArrayList<>();
        for (String storagePermission : Permissions.storagePermissions) {
            boolList.add(PermissionUtils.hasPermission(context, storagePermission));
        }
        return !boolList.contains(false);
    }

}
