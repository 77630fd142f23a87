/*
 * Handles the OkHttp reply of a MainActivity request that updates the user's name. A failed call
 * shows a network hint or a request-failure hint, depending on connectivity. A successful body is
 * parsed into a map. A map with one entry is treated as an error reply, and any other map is read
 * as a UserInfo. Its name and email-validity fields are copied into the stored user. The user is
 * then saved under KEY_LOGIN_USER, and the activity's handler receives message 1.
 */
package app.callback;

import com.jalrotor.lib_tool.bean.UserInfo;

import java.io.IOException;
import java.util.Map;

import app.transfer.JsonUtil;
import app.util.AppUtilsKt;
import app.util.PreferenceUtils;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.MainActivity;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Call;
import okhttp3.Callback;

public class UserLoginCallback implements Callback {

    public final MainActivity activity;
    /**
     * This user object is changed in place and is the one persisted after a successful reply.
     */
    public final UserInfo user;

    @Override
    public void onFailure(Call call, IOException e) {
        String message;
        // Connectivity is checked when the failure happens, to choose the network message or the
        // generic one.
        if (!activity.networkHelper.isNetworkAvailable()) {
            message = activity.getResources().getString(R.string.error_network);
        } else {
            message = activity.getResources().getString(R.string.error_request_failure);
        }
        activity.showHint(message);
    }

    @Override
    public void onResponse(final Call call, Response response) throws IOException {
        String json;
        String errorString;
        
        ResponseBody body = response.body();
        // If response.body() is null or response.isSuccessful() is false, control falls through to the generic
        // failure hint at the end.
        if (body != null) {
            // The body is read completely into a string before the status is examined.
            json = body.string();
            
            if (response.isSuccessful()) {
                Map<String, Object> errorMap = AppUtilsKt.jsonToMap(json);
                // A body that jsonToMap cannot turn into a map gives the generic hint, and nothing
                // is saved.
                if (errorMap == null) {
                    errorString = activity.getResources().getString(R.string.error_request_failure);
                    activity.showHint(errorString);
                    return;
                }
                
                // A one-entry map is an error reply. Only the key "error" is accepted, and any
                // other single key shows the generic hint. For example, {"error":"21104"} is
                // handled as an error.
                if (errorMap.size() == 1) {
                    for (Map.Entry<String, Object> entry : errorMap.entrySet()) {
                        if (entry.getKey().equals("error")) {
                            String errorCode = String.valueOf(entry.getValue());
                            // The codes 21100 to 21106 map to 0 to 6, and unknown codes stay -1.
                            // Only 4 has an effect, so for example "21103" returns with no hint.
                            byte errorCodeInt = -1;
                            switch (errorCode) {
                                case "21100":
                                    errorCodeInt = 0;
                                    break;
                                case "21101":
                                    errorCodeInt = 1;
                                    break;
                                case "21102":
                                    errorCodeInt = 2;
                                    break;
                                case "21103":
                                    errorCodeInt = 3;
                                    break;
                                case "21104":
                                    errorCodeInt = 4;
                                    break;
                                case "21105":
                                    errorCodeInt = 5;
                                    break;
                                case "21106":
                                    errorCodeInt = 6;
                                    break;
                                default:
                                    break;
                            }
                            
                            if (errorCodeInt == 4) {
                                // Code 21104 logs the user out through MainActivity.logout.
                                MainActivity.logout(activity);
                            }
                        } else {
                            errorString = activity.getResources().getString(R.string.error_request_failure);
                            activity.showHint(errorString);
                            return;
                        }
                    }
                } else {
                    // Maps with zero entries or more than one are parsed as a UserInfo. Only the
                    // name and email validity are copied, so the other stored fields stay as they
                    // were.
                    final UserInfo userInfo = (UserInfo) JsonUtil.fromJson(json, UserInfo.class);
                    user.setName(userInfo.getName());
                    user.setEmail_valid(userInfo.getEmail_valid());
                    PreferenceUtils.putSerializable(activity, "KEY_LOGIN_USER", user);
                    // The handler is signalled with what = 1 only after the updated user is
                    // written to preferences.
                    activity.handler.sendEmptyMessage(1);
                }
                return;
            }
        }
        
        errorString = activity.getResources().getString(R.string.error_request_failure);
        activity.showHint(errorString);
    }

    public UserLoginCallback(MainActivity activity, UserInfo user) {
        this.activity = activity;
        this.user = user;
    }
}
