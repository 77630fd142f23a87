/*
 * Handles the HTTP reply to an account update that carries a new avatar. Every reply, failed or
 * not, first sends empty message 2 to the activity handler. The body is then parsed as JSON, and
 * its single entry decides the outcome. Only an "error" entry whose value reads "0" stores the
 * avatar on the user object, saves the user under KEY_LOGIN_USER and sends message 4. Other codes
 * show a message, force a logout or do nothing.
 */
package app.callback;

import android.text.TextUtils;

import com.jalrotor.lib_tool.bean.UserInfo;

import java.io.IOException;
import java.util.Map;

import app.util.AppUtilsKt;
import app.util.PreferenceUtils;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.AccountInfoActivity;

public class AccountUpdateCallback implements okhttp3.Callback {

    public final AccountInfoActivity activity;
    public final UserInfo userInfo;
    public final String avatarData;

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        activity.handler.sendEmptyMessage(2);
        String strError;
        // A failure while no network is available shows the network error. Any other failure, such
        // as a timeout while online, shows the generic request error.
        if (!activity.networkChecker.isNetworkAvailable()) {
            strError = activity.getResources().getString(R.string.error_network);
        } else {
            strError = activity.getResources().getString(R.string.error_request_failure);
        }
        activity.showMessage(strError);
    }

    @Override
    public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
        activity.handler.sendEmptyMessage(2);
        okhttp3.ResponseBody body = response.body();
        String jsonString;
        if (body != null) {
            // The body is read before the status is checked, so even an unsuccessful reply has its
            // body consumed here.
            jsonString = body.string();
        } else {
            String message = activity.getResources().getString(R.string.error_request_failure);
            activity.showMessage(message);
            return;
        }
        if (response.isSuccessful()) {
            Map<String, Object> resultMap = AppUtilsKt.jsonToMap(jsonString);
            // The reply must be a map with exactly one entry, so the loop below runs once. For
            // example, {"error":"0","msg":"ok"} has two entries and is reported as a failure.
            if (resultMap == null || resultMap.size() != 1) {
                String message = activity.getResources().getString(R.string.error_request_failure);
                activity.showMessage(message);
                return;
            }

            for (Map.Entry<String, Object> entry : resultMap.entrySet()) {
                if (entry.getKey().equals("error")) {
                    activity.handler.sendEmptyMessage(2);
                    final String errorCode = String.valueOf(entry.getValue());

                    switch (errorCode) {
                        case "0":
                            // The avatar is saved only when the user has an email. With an empty
                            // email, code "0" changes nothing and sends no message 4.
                            if (!TextUtils.isEmpty(userInfo.getEmail())) {
                                userInfo.setAvatar_data(avatarData);
                                PreferenceUtils.putSerializable(activity, "KEY_LOGIN_USER", userInfo);
                                activity.handler.sendEmptyMessage(4);
                            }
                            break;
                        case "21005":
                            activity.showMessage(activity.getResources().getString(R.string.error_pic_too_large));
                            break;
                        case "21007":
                            activity.forceLogout();
                            break;
                        default:
                            break;
                    }
                } else {
                    String message = activity.getResources().getString(R.string.error_request_failure);
                    activity.showMessage(message);
                }
            }
        } else {
            String message = activity.getResources().getString(R.string.error_request_failure);
            activity.showMessage(message);
        }
    }

    public AccountUpdateCallback(final AccountInfoActivity activity,
                                 final UserInfo userInfo, String avatarData) {
        this.activity = activity;
        this.userInfo = userInfo;
        this.avatarData = avatarData;
    }
}
