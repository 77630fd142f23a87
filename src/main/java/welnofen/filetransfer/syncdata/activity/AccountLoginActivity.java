/*
 * Runs an email and password sign-in screen. onClick checks the trimmed inputs and posts them as a
 * multipart form with OkHttp. OkHttp callbacks run off the main thread, so they change the UI only
 * through uiHandler messages: 1 shows and 2 hides the loading dialog, 3 shows a toast, 4 shows an
 * email error and 5 restarts CountdownTask. The countdown and the requestFinished flag together
 * decide whether a timeout toast appears. On a full user response, the user is saved to
 * preferences, files shared in through EventBus go on to MainActivity, and the screen closes.
 * initView must run before a login tap so that the client and network checker exist.
 */
package welnofen.filetransfer.syncdata.activity;

import android.content.Intent;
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

import com.jalrotor.lib_tool.bean.FileInfo;
import com.jalrotor.lib_tool.bean.UserInfo;

import app.transfer.ui.DeviceTransferActivity;

import network.NetworkChecker;

import app.state.AppState;

import app.util.AppUtilsKt;
import app.util.HttpClientHolder;
import app.util.PreferenceUtils;
import app.util.ShareFileEvent;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import welnofen.filetransfer.syncdata.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.google.gson.Gson;

public class AccountLoginActivity extends DeviceTransferActivity {
  public static final int NO_REQUEST = 0;

  @BindView(R.id.fl_back)
  public FrameLayout fl_back;

  @BindView(R.id.tv_title)
  public TextView tv_title;
  @BindView(R.id.rl_root)
  public RelativeLayout rl_root;
  @BindView(R.id.et_email)
  public EditText etEmail;

  @BindView(R.id.fl_email_cancel)
  public FrameLayout fl_email_cancel;

  @BindView(R.id.tv_error_email)
  public TextView tv_error_email;

  @BindView(R.id.tv_error_pwd)
  public TextView tv_error_pwd;

  @BindView(R.id.rl_pwd)
  public RelativeLayout rl_pwd;
  @BindView(R.id.et_pwd)
  public EditText etPwd;

  @BindView(R.id.fl_pwd_state)
  public FrameLayout fl_pwd_state;
  @BindView(R.id.iv_pwd_state)
  public ImageView iv_pwd_state;

  @BindView(R.id.tv_login)
  public TextView tvLogin;

  @BindView(R.id.tv_register)
  public TextView tvRegister;

  @BindView(R.id.tv_forget)
  public TextView tvForget;

  /**
   * True while the password shows as plain text; the icon set in onClick follows it.
   */
  public boolean passwordVisible = false;

  public NetworkChecker networkChecker;

  public OkHttpClient httpClient;

  public CountdownTask countdown;
  /**
   * Seconds left in the current countdown. It returns to 45 whenever a countdown ends or is
   * replaced.
   */
  public int countdownSeconds = 45;

  /**
   * Cleared when a request is sent and set by either request callback; the countdown reads it to
   * decide whether to show the timeout toast.
   */
  public boolean requestFinished = false;

