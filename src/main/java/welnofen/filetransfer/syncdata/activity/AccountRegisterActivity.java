/*
 * Account registration screen: when register is tapped it checks the email, password and
 * confirmation fields in turn, then posts a multipart form through OkHttp and handles the reply in
 * an asynchronous callback. The callback does not touch views itself; it sends numbered messages
 * to the handler: 1 shows the loading dialog, 2 hides it, 3 shows a toast and 4 writes under the
 * email field. initView must run before a register tap, since it sets the client and network
 * checker that the request path and failure branch use. Files shared in through EventBus while
 * this screen is current are kept in sharedFiles and passed to MainActivity after a successful
 * registration.
 */
package welnofen.filetransfer.syncdata.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.transfer.ui.DeviceTransferActivity;

import com.jalrotor.lib_tool.bean.FileInfo;
import com.jalrotor.lib_tool.bean.UserInfo;

import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import welnofen.filetransfer.syncdata.R;

import network.NetworkChecker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.state.AppState;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import app.util.AppUtilsKt;
import app.util.HttpClientHolder;
import app.util.PreferenceUtils;
import app.util.ShareFileEvent;

import com.google.gson.Gson;

/**
 * 账号注册页面
 */
public class AccountRegisterActivity extends DeviceTransferActivity {

    public static final int DEFAULT_STATE = 0;
    @BindView(R.id.et_email)
    public EditText etEmail;
    @BindView(R.id.et_pwd)
    public EditText etPwd;
    @BindView(R.id.et_confirm)
    public EditText etConfirm;
    @BindView(R.id.fl_cancel_email)
    public FrameLayout flCancelEmail;
    @BindView(R.id.fl_state_pwd)
    public FrameLayout fl_state_pwd;
    @BindView(R.id.iv_state_pwd)
    public ImageView ivStatePwd;
    @BindView(R.id.fl_state_confirm)
    public FrameLayout fl_state_confirm;
    @BindView(R.id.iv_state_confirm)
    public ImageView ivStatePwdConfirm;
    @BindView(R.id.tv_policy)
    public TextView tv_policy;
    @BindView(R.id.fl_back)
    public FrameLayout fl_back;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.rl_root)
    public RelativeLayout rl_root;
    @BindView(R.id.tv_register)
    public TextView tv_register;
    @BindView(R.id.tv_error_email)
    public TextView tv_error_email;
    @BindView(R.id.tv_error_pwd)
    public TextView tv_error_pwd;
    @BindView(R.id.tv_error_confirm)
    public TextView tv_error_confirm;
    @BindView(R.id.rl_confirm)
    public RelativeLayout rl_confirm;
    public OkHttpClient client;
    public NetworkChecker networkChecker;
    /**
     * Created when the activity is constructed, so it runs handleMessage on the looper of that
     * thread. OkHttp runs enqueue callbacks on a background thread, so they use these message
     * codes instead of changing views or dialogs directly.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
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
                    // The toast text travels in msg.obj; String.valueOf turns a missing object
                    // into the text "null" instead of throwing.
                    AppUtilsKt.showToast(AccountRegisterActivity.this, String.valueOf(msg.obj));
                    break;
                case 4:
                    showEmailError(String.valueOf(msg.obj));
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * True while the password field shows plain text; it is flipped after each toggle in onClick,
     * so it starts masked.
     */
    public boolean pwdVisible = false;
    public boolean confirmVisible = false;
    /**
     * Filled by notifyOutterShareFile, read by the success branch of the register callback, and
     * cleared in onDestroy.
     */
    public List<FileInfo> sharedFiles = null;

    /**
     * ThreadMode.MAIN delivers the event on the main thread. Each event replaces the stored list
     * instead of adding to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyOutterShareFile(ShareFileEvent shareFileEvent) {
        // Files are kept only while the app's current screen names this class, e.g.
        // "AccountRegisterActivity"; share events that arrive while another screen is current are
        // ignored.
        if (AppState.currentScreen.equalsIgnoreCase(getClass().getSimpleName())) {
            sharedFiles = shareFileEvent.files;
        }
    }

    /**
     * The binding class sends clicks from all six listed views here, and the switch picks the
     * action by view id.
     */
    @OnClick({R.id.fl_cancel_email, R.id.fl_state_pwd, R.id.fl_state_confirm, R.id.tv_policy, R.id.fl_back, R.id.tv_register})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.fl_cancel_email:
                // The text is cleared before the button is hidden. Clearing fires the watcher
                // added in initView, which makes this button VISIBLE, so setting GONE afterwards
                // leaves it hidden. The opposite order would leave it showing.
                etEmail.setText("");
                flCancelEmail.setVisibility(View.GONE);
                break;
            case R.id.fl_state_pwd:
                // PasswordTransformationMethod masks the text and HideReturnsTransformationMethod
                // shows it plainly. The eye icon is swapped to match, then the flag is flipped for
                // the next tap.
                if (pwdVisible) {
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivStatePwd.setImageResource(R.drawable.ic_eye_n);
                } else {
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivStatePwd.setImageResource(R.drawable.ic_eye_s);
                }
                pwdVisible = !pwdVisible;
                break;
            case R.id.fl_state_confirm:
                if (confirmVisible) {
                    etConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivStatePwdConfirm.setImageResource(R.drawable.ic_eye_n);
                } else {
                    etConfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivStatePwdConfirm.setImageResource(R.drawable.ic_eye_s);
                }
                confirmVisible = !confirmVisible;
                break;
            case R.id.tv_policy:
                // WebActivity gets the page title and address as extras in a Bundle.
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.policy_click_hint));
                bundle.putString("url", "https://www.vendor.example/privacy-policy/");

                Intent webIntent = new Intent(this, WebActivity.class);
                webIntent.putExtras(bundle);
                startActivity(webIntent);
                break;
            case R.id.tv_register:
                // Validation stops at the first failing check, in this order: email empty, email
                // format, password empty, confirmation empty, passwords differ. A failed check
                // writes its message under the field and returns. A passed check writes "" under
                // that field, which clears an earlier message. All three values are trimmed first,
                // so " abc1 " and "abc1" count as the same password.
                AppUtilsKt.hideKeyboard(this);
                String email = etEmail.getText().toString().trim();
                String pwd = etPwd.getText().toString().trim();
                String pwdConfirm = etConfirm.getText().toString().trim();

                if (TextUtils.isEmpty(email)) {
                    showEmailError(getResources().getString(R.string.error_email_null));
                    return;
                } else {
                    showEmailError("");
                }
                if (!AppUtilsKt.isEmail(email)) {
                    showEmailError(getResources().getString(R.string.error_email_format));
                    return;
                } else {
                    showEmailError("");
                }

                if (TextUtils.isEmpty(pwd)) {
                    String pwdError = getResources().getString(R.string.error_password_null);
                    if (tv_error_pwd.getVisibility() != View.VISIBLE) {
                        tv_error_pwd.setVisibility(View.VISIBLE);
                    }
                    tv_error_pwd.setText(pwdError);
                    return;
                } else {
                    if (tv_error_pwd.getVisibility() != View.VISIBLE) {
                        tv_error_pwd.setVisibility(View.VISIBLE);
                    }
                    tv_error_pwd.setText("");
                }
                if (TextUtils.isEmpty(pwdConfirm)) {
                    showConfirmError(getResources().getString(R.string.error_password_null));
                    return;
                } else {
                    showConfirmError("");
                }

                // Example: password "abc1" and confirmation "abc2" stop here with the not-equal
                // message, and no request is sent.
                if (!pwd.equals(pwdConfirm)) {
                    showConfirmError(getResources().getString(R.string.error_password_n_equal));
                    return;
                } else {
                    showConfirmError("");
                }

                // The loading dialog is requested before the request is built, and every callback
                // branch hides it again with code 2.
                handler.sendEmptyMessage(1);
                // The client comes from initView. If none was obtained, the method returns without
                // sending anything.
                if (client == null) {
                    return;
                }

                MultipartBody.Builder formBuilder = new MultipartBody.Builder();
                formBuilder.setType(MultipartBody.FORM);
                formBuilder.addFormDataPart("act", "register");
                // The device id from the shared app state goes with the email, so the server gets
                // both in one form.
                formBuilder.addFormDataPart("uuid", AppState.deviceId);
                formBuilder.addFormDataPart("email", email);
                // The confirmation value is sent; the check above has already made it equal to the
                // password.
                formBuilder.addFormDataPart("password", pwdConfirm);
                MultipartBody formBody = formBuilder.build();

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.addHeader("User-Agent", "ExampleApp/1.0");
                requestBuilder.url("https://api.vendor.example/api/v1/");
                requestBuilder.method("POST", formBody);
                Request request = requestBuilder.build();

                Call call = client.newCall(request);

                // The request runs asynchronously and the click handler returns at once. All UI
                // work from the callback goes through the handler or showMessage.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                        // The network checker separates a missing connection from other request
                        // failures, so the user sees a different message for each.
                        if (!networkChecker.isNetworkAvailable()) {
                            showMessage(AccountRegisterActivity.this, getResources().getString(R.string.error_network));
                        } else {
                            showMessage(AccountRegisterActivity.this, getResources().getString(R.string.error_request_failure));
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        handler.sendEmptyMessage(2);
                        if (response.body() != null) {
                            // The body can be read only once, so it is kept as a string for both
                            // the map parse and the later Gson parse.
                            String responseBody = response.body().string();
                            if (response.isSuccessful()) {
                                // jsonToMap gives null when it cannot produce a map, which leads
                                // to the generic failure branch below. A map with exactly one
                                // entry is handled as an error reply. Any other size is handled as
                                // success.
                                Map<String, Object> map = AppUtilsKt.jsonToMap(responseBody);
                                if (null != map) {
                                    if (map.size() == 1) {
                                        Iterator<Map.Entry<String, Object>> entrys = map.entrySet().iterator();
                                        while (entrys.hasNext()) {
                                            Map.Entry<String, Object> entry = entrys.next();
                                            if (entry.getKey().equals("error")) {
                                                handler.sendEmptyMessage(2);
                                                // The error value is compared in its string form.
                                                // 20103 and 20106 go through code 4 to the line
                                                // under the email field, with the format and
                                                // already-registered messages. Every other value,
                                                // listed or not, shows the generic failure toast.
                                                switch (String.valueOf(entry.getValue())) {
                                                    case "20100":
                                                        showMessage(AccountRegisterActivity.this, getResources().getString(R.string.error_request_failure));
                                                        break;
                                                    case "20101":
                                                        showMessage(AccountRegisterActivity.this, getResources().getString(R.string.error_request_failure));
                                                        break;
                                                    case "20102":
                                                        showMessage(AccountRegisterActivity.this, getResources().getString(R.string.error_request_failure));
                                                        break;
                                                    // A new Message carries the text in obj for the
                                                    // handler's code 4 branch, because this runs off the
                                                    // main thread and cannot call showEmailError
                                                    // directly.
                                                    case "20103": {
                                                        Message message = new Message();
                                                        message.what = 4;
                                                        message.obj = getResources().getString(R.string.error_email_format);
                                                        handler.sendMessage(message);
                                                    }
                                                    break;
                                                    case "20105":
                                                        showMessage(AccountRegisterActivity.this, getResources().getString(R.string.error_request_failure));
                                                        break;
                                                    case "20106": {
                                                        Message message = new Message();
                                                        message.what = 4;
                                                        message.obj = getResources().getString(R.string.error_account_already_register);
                                                        handler.sendMessage(message);
                                                    }
                                                    break;
                                                    case "20108":
                                                        showMessage(AccountRegisterActivity.this, getResources().getString(R.string.error_request_failure));
                                                        break;
                                                    case "20109":
                                                        showMessage(AccountRegisterActivity.this, getResources().getString(R.string.error_request_failure));
                                                        break;
                                                    default:
                                                        showMessage(AccountRegisterActivity.this, getResources().getString(R.string.error_request_failure));
                                                        break;
                                                }
                                            } else {
                                                // A single-entry reply whose key is not "error" is
                                                // still counted as a failure.
                                                showMessage(AccountRegisterActivity.this, getResources().getString(R.string.error_request_failure));
                                            }
                                        }
                                    } else {
                                        // Success path: toast, parse the same body into UserInfo
                                        // with Gson, store it in preferences under KEY_LOGIN_USER,
                                        // open MainActivity, then finish this screen.
                                        handler.sendEmptyMessage(2);
                                        showMessage(AccountRegisterActivity.this, getResources().getString(R.string.success_register));

                                        Gson jsonParser = new Gson();
                                        UserInfo user = jsonParser.fromJson(responseBody, UserInfo.class);

                                        //缓存用户信息
                                        PreferenceUtils.putSerializable(AccountRegisterActivity.this, "KEY_LOGIN_USER", user);

                                        // Shared files are attached as a Serializable extra under
                                        // KEY_SHARE_FILEINFO_LIST only when the list is non-null
                                        // and non-empty. Otherwise MainActivity starts with no
                                        // extra.
                                        if (sharedFiles != null && sharedFiles.size() > 0) {
                                            Intent intent = new Intent(AccountRegisterActivity.this, MainActivity.class);
                                            intent.putExtra("KEY_SHARE_FILEINFO_LIST", (Serializable) sharedFiles);
                                            startActivity(intent);
                                        } else {
                                            startActivity(new Intent(AccountRegisterActivity.this, MainActivity.class));
                                        }

                                        // The shared refreshProfile flag is reset before this
                                        // screen closes.
                                        AppState.refreshProfile = false;
                                        finish();
                                    }
                                } else {
                                    // Reached when the 2xx body could not be turned into a map.
                                    showMessage(AccountRegisterActivity.this, getResources().getString(R.string.error_request_failure));
                                }
                            } else {
                                // Non-2xx status: the body has been read but is not parsed.
                                showMessage(AccountRegisterActivity.this, getResources().getString(R.string.error_request_failure));
                            }
                        } else {
                            showMessage(AccountRegisterActivity.this, getResources().getString(R.string.error_request_failure));
                        }
                    }
                });
                break;
        }
    }

    /**
     * Static and routed through the handler's code 3, so the network callback can call it from its
     * background thread and the toast still appears on the handler's looper.
     */
    public static void showMessage(AccountRegisterActivity activity, String message) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = message;
        activity.handler.sendMessage(msg);
    }

    /**
     * The error line is made visible if needed and then given the text. Passing "" keeps the line
     * visible but empty, which is how a passed check clears an old message.
     */
    public final void showEmailError(String error) {
        if (tv_error_email.getVisibility() != View.VISIBLE) {
            tv_error_email.setVisibility(View.VISIBLE);
        }
        tv_error_email.setText(error);
    }

    public final void showConfirmError(String error) {
        if (tv_error_confirm.getVisibility() != View.VISIBLE) {
            tv_error_confirm.setVisibility(View.VISIBLE);
        }
        tv_error_confirm.setText(error);
    }

    @Override
    public boolean isAccountLogin() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_register;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the shared file list so it is not kept after the screen is gone.
        sharedFiles = null;
    }

    @Override
    public void initView() {
        // Both objects must exist before a register tap: client is checked for null before
        // sending, but networkChecker is used without a check in onFailure.
        networkChecker = new NetworkChecker(this);
        client = HttpClientHolder.getHttpClient();
        fl_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.str_register));
        // Each watcher only makes its button visible after any change, even one that empties the
        // field; nothing here hides those buttons again except the clear-email click.
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                flCancelEmail.setVisibility(View.VISIBLE);
            }
        });

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                fl_state_pwd.setVisibility(View.VISIBLE);
            }
        });

        etConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                fl_state_confirm.setVisibility(View.VISIBLE);
            }
        });


        // Long press and text selection are turned off on both password fields, so neither field
        // opens a selection toolbar.
        etPwd.setLongClickable(false);
        etPwd.setTextIsSelectable(false);
        etConfirm.setLongClickable(false);
        etConfirm.setTextIsSelectable(false);

        // Draws the privacy-policy text underlined so it reads as a link.
        tv_policy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }
}
