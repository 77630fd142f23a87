/*
 * Base for the app's screens. onCreate hides the title, keeps the screen on, sets the subclass's
 * layout and binds views before calling initView. Each created activity is added to the shared
 * ActivityStack list and removed again in onDestroy. Only AccountLoginActivity registers with
 * EventBus, from creation until destruction. onResume records the resumed class's simple name in
 * AppState.
 */
package app.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import permission.PermissionBaseActivity;

import java.util.Objects;
import java.util.Stack;

import welnofen.filetransfer.syncdata.activity.AccountLoginActivity;

import app.stack.ActivityStack;
import app.state.AppState;
import app.util.EventBus;
import app.util.WindowUtils;

/**
 * Base Activity
 */

public abstract class BaseActivity extends PermissionBaseActivity {
  public abstract void initView();
  public abstract int getLayoutId();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(getLayoutId());
    // The light status bar is applied only on API 23 and above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      WindowUtils.setStatusBarLight(this, true);
    }
    Objects.requireNonNull(ActivityStack.getInstance());
    // The shared stack is created on first use; onDestroy removes from it without a null check, so
    // it relies on this step having run.
    if (ActivityStack.activities == null) {
      ActivityStack.activities = new Stack<>();
    }
    ActivityStack.activities.add(this);
    // Binding comes before initView so that a subclass's initView can already use its bound
    // fields.
    ButterKnife.bind(this);
    initView();
    if (isAccountLogin()) {
      EventBus.register(this);
    }
  }

  public boolean isAccountLogin() {
    return this instanceof AccountLoginActivity;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (isAccountLogin()) {
      EventBus.unregister(this);
    }
    Objects.requireNonNull(ActivityStack.getInstance());
    ActivityStack.activities.remove(this);
    finish();
  }

  @Override
  public void onResume() {
    super.onResume();
    AppState.currentScreen = getClass().getSimpleName();
    // transferScreenShown is true only while the resumed activity's simple class name is exactly
    // "FileTransActivity", so renaming that class changes this result.
    AppState.transferScreenShown = AppState.currentScreen.equals("FileTransActivity");
  }
}
