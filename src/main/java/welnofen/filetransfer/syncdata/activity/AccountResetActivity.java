/*
 * Checks the typed email address, then sends an asynchronous form POST and turns the reply into a
 * toast, an error under the field or closing the screen. initView has to run before any click,
 * because it creates networkChecker and httpClient, and the click handler and its callbacks use
 * both. The OkHttp callbacks never touch views; they only send messages to handler, which does the
 * showing. The loading dialog opens before the request and closes first thing in both callbacks,
 * whatever the outcome.
 */
package welnofen.filetransfer.syncdata.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.IOException;
import java.util.Map;

import welnofen.filetransfer.syncdata.R;

import app.transfer.ui.DeviceTransferActivity;

import app.util.AppUtilsKt;
import app.util.HttpClientHolder;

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
 * 忘记密码: asks the server to mail a password reset to the given address. Posts act=password_reset
 * with uuid and email; the reply is {"error":0} on success, 20303 for a malformed address and 20306
 * for an address that has no account (both shown under the email field).
 */
public class AccountResetActivity extends DeviceTransferActivity {
    @BindView(R.id.fl_back)
    public FrameLayout fl_back;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.et_email)
    public EditText etEmail;
    @BindView(R.id.fl_email_cancel)
    public FrameLayout fl_email_cancel;
    @BindView(R.id.tv_error_email)
    public TextView tv_error_email;
    @BindView(R.id.tv_reset)
    public TextView tvReset;

    /**
     * Created in initView and read in onFailure to choose between the offline toast and the
     * generic failure toast.
     */
    public NetworkChecker networkChecker;
    public OkHttpClient httpClient;

    /**
     * what codes: 1 shows the loading dialog, 2 dismisses it, 3 toasts obj, 4 shows obj as the email
     * error. The request callbacks run off the main thread and reach the views only through these.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The isShowing checks make repeated 1 or 2 messages harmless, so a dismiss
                    // with no dialog open does nothing.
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
                    AppUtilsKt.showToast(AccountResetActivity.this, String.valueOf(msg.obj));
                    break;
                case 4:
                    showEmailError(String.valueOf(msg.obj));
                    break;
                default:
                    break;
            }
        }
    };

    @OnClick({R.id.fl_back, R.id.fl_email_cancel, R.id.tv_reset})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.fl_email_cancel:
                // Clearing the text fires afterTextChanged, which shows the clear button again;
                // hiding it on the next line, after setText, is what leaves it gone.
                etEmail.setText("");
                fl_email_cancel.setVisibility(View.GONE);
                break;
            case R.id.tv_reset:
                AppUtilsKt.hideKeyboard(this);
                String email = etEmail.getText().toString().trim();
                // Emptiness is tested before format, so each case gets its own message; in both
                // cases no request is made.
                if (TextUtils.isEmpty(email)) {
                    showEmailError(getResources().getString(R.string.error_email_null));
                    return;
                }
                if (!AppUtilsKt.isEmail(email)) {
                    showEmailError(getResources().getString(R.string.error_email_format));
                    return;
                }
                // Blanks the previous error text; showEmailError leaves the label visible even
                // when the text is empty.
                showEmailError("");
                handler.sendEmptyMessage(1);
                if (httpClient == null) {
                    return;
                }
                // Three form fields: the action name, the device id taken from AppState and the
                // trimmed email.
                MultipartBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("act", "password_reset").addFormDataPart("uuid", AppState.deviceId).addFormDataPart("email", email).build();
                Request request = new Request.Builder().addHeader("User-Agent", "FileHub/1.0").url("https://api.filehub.example/app/v1/").method("POST", formBody).build();
                Call call = httpClient.newCall(request);
                // enqueue returns at once and OkHttp calls back on a background thread, which is
                // why every UI change below goes through handler.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(2);
                        // A failure while the device reports a network gets a different toast from
                        // a failure with no network at all.
                        if (!networkChecker.isNetworkAvailable()) {
                            postToast(AccountResetActivity.this, getResources().getString(R.string.error_network));
                        } else {
                            postToast(AccountResetActivity.this, getResources().getString(R.string.error_request_failure));
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        handler.sendEmptyMessage(2);
                        ResponseBody responseBody = response.body();
                        // A non-2xx status or a missing body gets the generic failure toast, and
                        // the body is never read.
                        if (responseBody == null || !response.isSuccessful()) {
                            postToast(AccountResetActivity.this, getResources().getString(R.string.error_request_failure));
                            return;
                        }
                        // string() reads the whole body into memory and can be called only once
                        // per response.
                        Map<String, Object> map = AppUtilsKt.jsonToMap(responseBody.string());
                        // Like the sibling screens, only a single "error" entry is a valid reply.
                        if (map == null || map.size() != 1 || !map.containsKey("error")) {
                            postToast(AccountResetActivity.this, getResources().getString(R.string.error_request_failure));
                            return;
                        }
                        // Built with what 4 up front, but it gets text and is sent only in the two
                        // field-error cases; any other code shows nothing beyond closing the
                        // dialog.
                        Message msg = new Message();
                        msg.what = 4;
                        // The error value is compared in its string form, so it matches whether
                        // the map holds it as a string or as a number that prints as these digits.
                        switch (String.valueOf(map.get("error"))) {
                            case "0":
                                postToast(AccountResetActivity.this, getResources().getString(R.string.success_reset));
                                // On success the toast is queued and the screen closes; the email
                                // field is left as it is.
                                finish();
                                break;
                            case "20303":
                                msg.obj = getResources().getString(R.string.error_email_format);
                                handler.sendMessage(msg);
                                break;
                            case "20306":
                                msg.obj = getResources().getString(R.string.error_account_not_register);
                                handler.sendMessage(msg);
                                break;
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
     * Always makes the label visible before setting the text, so even an empty string leaves it
     * shown; it is called directly on the main thread and through message 4.
     */
    public final void showEmailError(String error) {
        if (tv_error_email.getVisibility() != View.VISIBLE) {
            tv_error_email.setVisibility(View.VISIBLE);
        }
        tv_error_email.setText(error);
    }

    /**
     * Toasts go through handler message 3, so the callbacks may call this from any thread.
     */
    public static void postToast(AccountResetActivity activity, String text) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = text;
        activity.handler.sendMessage(msg);
    }

    /**
     * Creates the two network helpers that the click handler depends on, shows the back button and
     * sets the title.
     */
    @Override
    public void initView() {
        networkChecker = new NetworkChecker(this);
        httpClient = HttpClientHolder.getHttpClient();
        fl_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.str_reset));
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit shows the clear button, even one that leaves the field empty; only
                // the clear button itself hides it again.
                fl_email_cancel.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_reset;
    }
}