  /**
   * Created on the activity's thread, so its messages run on the main thread. The numeric what
   * codes are the only link between the network callbacks and the views.
   */
  public final Handler uiHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
          // The dialog is shown or dismissed only from the opposite state, so repeated 1 or 2
          // messages do nothing extra; a single response can send 2 twice.
          if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
              loadingDialog.show();
            }
          }
          break;

        case 2:
          if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
              loadingDialog.dismiss();
            }
          }
          break;

        case 3:
          String tip = String.valueOf(msg.obj);
          AppUtilsKt.showToast(AccountLoginActivity.this, tip);
          break;

        case 4:
          String error = String.valueOf(msg.obj);
          showEmailError(error);
          break;

        case 5:
          // A countdown still running from an earlier tap is removed and its seconds reset, so
          // each new request counts from 45.
          if (countdown != null) {
            uiHandler.removeCallbacks(countdown);
            countdown = null;
            countdownSeconds = 45;
          }
          // Posted with no delay, so the first tick runs at once and drops the count from 45 to 44
          // straight away.
          countdown = new CountdownTask();
          uiHandler.post(countdown);
          break;

        default:
      }
    }
  };

  public List<FileInfo> sharedFiles = null;

  /**
   * EventBus delivers this on the main thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void notifyOutterShareFile(ShareFileEvent event) {
    // Shared files are kept only while AppState.currentScreen equals this class's simple name,
    // ignoring case.
    if (AppState.currentScreen.equalsIgnoreCase(getClass().getSimpleName())) {
      this.sharedFiles = event.files;
    }
  }

  @OnClick({
    R.id.fl_back, R.id.fl_pwd_state, R.id.tv_login, R.id.tv_register, R.id.tv_forget, R.id.fl_email_cancel
  })
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.fl_back:
        finish();
        break;

      case R.id.fl_email_cancel:
        // The email text watcher shows the cancel button on any change, including this clear, so
        // hiding it has to come after setText.
        etEmail.setText("");
        fl_email_cancel.setVisibility(View.GONE);
        break;

      // Toggles the display. When the password is visible, this puts the mask back; otherwise
      // HideReturnsTransformationMethod shows the characters. The icon is swapped to match.
      case R.id.fl_pwd_state:
        if (passwordVisible) {
          etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
          iv_pwd_state.setImageResource(R.drawable.ic_eye_n);
        } else {
          etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          iv_pwd_state.setImageResource(R.drawable.ic_eye_s);
        }
        passwordVisible = !passwordVisible;
        break;

      case R.id.tv_login:
        AppUtilsKt.hideKeyboard(this);

        String email = etEmail.getText()
          .toString()
          .trim();
        String password = etPwd.getText()
          .toString()
          .trim();
        // Checks run in order and stop at the first failure: empty email, then malformed email,
        // then empty password. For example, a blank email with a blank password shows only the
        // email error.
        if (TextUtils.isEmpty(email)) {
          showEmailError(getResources().getString(R.string.error_email_null));
        } else {
          showEmailError("");
          if (AppUtilsKt.isEmail(email)) {
            showEmailError("");
            if (TextUtils.isEmpty(password)) {
              String error = getResources().getString(R.string.error_password_null);
              if (tv_error_pwd.getVisibility() != View.VISIBLE) {
                tv_error_pwd.setVisibility(View.VISIBLE);
              }
              tv_error_pwd.setText(error);
            } else {
              // Every input check has passed, so the password error line is emptied before the
              // request goes out.
              if (tv_error_pwd.getVisibility() != View.VISIBLE) {
                tv_error_pwd.setVisibility(View.VISIBLE);
              }
              tv_error_pwd.setText("");
              // The countdown times this request only, so a tap stopped by an input check is not
              // reported as a timeout.
              requestFinished = false;
              // Message 5 starts the timeout countdown and message 1 shows the loading dialog.
              // Both run on the handler after onClick returns.
              uiHandler.sendEmptyMessage(5);
              uiHandler.sendEmptyMessage(1);

              // Without a client from initView no request is sent, but the countdown and dialog
              // started above keep running.
              if (httpClient == null) {
                return;
              }
              // The form carries four parts: act, the device id from AppState, and the trimmed
              // email and password.
              MultipartBody.Builder builder = new MultipartBody.Builder();
              builder.setType(MultipartBody.FORM);
              builder.addFormDataPart("act", "login");
              builder.addFormDataPart("uuid", AppState.deviceId);
              builder.addFormDataPart("email", email);
              builder.addFormDataPart("password", password);

              MultipartBody formBody = builder.build();

              Request.Builder requestBuilder = new Request.Builder();
              requestBuilder.addHeader("User-Agent", "FileHub/1.0");
              requestBuilder.url("https://api.filehub.example/app/v1/");
              requestBuilder.method("POST", formBody);

              Request request = requestBuilder.build();

              Call call = httpClient.newCall(request);
              Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                  // Runs on an OkHttp thread, so the dialog and toast go through uiHandler.
                  // NetworkChecker decides whether the toast reports no connectivity or a general
                  // failure.
                  uiHandler.sendEmptyMessage(2);
                  requestFinished = true;
                  if (!networkChecker.isNetworkAvailable()) {
                    postToast(AccountLoginActivity.this, getResources().getString(R.string.error_network));
                  } else {
                    postToast(AccountLoginActivity.this, getResources().getString(R.string.error_request_failure));
                  }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                  // Set before any branch, so the countdown reports no timeout once any response
                  // has arrived, even an error.
                  requestFinished = true;
                  uiHandler.sendEmptyMessage(2);
                  if (response.body() != null) {
                    // string() consumes the body, so it is read once here and the text is reused
                    // for both the map and the Gson parse.
                    String res = response.body().string();

                    if (response.isSuccessful()) {
                      Map<String, Object> map = AppUtilsKt.jsonToMap(res);
                      if (map != null) {
                        // A single-entry response carries an error code instead of the user info
                        if (map.size() == 1) {
                          for (Map.Entry<String, Object> entry : map.entrySet()) {
                            int errCode = -1;
                            if (entry.getKey()
                              .equals("error")) {
                              uiHandler.sendEmptyMessage(2);

                              // Server codes map to local indexes, and only two of them produce
                              // output. Index 3 shows under the email field through message 4, and
                              // index 5 shows a login-error toast. Codes outside the list leave -1
                              // and show nothing. For example, an error value of "20203" maps to 3
                              // and shows error_email_format.
                              switch (String.valueOf(entry.getValue())) {
                                case "20200":
                                  errCode = 0;
                                  break;

                                case "20201":
                                  errCode = 1;
                                  break;

                                case "20202":
                                  errCode = 2;
                                  break;

                                case "20203":
                                  errCode = 3;
                                  break;

                                case "20205":
                                  errCode = 4;
                                  break;

                                case "20206":
                                  errCode = 5;
                                  break;

                                case "20207":
                                  errCode = 6;
                                  break;
                              }

                              switch (errCode) {
                                case 3:
                                  Message msg2 = new Message();
                                  msg2.what = 4;
                                  msg2.obj = getResources().getString(R.string.error_email_format);
                                  uiHandler.sendMessage(msg2);
                                  break;

                                case 5:
                                  postToast(AccountLoginActivity.this, getResources().getString(R.string.error_login));
                                  break;

                                default:
                                  break;
                              }
                            } else {
                              // A lone entry with any other key is treated as a failed request.
                              postToast(AccountLoginActivity.this,
                                getResources().getString(R.string.error_request_failure));
                            }
                          }
                          // Returning here skips the generic failure toast below.
                          return;
                        } else {
                          uiHandler.sendEmptyMessage(2);
                          // Any map without exactly one entry, including an empty one, is parsed
                          // as the user record and stored in preferences under KEY_LOGIN_USER.
                          UserInfo userInfo = new Gson().fromJson(res, UserInfo.class);
                          PreferenceUtils.putSerializable(AccountLoginActivity.this, "KEY_LOGIN_USER", userInfo);

                          // Files received through notifyOutterShareFile go to MainActivity as a
                          // serializable extra. With none, MainActivity opens with no extras.
                          if (sharedFiles != null && sharedFiles.size() > 0) {
                            Intent intent = new Intent(AccountLoginActivity.this, MainActivity.class);
                            intent.putExtra("KEY_SHARE_FILEINFO_LIST", (Serializable) sharedFiles);
                            startActivity(intent);
                          } else {
                            openActivity(MainActivity.class);
                          }
                          // AppState.refreshProfile is raised after each successful login.
                          AppState.refreshProfile = true;

                          finish();
                          return;
                        }
                      }
                      // Reached only when jsonToMap returned null for a successful response.
                      postToast(AccountLoginActivity.this, getResources().getString(R.string.error_request_failure));
                    } else {
                      postToast(AccountLoginActivity.this, getResources().getString(R.string.error_request_failure));
                    }
                  } else {
                    postToast(AccountLoginActivity.this, getResources().getString(R.string.error_request_failure));
                  }
                }
              };
              call.enqueue(callback);
            }
          } else {
            showEmailError(getResources().getString(R.string.error_email_format));
          }
        }
        break;

      case R.id.tv_register:
        openActivity(AccountRegisterActivity.class);
        break;

      case R.id.tv_forget:
        openActivity(AccountResetActivity.class);
        break;

      default:
    }
  }

  /**
   * Starts the given activity with no extras and leaves this one open.
   */
  public final void openActivity(Class<?> c) {
    Intent intent = new Intent(this, c);
    startActivity(intent);
  }

  /**
   * Shared by the input checks and message 4. An empty string keeps the error line visible but
   * blank.
   */
  public final void showEmailError(String error) {
    if (tv_error_email.getVisibility() != View.VISIBLE) {
      tv_error_email.setVisibility(View.VISIBLE);
    }
    tv_error_email.setText(error);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    sharedFiles = null;
    // Drops the pending ticks of the running countdown, so no timeout toast is posted after the
    // screen is gone.
    uiHandler.removeCallbacks(countdown);
  }

  @Override
  public void initView() {
    // The network checker and the shared OkHttp client are both needed by the login request path.
    networkChecker = new NetworkChecker(this);
    httpClient = HttpClientHolder.getHttpClient();

    fl_back.setVisibility(View.VISIBLE);
    tv_title.setText(getResources().getString(R.string.tv_login));
    etEmail.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // The clear button appears after any email edit. Only the clear button itself hides it
        // again.
        fl_email_cancel.setVisibility(View.VISIBLE);
      }
    });

    etPwd.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // The visibility toggle appears after a password edit and is never hidden here.
        fl_pwd_state.setVisibility(View.VISIBLE);
      }
    });
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_account_login;
  }

  // Ticks once a second and reports a timeout if no response arrived within 45 seconds
  public class CountdownTask implements Runnable {
    @Override
    public void run() {
      // Each run queues itself one second later before checking, so ticks continue until the count
      // hits zero. Because the first run is immediate, a fresh count of 45 reaches zero 44 seconds
      // after the tap.
      countdownSeconds--;
      uiHandler.postDelayed(this, 1000);
      if (countdownSeconds == 0) {
        // Removing the repost queued just above ends the loop, and the count is reset for the next
        // request.
        uiHandler.removeCallbacks(countdown);
        countdown = null;
        countdownSeconds = 45;
        // The timeout toast appears only if neither callback has run yet.
        if (!requestFinished) {
          postToast(AccountLoginActivity.this, getResources().getString(R.string.error_over_time));
        }
      }
    }
  }

  /**
   * Static helper used from the network callbacks. It wraps the text in a message 3 so the toast
   * shows on the main thread; a null activity throws at requireNonNull.
   */
  public static void postToast(AccountLoginActivity activity, String info) {
    Objects.requireNonNull(activity);
    Message msg = new Message();
    msg.what = 3;
    msg.obj = info;
    activity.uiHandler.sendMessage(msg);
  }
}
