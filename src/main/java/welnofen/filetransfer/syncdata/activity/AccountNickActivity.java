/*
 * Lets a logged-in user change their display name. On the update button it reads the stored login
 * from preferences, checks that it is present and not expired, and validates the trimmed name. It
 * then posts a multipart form with OkHttp and handles the JSON reply in a callback. Because those
 * callbacks run off the main thread, every dialog, toast and error-line change goes through the
 * handler. A missing, expired or rejected login is replaced by a placeholder user, and the user is
 * sent to the login screen.
 */
package welnofen.filetransfer.syncdata.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.transfer.ui.DeviceTransferActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrotor.lib_tool.bean.UserInfo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.Map;

import welnofen.filetransfer.syncdata.R;

import network.NetworkChecker;

import app.state.AppState;

import app.util.AppUtilsKt;
import app.util.HttpClientHolder;
import app.util.PreferenceUtils;

public class AccountNickActivity extends DeviceTransferActivity {
  // what: 1 shows the loading dialog, 2 hides it, 3 shows a toast, 4 shows a nickname error
  public final Handler handler = new Handler() {
      @Override
      public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
          case 1: {
            // Guarded so that repeated 1 or 2 messages do not show a dialog that is already
            // showing or dismiss one that is hidden.
            if (AccountNickActivity.this.loadingDialog != null && !AccountNickActivity.this.loadingDialog.isShowing())
              AccountNickActivity.this.loadingDialog.show(); 
            break;
          }
          case 2: {
            if (AccountNickActivity.this.loadingDialog != null && AccountNickActivity.this.loadingDialog.isShowing())
              AccountNickActivity.this.loadingDialog.dismiss(); 
            break;
          }
          case 3:
            AppUtilsKt.showToast(AccountNickActivity.this, String.valueOf(message.obj));
            break;
          case 4:
            AccountNickActivity.this.showNickError(String.valueOf(message.obj));
            break;
          default:
            break;
        } 
      }
    };
  
  /**
   * Taken from HttpClientHolder in initView; while it is null, an update click stops after asking
   * for the loading dialog.
   */
  public OkHttpClient httpClient;
  
  public NetworkChecker networkChecker;
  
  @BindView(R.id.et_nick)
  public EditText etNick;
  
  @BindView(R.id.fl_back)
  public FrameLayout fl_back;
  
  @BindView(R.id.fl_nick_cancel)
  public FrameLayout fl_nick_cancel;
  
  @BindView(R.id.tv_update)
  public TextView tvUpdate;
  
  @BindView(R.id.tv_error_nick)
  public TextView tv_error_nick;
  
  @BindView(R.id.tv_title)
  public TextView tv_title;
  
  /**
   * Static so the network callbacks can post a toast for a given activity. The text is delivered
   * as message 3 and shown later on the handler's thread.
   */
  public static void showToast(AccountNickActivity activity, String text) {
    Message message = new Message();
    message.what = 3;
    message.obj = text;
    activity.handler.sendMessage(message);
  }
  
  /**
   * Overwrites the stored login with a user whose id is -1 and whose other fields are null or 0.
   * Any later read of KEY_LOGIN_USER therefore finds no email and takes this relogin path again.
   * The toast goes through the handler because this method is also called from the network
   * callback.
   */
  public final void forceRelogin() {
    PreferenceUtils.putSerializable(this, "KEY_LOGIN_USER", new UserInfo(Long.valueOf(-1L), null, null, null, 0));
    String str = getResources().getString(R.string.error_login_agein);
    Message message = new Message();
    message.what = 3;
    message.obj = str;
    this.handler.sendMessage(message);
    startActivity(new Intent(this, AccountLoginActivity.class));
    finish();
  }
  
  @OnClick({2131231404, 2131230920, 2131230909})
  public void onViewClicked(View view) {
    // The IDs are checked in order: clear button, back button, then update button. Any other ID
    // does nothing.
    int id = view.getId();
    if (id != R.id.fl_nick_cancel) {
      if (id != R.id.fl_back) {
        if (id == R.id.tv_update) {
          long dateCompare;
          AppUtilsKt.hideKeyboard(this);
          // A missing login, or one without an email, cannot be updated, so both cases lead to
          // forceRelogin.
          final UserInfo userInfo = (UserInfo)PreferenceUtils.getSerializable(this, "KEY_LOGIN_USER");
          if (userInfo != null && !TextUtils.isEmpty(userInfo.getEmail())) {
            dateCompare = AppUtilsKt.compareDateStrings(userInfo.getExpire(), AppUtilsKt.gmtDateTimeNow());
          } else {
            forceRelogin();
            return;
          } 
          // The login must not have expired yet
          if (dateCompare != 1L) {
            forceRelogin();
            return;
          } 
          // Whitespace-only input trims to an empty string and is rejected with the empty-name
          // message.
          final String nick = this.etNick.getText().toString().trim();
          if (TextUtils.isEmpty(nick)) {
            showNickError(getResources().getString(R.string.error_nick_null));
            return;
          } 
          // Passing an empty string clears a previous error while leaving the error line visible.
          showNickError("");
          // The loading dialog is requested before the request is built; both callbacks later hide
          // it with message 2.
          this.handler.sendEmptyMessage(1);
          if (this.httpClient == null)
            return; 
          // The form sends act, uuid from AppState.deviceId, the stored user id and token, and
          // the new name.
          MultipartBody.Builder builder = new MultipartBody.Builder();
          builder.setType(MultipartBody.FORM);
          builder.addFormDataPart("act", "profile_update");
          builder.addFormDataPart("uuid", AppState.deviceId);
          builder.addFormDataPart("user_id", String.valueOf(userInfo.getUser_id()));
          builder.addFormDataPart("token", userInfo.getToken());
          builder.addFormDataPart("name", nick);
          MultipartBody formBody = builder.build();
          Request.Builder requestBuilder = new Request.Builder();
          requestBuilder.addHeader("User-Agent", "FileHub/1.0");
          requestBuilder.url("https://api.filehub.example/api/v1/");
          requestBuilder.method("POST", formBody);
          Request request = requestBuilder.build();
          Call call = this.httpClient.newCall(request);
          // enqueue returns at once and later runs one of the two callbacks on an OkHttp worker
          // thread, so nothing below may touch views directly.
          call.enqueue(new Callback() {
                @Override
                public void onFailure(Call failedCall, IOException e) {
                  AccountNickActivity.this.handler.sendEmptyMessage(2);
                  int messageRes;
                  // The toast tells an offline device apart from a failed request, based on what
                  // the checker reports when the failure happens.
                  if (!AccountNickActivity.this.networkChecker.isNetworkAvailable()) {
                    messageRes = R.string.error_network;
                  } else {
                    messageRes = R.string.error_request_failure;
                  } 
                  AccountNickActivity.showToast(AccountNickActivity.this, AccountNickActivity.this.getResources().getString(messageRes));
                }
                
                @Override
                public void onResponse(Call finishedCall, Response response) throws IOException {
                  // The dialog is hidden before the body is read, whatever the outcome.
                  AccountNickActivity.this.handler.sendEmptyMessage(2);
                  ResponseBody body = response.body();
                  if (body != null) {
                    // string() reads the whole body. It is read before the status check, so the
                    // body is consumed even for an unsuccessful response.
                    String json = body.string();
                    if (response.isSuccessful()) {
                      Map<String, Object> map = AppUtilsKt.jsonToMap(json);
                      // Only a reply with exactly one entry is interpreted. A null map, an empty
                      // map or one with several keys falls through to the failure toast at the
                      // end; for example, a reply parsed as error 0 succeeds, but the same reply
                      // with a second key is reported as a failure.
                      if (map != null && map.size() == 1) {
                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                          // A single key other than error produces the failure toast inside the
                          // loop, and the method then returns without a second toast.
                          if (entry.getKey().equals("error")) {
                            AccountNickActivity.this.handler.sendEmptyMessage(2);
                            // "0" is success, "21204" a too long name, "21206" requires a new login
                            switch (String.valueOf(entry.getValue())) {
                              case "0":
                                // On success the new name is written into the same UserInfo read
                                // at click time and saved back, then the screen closes.
                                if (!TextUtils.isEmpty(userInfo.getEmail())) {
                                  AccountNickActivity.showToast(AccountNickActivity.this, AccountNickActivity.this.getResources().getString(R.string.success_nick));
                                  userInfo.setName(nick);
                                  PreferenceUtils.putSerializable(AccountNickActivity.this, "KEY_LOGIN_USER", userInfo);
                                  AccountNickActivity.this.finish();
                                } 
                                break;
                              case "21204": {
                                Message message = new Message();
                                message.what = 4;
                                // Sent as message 4 so the handler shows it in the error line
                                // under the field rather than as a toast.
                                message.obj = AccountNickActivity.this.getResources().getString(R.string.error_name_too_lang);
                                AccountNickActivity.this.handler.sendMessage(message);
                                break;
                              }
                              case "21206":
                                AccountNickActivity.this.forceRelogin();
                                break;
                              default:
                                break;
                            } 
                            continue;
                          } 
                          AccountNickActivity.showToast(AccountNickActivity.this, AccountNickActivity.this.getResources().getString(R.string.error_request_failure));
                        } 
                        return;
                      } 
                    } 
                  } 
                  // Reached for a null body, an unsuccessful status, or a reply that is not a
                  // one-entry map.
                  AccountNickActivity.showToast(AccountNickActivity.this, AccountNickActivity.this.getResources().getString(R.string.error_request_failure));
                }
              });
          return;
        } 
        return;
      } 
      finish();
      return;
    } 
    // Setting empty text fires afterTextChanged, which makes the clear button visible, so hiding
    // the button must come after this call.
    this.etNick.setText("");
    this.fl_nick_cancel.setVisibility(View.GONE);
  }
  
  public final void showNickError(String text) {
    // The error line is made visible before its text is set, even for empty
    // text.
    if (this.tv_error_nick.getVisibility() != View.VISIBLE)
      this.tv_error_nick.setVisibility(View.VISIBLE); 
    this.tv_error_nick.setText(text);
  }
  
  @Override
  public int getLayoutId() {
    return R.layout.activity_account_nick;
  }
  
  @Override
  public void initView() {
    this.networkChecker = new NetworkChecker(this);
    // Both this field and networkChecker must be set before any update click, since the click
    // handler and the failure callback use them.
    this.httpClient = HttpClientHolder.getHttpClient();
    this.tv_title.setText(getResources().getString(R.string.profile_nick));
    this.fl_back.setVisibility(View.VISIBLE);
    this.etNick.addTextChangedListener(new TextWatcher() {
          @Override
          public void afterTextChanged(Editable editable) {
            AccountNickActivity.this.fl_nick_cancel.setVisibility(View.VISIBLE);
          }
          
          @Override
          public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
          
          @Override
          public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
  }
}
