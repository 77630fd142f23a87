/*
 * Validates the three password fields, checks the stored login, then sends the change request
 * asynchronously with OkHttp and maps the reply to a toast, a finish, a forced relogin or an error
 * under the current-password field. The OkHttp callbacks run off the main thread, so every UI
 * change from them goes through handler messages, which postToast builds. initView must run before
 * a click on update, since it sets networkChecker and httpClient. The three eye toggles keep their
 * state in the boolean fields.
 */
package welnofen.filetransfer.syncdata.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
 * 修改密码: changes the logged-in user's password. Posts act=password_update with uuid, user_id,
 * token, password (the current one) and password_new; the reply is {"error":0} on success, 20404
 * when the login is no longer valid (the user must log in again) and 20406 for a wrong current
 * password.
 */
public class AccountPwdUpdateActivity extends DeviceTransferActivity {
    @BindView(R.id.fl_back)
    public FrameLayout fl_back;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.et_pwd_old)
    public EditText etPwdOld;
    @BindView(R.id.iv_state_pwd_old)
    public ImageView ivStatePwdOld;
    @BindView(R.id.tv_error_pwd_old)
    public TextView tv_error_pwd_old;
    @BindView(R.id.et_pwd)
    public EditText etPwd;
    @BindView(R.id.iv_state_pwd)
    public ImageView ivStatePwd;
    @BindView(R.id.tv_error_pwd)
    public TextView tv_error_pwd;
    @BindView(R.id.et_confirm)
    public EditText etConfirm;
    @BindView(R.id.iv_state_confirm)
    public ImageView ivStateConfirm;
    @BindView(R.id.tv_error_confirm)
    public TextView tv_error_confirm;
    @BindView(R.id.tv_update)
    public TextView tvUpdate;

    /**
     * All three fields start hidden; each flag mirrors what toggle last applied to its field.
     */
    public boolean pwdOldVisible = false;
    public boolean pwdVisible = false;
    public boolean confirmVisible = false;

    /**
     * Both are set in initView; the update click and the request callbacks read them.
     */
    public NetworkChecker networkChecker;
    public OkHttpClient httpClient;

    /**
     * what codes: 1 shows the loading dialog, 2 dismisses it, 3 toasts obj, 4 shows obj under the
     * current-password field.
     */
    public final Handler handler = new Handler() {
        // The handler was built on the main thread with the activity, so messages sent from
        // OkHttp's threads are handled there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Show and dismiss check the current state, so a repeated 1 or 2 does nothing.
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    break;
                case 2:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                case 3:
                    AppUtilsKt.showToast(AccountPwdUpdateActivity.this, String.valueOf(msg.obj));
                    break;
                case 4:
                    showError(tv_error_pwd_old, String.valueOf(msg.obj));
                    break;
                default:
                    break;
            }
        }
    };

    @OnClick({R.id.fl_back, R.id.fl_state_pwd_old, R.id.fl_state_pwd, R.id.fl_state_confirm, R.id.tv_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.fl_state_pwd_old:
                // toggle returns the new state, which replaces the field's flag.
                pwdOldVisible = toggle(etPwdOld, ivStatePwdOld, pwdOldVisible);
                break;
            case R.id.fl_state_pwd:
                pwdVisible = toggle(etPwd, ivStatePwd, pwdVisible);
                break;
            case R.id.fl_state_confirm:
                confirmVisible = toggle(etConfirm, ivStateConfirm, confirmVisible);
                break;
            case R.id.tv_update:
                AppUtilsKt.hideKeyboard(this);
                // The stored login must exist, have an email and an expiry that compareDateStrings
                // ranks above now (result 1); any other result clears the login and sends the user
                // to log in.
                final UserInfo userInfo = (UserInfo) PreferenceUtils.getSerializable(this, "KEY_LOGIN_USER");
                if (userInfo == null || TextUtils.isEmpty(userInfo.getEmail())
                        || AppUtilsKt.compareDateStrings(userInfo.getExpire(), AppUtilsKt.gmtDateTimeNow()) != 1) {
                    forceRelogin();
                    return;
                }
                // Values are trimmed, so " abc " and "abc" count as equal, and the trimmed text is
                // what is sent.
                String pwdOld = etPwdOld.getText().toString().trim();
                String pwd = etPwd.getText().toString().trim();
                String pwdConfirm = etConfirm.getText().toString().trim();
                // Checked in field order; the first empty or mismatched field stops the click, and
                // each field that passes has its error text cleared.
                if (TextUtils.isEmpty(pwdOld)) {
                    showError(tv_error_pwd_old, getResources().getString(R.string.error_password_null));
                    return;
                }
                showError(tv_error_pwd_old, "");
                if (TextUtils.isEmpty(pwd)) {
                    showError(tv_error_pwd, getResources().getString(R.string.error_password_null));
                    return;
                }
                showError(tv_error_pwd, "");
                if (TextUtils.isEmpty(pwdConfirm)) {
                    showError(tv_error_confirm, getResources().getString(R.string.error_password_null));
                    return;
                }
                if (!pwd.equals(pwdConfirm)) {
                    showError(tv_error_confirm, getResources().getString(R.string.error_password_n_equal));
                    return;
                }
                showError(tv_error_confirm, "");
                // The loading dialog is shown before the request; both callbacks dismiss it first
                // thing.
                handler.sendEmptyMessage(1);
                if (httpClient == null) {
                    return;
                }
                MultipartBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("act", "password_update").addFormDataPart("uuid", AppState.deviceId).addFormDataPart("user_id", String.valueOf(userInfo.getUser_id())).addFormDataPart("token", userInfo.getToken()).addFormDataPart("password", pwdOld).addFormDataPart("password_new", pwd).build();
                Request request = new Request.Builder().addHeader("User-Agent", "FileHub/1.0").url("https://api.filehub.example/app/v1/").method("POST", formBody).build();
                Call call = httpClient.newCall(request);
                // enqueue returns at once; the callbacks below run on an OkHttp thread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                        // No active network gives the network toast; otherwise the generic failure
                        // toast.
                        if (!networkChecker.isNetworkAvailable()) {
                            postToast(AccountPwdUpdateActivity.this, getResources().getString(R.string.error_network));
                        } else {
                            postToast(AccountPwdUpdateActivity.this, getResources().getString(R.string.error_request_failure));
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        handler.sendEmptyMessage(2);
                        ResponseBody responseBody = response.body();
                        // A non-2xx status or a missing body is a generic failure.
                        if (responseBody == null || !response.isSuccessful()) {
                            postToast(AccountPwdUpdateActivity.this, getResources().getString(R.string.error_request_failure));
                            return;
                        }
                        Map<String, Object> map = AppUtilsKt.jsonToMap(responseBody.string());
                        // The reply must hold exactly the one key error: {"error":0} passes, but
                        // {"error":0,"msg":"ok"} is treated as a failure.
                        if (map == null || map.size() != 1 || !map.containsKey("error")) {
                            postToast(AccountPwdUpdateActivity.this, getResources().getString(R.string.error_request_failure));
                            return;
                        }
                        // Codes other than the three below are ignored; the dialog is already
                        // dismissed, so the screen just stays open.
                        switch (String.valueOf(map.get("error"))) {
                            case "0":
                                postToast(AccountPwdUpdateActivity.this, getResources().getString(R.string.success_pwd_update));
                                finish();
                                break;
                            case "20404":
                                forceRelogin();
                                break;
                            case "20406": {
                                Message msg = new Message();
                                msg.what = 4;
                                msg.obj = getResources().getString(R.string.error_password_old);
                                handler.sendMessage(msg);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Shows the field's text plainly or hidden, sets the eye icon to match and returns the new state.
     */
    public final boolean toggle(EditText editText, ImageView eye, boolean visible) {
        // visible is the state before the click: true hides the text and sets ic_eye_n, false
        // shows it and sets ic_eye_s.
        if (visible) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eye.setImageResource(R.drawable.ic_eye_n);
        } else {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eye.setImageResource(R.drawable.ic_eye_s);
        }
        return !visible;
    }

    /**
     * An empty error clears the text but leaves the view visible.
     */
    public final void showError(TextView errorView, String error) {
        if (errorView.getVisibility() != View.VISIBLE) {
            errorView.setVisibility(View.VISIBLE);
        }
        errorView.setText(error);
    }

    /**
     * Called from the update click and from the 20404 reply on the callback thread; the toast is
     * queued through the handler before finish.
     */
    public final void forceRelogin() {
        // Same as the sibling screens: the stored login is replaced by the placeholder user.
        PreferenceUtils.putSerializable(this, "KEY_LOGIN_USER", new UserInfo(-1L, null, null, null, 0));
        postToast(this, getResources().getString(R.string.error_login_agein));
        startActivity(new Intent(this, AccountLoginActivity.class));
        finish();
    }

    /**
     * Static so the OkHttp callbacks can queue a toast; the text travels as obj of message 3 and
     * is shown on the main thread.
     */
    public static void postToast(AccountPwdUpdateActivity activity, String text) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = text;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void initView() {
        networkChecker = new NetworkChecker(this);
        httpClient = HttpClientHolder.getHttpClient();
        fl_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.str_pwd_update));
        // Long press is turned off on all three fields, so the selection menu with copy and paste
        // does not open on them.
        etPwdOld.setLongClickable(false);
        etPwd.setLongClickable(false);
        etConfirm.setLongClickable(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_pwd_update;
    }
}
