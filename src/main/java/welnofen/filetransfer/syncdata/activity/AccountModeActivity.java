/*
 * Shows the account choice screen with login, register and guest options. Files shared into the
 * app arrive through an EventBus subscriber and are kept in shareFiles. Choosing guest passes
 * those files to MainActivity and closes this screen, while login and register open their screens
 * on top of this one. On start the screen checks connectivity and only warns when the device is
 * offline, without blocking any option.
 */
package welnofen.filetransfer.syncdata.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import app.transfer.ui.DeviceTransferActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.io.Serializable;
import java.util.List;

import app.stack.ActivityStack;

import welnofen.filetransfer.syncdata.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.state.AppState;

import app.util.AppUtilsKt;
import app.util.ShareFileEvent;

public class AccountModeActivity extends DeviceTransferActivity {
  @BindView(R.id.tv_login)
  public TextView tvLogin;
  
  @BindView(R.id.tv_register)
  public TextView tvRegister;
  
  @BindView(R.id.tv_visitor)
  public TextView tvVisitor;
  
  /**
   * Null until a share event arrives while this screen is current; it is cleared again in
   * onDestroy.
   */
  public List<FileInfo> shareFiles = null;
  
  /**
   * Runs on the main thread. The files are kept only while AppState.currentScreen names this screen;
   * otherwise the event is ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void notifyOutterShareFile(ShareFileEvent event) {
    if (AppState.currentScreen.equalsIgnoreCase(getClass().getSimpleName()))
      this.shareFiles = event.files; 
  }
  
  @Override
  public void initView() {
    boolean connected;
    // The string is the connectivity service name. A null manager leaves networkInfo null, which
    // is then treated as offline.
    ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService("connectivity");
    NetworkInfo networkInfo;
    if (connectivityManager != null) {
      networkInfo = connectivityManager.getActiveNetworkInfo();
    } else {
      networkInfo = null;
    } 
    // The device counts as online only when an active network reports both connected and
    // available.
    if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
      connected = true;
    } else {
      connected = false;
    } 
    if (!connected)
      AppUtilsKt.showToast(this, getResources().getString(R.string.error_network)); 
  }
  
  @Override
  public int getLayoutId() {
    return R.layout.activity_account_select;
  }
  
  @Override
  public boolean isAccountLogin() {
    return true;
  }
  
  /**
   * Starts cls without flags and without finishing this screen, so pressing back from the new
   * screen returns here.
   */
  public final void openActivity(Class<?> cls) {
    Intent intent = new Intent(this, cls);
    startActivity(intent);
  }
  
  @Override
  public void onBackPressed() {
    // Back handling is passed to ActivityStack instead of the default finish.
    ActivityStack.getInstance().handleBackPressed(this);
  }
  
  @OnClick({2131231378, 2131231359, 2131231411})
  public void onClick(View view) {
    // Any ID other than the three buttons returns without doing anything.
    int id = view.getId();
    if (id != R.id.tv_login) {
      if (id != R.id.tv_register) {
        if (id != R.id.tv_visitor)
          return; 
        // Continue as a guest, handing over any files shared from outside the app
        Intent mainIntent;
        // An empty list is treated like no list, so the extra is added only when there is at least
        // one file. The cast needs the list object itself to be Serializable.
        if (this.shareFiles != null && this.shareFiles.size() > 0) {
          mainIntent = new Intent(this, MainActivity.class);
          mainIntent.putExtra("KEY_SHARE_FILEINFO_LIST", (Serializable) this.shareFiles);
        } else {
          mainIntent = new Intent(this, MainActivity.class);
        } 
        startActivity(mainIntent);
        // AppState.refreshProfile is set to false only on the guest path.
        AppState.refreshProfile = false;
        finish();
        return;
      } 
      openActivity(AccountRegisterActivity.class);
      return;
    } 
    openActivity(AccountLoginActivity.class);
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops the shared file list so it is not held after the screen is gone.
    this.shareFiles = null;
  }
}
