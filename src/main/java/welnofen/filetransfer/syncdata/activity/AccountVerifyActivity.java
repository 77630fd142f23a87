/*
 * Drives the email-verification screen: the user sends a code to the email address of the stored
 * login user, then submits that code to confirm the address. Two POST form requests run
 * asynchronously through OkHttp, and their callbacks route every UI change through the handler as
 * numbered messages: loading dialog, toast, email error text and countdown start. The send
 * button's label doubles as a throttle, because a CountdownTask rewrites it each second and sends
 * are accepted only while it shows the plain send text. A session that is missing or fails the
 * expiry check clears the stored user and opens the login screen.
 */
package welnofen.filetransfer.syncdata.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrotor.lib_tool.bean.UserInfo;

import java.io.IOException;
import java.util.Map;

import welnofen.filetransfer.syncdata.R;

import app.transfer.ui.DeviceTransferActivity;

import app.util.AppUtilsKt;
import app.util.HttpClientHolder;
import app.util.PreferenceUtils;

import app.state.AppState;

import network.NetworkChecker;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 邮箱验证
 */
public class AccountVerifyActivity extends DeviceTransferActivity {
    /**
     * Filled in by AccountVerifyActivity_ViewBinding from the layout; they are null after that
     * binding is unbound.
     */
    @BindView(R.id.et_email)
    public TextView etEmail;
    @BindView(R.id.et_code)
    public EditText etCode;
    @BindView(R.id.tv_send)
    public TextView tv_send;
    @BindView(R.id.fl_back)
    public FrameLayout fl_back;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.tv_error_email)
    public TextView tv_error_email;
    @BindView(R.id.tv_error_code)
    public TextView tv_error_code;
    @BindView(R.id.rl_root)
    public RelativeLayout rl_root;
    @BindView(R.id.ll_code)
    public LinearLayout ll_code;

    public static final int DEFAULT_INDEX = 0;
    public NetworkChecker networkChecker;
    public OkHttpClient httpClient;

    public UserInfo userInfo;
    public String email;
    /**
     * Counts accepted send clicks for the life of this screen; from the third one on, the next
     * countdown is 1800 seconds instead of 60.
     */
    public int sendCount = 0;
    /**
     * Seconds left before another send is allowed; decremented by CountdownTask and reset when it
     * reaches 0.
     */
    public int countdownSeconds = 60;//剩余时间
    /**
     * Non-null only while a countdown is running, which stops message 6 from starting a second
     * concurrent countdown.
     */
    public CountdownTask countdownTask;//倒计时任务Runnable


    @Override
    public int getLayoutId() {
        return R.layout.activity_account_verify;
    }

    /**
     * Ticks once per second on the handler: it decrements countdownSeconds, reposts itself and
     * shows the remaining time as "N S". Starting from 60, the first run shows "59 S" and the
     * sixtieth run reaches 0.
     */
    public class CountdownTask implements Runnable {
        @Override
        public void run() {
            countdownSeconds--;
            // The repost happens before the zero check, so the zero branch must remove this
            // pending callback to stop the loop.
            handler.postDelayed(this, 1000);
            tv_send.setText(countdownSeconds + " S");

            // At 0 the label goes back to the send text, which re-enables sending in
            // onViewClicked. Clearing countdownTask lets message 6 create a fresh task, and the
            // next length is chosen here from sendCount: after a third send it is 1800 seconds.
            if (countdownSeconds == 0) {
                tv_send.setText(getResources().getString(R.string.str_send));
                handler.removeCallbacks(countdownTask);
                countdownTask = null;
                countdownSeconds = sendCount >= 3 ? 1800 : 60;
            }
        }
    }

    @Override
    public void initView() {
        fl_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.str_verify));
        networkChecker = new NetworkChecker(this);
        httpClient = HttpClientHolder.getHttpClient();
        // The serialized login user may be absent, and both button paths check for that before
        // use.
        userInfo = (UserInfo) PreferenceUtils.getSerializable(this, "KEY_LOGIN_USER");
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getEmail())) {
            etEmail.setText(userInfo.getEmail());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so it does not keep touching views after the activity is
        // destroyed.
        handler.removeCallbacks(countdownTask);
    }

    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main thread's looper. The OkHttp callbacks run off that thread and send messages here to
     * change the UI: 1 shows the loading dialog, 2 hides it, 3 shows obj as a toast, 4 shows obj
     * as the email error, and 6 starts the countdown.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (loadingDialog!=null && !loadingDialog.isShowing()){
                        loadingDialog.show();
                    }

                    break;
                case 2:
                    if (loadingDialog!=null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }

                    break;
                case 3:
                    String msg1 = String.valueOf(msg.obj);
                    AppUtilsKt.showToast(AccountVerifyActivity.this, msg1);
                    break;
                case 4:
                    showEmailError(String.valueOf(msg.obj));
                    break;
                case 6:
                    if (countdownTask == null) {
                        countdownTask = new CountdownTask();
                        handler.post(countdownTask);
                    }
                    break;
            }
        }
    };

    @OnClick({R.id.tv_send, R.id.fl_back, R.id.tv_verify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //发送邮件
            case R.id.tv_send:
                AppUtilsKt.hideKeyboard(AccountVerifyActivity.this);
                // Both button paths need a logged-in user with an email; without one the session
                // is cleared and the login screen opens.
                if (userInfo == null || TextUtils.isEmpty(userInfo.getEmail())) {
                    redirectToLogin();
                    return;
                }

                // The request goes ahead only when comparing the stored expiry with the current
                // GMT time returns exactly 1; any other result forces a fresh login.
                long event = AppUtilsKt.compareDateStrings(userInfo.getExpire(), AppUtilsKt.gmtDateTimeNow());
                if (event != 1) {
                    redirectToLogin();
                    return;
                }
                email = etEmail.getText().toString().trim();
                if (TextUtils.isEmpty(email) || !AppUtilsKt.isEmail(email)) {
                    showEmailError(getResources().getString(R.string.error_email_format));
                    return;
                }
                showEmailError("");
                // While a countdown runs, the label reads "N S" instead of the send text, so the
                // click is ignored; this is the only resend throttle.
                if (!tv_send.getText().toString().trim().equals(getResources().getString(R.string.str_send))) {
                    return;
                }
                // The countdown starts and sendCount rises before the request is made, so a send
                // that fails still uses up the wait and counts toward the longer 1800-second
                // delay.
                handler.sendEmptyMessage(6);
                sendCount++;
                if (httpClient == null) {
                    return;
                }

                // Step one of the two-step exchange; the request asks the server to send the code
                // and carries only the device id, user id and token, not the typed email.
                MultipartBody formRequest = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("act", "email_validate_step1").addFormDataPart("uuid", AppState.deviceId).addFormDataPart("user_id", String.valueOf(userInfo.getUser_id())).addFormDataPart("token", userInfo.getToken()).build();
                Request request = new Request.Builder().addHeader("User-Agent", "TransferClient/1.0").url("https://api.service.example/app/v1/").method("POST", formRequest).build();
                Call call = httpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The network check only picks which error toast to show; nothing is
                        // retried.
                        if (!networkChecker.isNetworkAvailable()) {
                            postToast(AccountVerifyActivity.this, getResources().getString(R.string.error_network));
                        } else {
                            postToast(AccountVerifyActivity.this, getResources().getString(R.string.error_request_failure));
                        }


                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody responseBody = response.body();
                        if (responseBody == null) {
                            postToast(AccountVerifyActivity.this, getResources().getString(R.string.error_request_failure));
                            return;
                        }
                        // The body is read before the status check, so it is consumed even when
                        // the response is unsuccessful.
                        String result = responseBody.string();
                        if (!response.isSuccessful()) {
                            postToast(AccountVerifyActivity.this, getResources().getString(R.string.error_request_failure));
                            return;
                        }
                        Map<String, Object> map = AppUtilsKt.jsonToMap(result);
                        // The expected reply is a JSON object with exactly one key, "error";
                        // anything else, including an empty object, counts as a request failure.
                        if (map == null || map.size() != 1) {
                            postToast(AccountVerifyActivity.this, getResources().getString(R.string.error_request_failure));
                            return;
                        }

                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                            if (!entry.getKey().equals("error")) {
                                postToast(AccountVerifyActivity.this, getResources().getString(R.string.error_request_failure));
                                continue;
                            }
                            Message msg = new Message();
                            msg.what = 4;
                            // The value is compared as a string: "0" confirms the send, one code
                            // clears the session and a few others show a message under the email
                            // field. Any value not listed here does nothing, and the countdown
                            // keeps running.
                            switch (String.valueOf(entry.getValue())) {
                                case "0":
                                    postToast(AccountVerifyActivity.this, getResources().getString(R.string.success_email));
                                    break;
                                case "20504":
                                    redirectToLogin();
                                    break;
                                case "20507":
                                    msg.obj = getResources().getString(R.string.str_verifyed);
                                    handler.sendMessage(msg);
                                    break;
                                case "20509":
                                    msg.obj = getResources().getString(R.string.error_send_fail);
                                    handler.sendMessage(msg);
                                    break;
                                case "20510":
                                    msg.obj = getResources().getString(R.string.error_email_format);
                                    handler.sendMessage(msg);
                                    break;
                                case "20511":
                                    msg.obj = getResources().getString(R.string.error_account_already_register);
                                    handler.sendMessage(msg);
                                    break;
                            }
                        }
                    }
                });
                break;
            //验证邮箱
            case R.id.tv_verify:
                AppUtilsKt.hideKeyboard(AccountVerifyActivity.this);
                if (userInfo == null || TextUtils.isEmpty(userInfo.getEmail())) {
                    redirectToLogin();
                    return;
                }

                long event2 = AppUtilsKt.compareDateStrings(userInfo.getExpire(), AppUtilsKt.gmtDateTimeNow());
                if (event2 != 1) {
                    redirectToLogin();
                    return;
                }
                email = etEmail.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(email) || !AppUtilsKt.isEmail(email)) {
                    // Unlike the send path, an empty email gets its own message here, separate
                    // from a malformed one.
                    showEmailError(getResources().getString(TextUtils.isEmpty(email) ? R.string.error_email_null : R.string.error_email_format));
                    return;
                }
                showEmailError("");
                // An empty code stops here with an error under the code field; otherwise that
                // field is made visible but emptied.
                if (TextUtils.isEmpty(code)) {
                    String code_str = getResources().getString(R.string.str_error_code);
                    if (tv_error_code.getVisibility() != View.VISIBLE) {
                        tv_error_code.setVisibility(View.VISIBLE);
                    }
                    tv_error_code.setText(code_str);
                    return;
                }
                if (tv_error_code.getVisibility() != View.VISIBLE) {
                    tv_error_code.setVisibility(View.VISIBLE);
                }
                tv_error_code.setText("");
                // The loading dialog is shown here and hidden by message 2 in both callbacks.
                handler.sendEmptyMessage(1);
                if (httpClient == null) {
                    return;
                }
                // Step two sends the typed code as token_validate, together with the same identity
                // fields as step one.
                MultipartBody formRequest2 = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("act", "email_validate_step2").addFormDataPart("uuid", AppState.deviceId).addFormDataPart("user_id", String.valueOf(userInfo.getUser_id())).addFormDataPart("token", userInfo.getToken()).addFormDataPart("token_validate", code).build();
                Request request2 = new Request.Builder().addHeader("User-Agent", "TransferClient/1.0").url("https://api.service.example/app/v1/").method("POST", formRequest2).build();
                Call call2 = httpClient.newCall(request2);
                call2.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                        if (!networkChecker.isNetworkAvailable()) {
                            postToast(AccountVerifyActivity.this, getResources().getString(R.string.error_network));
                        } else {
                            postToast(AccountVerifyActivity.this, getResources().getString(R.string.error_request_failure));
                        }


                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        handler.sendEmptyMessage(2);
                        ResponseBody responseBody = response.body();
                        if (responseBody == null) {
                            postToast(AccountVerifyActivity.this, getResources().getString(R.string.error_request_failure));
                            return;
                        }
                        String result = responseBody.string();
                        if (!response.isSuccessful()) {
                            postToast(AccountVerifyActivity.this, getResources().getString(R.string.error_request_failure));
                            return;
                        }
                        Map<String, Object> map = AppUtilsKt.jsonToMap(result);
                        if (map == null || map.size() != 1) {
                            postToast(AccountVerifyActivity.this, getResources().getString(R.string.error_request_failure));
                            return;
                        }

                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                            if (!entry.getKey().equals("error")) {
                                postToast(AccountVerifyActivity.this, getResources().getString(R.string.error_request_failure));
                                continue;
                            }
                            handler.sendEmptyMessage(2);
                            // A code of "0" means success. The updated email and a valid flag are
                            // saved back into preferences under the same key that initView reads,
                            // and then the screen closes. The "continue" skips the save when the
                            // user has no email, and codes not listed here leave the screen open.
                            switch (String.valueOf(entry.getValue())) {
                                case "0":
                                    if (userInfo == null || TextUtils.isEmpty(userInfo.getEmail())) {
                                        continue;
                                    }
                                    postToast(AccountVerifyActivity.this, getResources().getString(R.string.success_verify));
                                    userInfo.setEmail(email);
                                    userInfo.setEmail_valid(1);
                                    PreferenceUtils.putSerializable(AccountVerifyActivity.this, "KEY_LOGIN_USER", userInfo);
                                    finish();
                                    break;
                                case "20605":
                                    redirectToLogin();
                                    break;
                                case "20607":
                                    postToast(AccountVerifyActivity.this, getResources().getString(R.string.error_verify_fail));
                                    break;
                            }
                        }
                    }
                });
                break;
            case R.id.fl_back:
                finish();
                break;
        }
    }

    /**
     * Always makes the email error view visible; passing an empty string clears it without hiding
     * it.
     */
    public final void showEmailError(String err) {
        if (tv_error_email.getVisibility() != View.VISIBLE) {
            tv_error_email.setVisibility(View.VISIBLE);
        }
        tv_error_email.setText(err);
    }

    /**
     * Lets the background-thread callbacks show a toast by sending message 3 to the given
     * activity's handler.
     */
    public static void postToast(AccountVerifyActivity accountVerifyActivity, String obj) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = obj;
        accountVerifyActivity.handler.sendMessage(msg);
    }


    public final void redirectToLogin() {
        // Overwrites the stored login user with one built from -1, nulls and 0, so the next screen
        // finds no usable session.
        UserInfo userInfo = new UserInfo(-1L, null, null, null, 0);
        PreferenceUtils.putSerializable(AccountVerifyActivity.this, "KEY_LOGIN_USER", userInfo);
        String relogin = getResources().getString(R.string.error_login_agein);
        Message toastMsg = new Message();
        toastMsg.what = 3;
        toastMsg.obj = relogin;
        handler.sendMessage(toastMsg);
        // The toast is queued on the handler before the login screen starts and this activity
        // finishes.
        startActivity(new Intent(AccountVerifyActivity.this, AccountLoginActivity.class));
        finish();
    }
}
