/*
 * Connects the login screen's layout to its AccountLoginActivity. The constructor finds each view
 * by ID under the given root, stores it in the activity's fields, and routes clicks on six of
 * those views to the activity's onClick. The same six views are also kept here, because unbind
 * needs them to detach their listeners after it has cleared the activity's fields. unbind may run
 * only once; a second call throws. All six clickable views report to the same onClick, which tells
 * them apart by view ID, so the order in which listeners are attached has no effect.
 */
package welnofen.filetransfer.syncdata.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;

public class AccountLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here is how unbind detects a repeated
   * call.
   */
  public AccountLoginActivity target;
  
  /**
   * Held only so unbind can remove the listener set on the back button; the other five View fields
   * below play the same role for their own buttons.
   */
  public View flBackView;
  
  public View tvForgetView;
  
  public View tvRegisterView;
  
  public View tvLoginView;
  
  public View flEmailCancelView;
  
  public View flPwdStateView;
  /**
   * findRequiredView throws an IllegalStateException naming the description text when an ID is
   * absent from source, and castView throws when the found view is not of the given class, so a
   * layout missing any of these IDs fails here rather than later through a null field.
   */
  public AccountLoginActivity_ViewBinding(final AccountLoginActivity target, View source) {
    this.target = target;
    View view = Utils.findRequiredView(source, R.id.fl_back, "field 'fl_back' and method 'onClick'");
    target.fl_back = Utils.castView(view, R.id.fl_back, "field 'fl_back'", FrameLayout.class);
    this.flBackView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous debounced click has
    // been reset on the main thread, so a fast double tap normally reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clicked) {
            target.onClick(clicked);
          }
        });
    // Views without a click handler are looked up and cast in a single call, and no reference to
    // them is kept in this class.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_forget, "field 'tvForget' and method 'onClick'");
    target.tvForget = Utils.castView(view, R.id.tv_forget, "field 'tvForget'", TextView.class);
    this.tvForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clicked) {
            target.onClick(clicked);
          }
        });
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'onClick'");
    target.tvRegister = Utils.castView(view, R.id.tv_register, "field 'tvRegister'", TextView.class);
    this.tvRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clicked) {
            target.onClick(clicked);
          }
        });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    this.tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clicked) {
            target.onClick(clicked);
          }
        });
    view = Utils.findRequiredView(source, R.id.fl_email_cancel, "field 'fl_email_cancel' and method 'onClick'");
    target.fl_email_cancel = Utils.castView(view, R.id.fl_email_cancel, "field 'fl_email_cancel'", FrameLayout.class);
    this.flEmailCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clicked) {
            target.onClick(clicked);
          }
        });
    view = Utils.findRequiredView(source, R.id.fl_pwd_state, "field 'fl_pwd_state' and method 'onClick'");
    target.fl_pwd_state = Utils.castView(view, R.id.fl_pwd_state, "field 'fl_pwd_state'", FrameLayout.class);
    this.flPwdStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clicked) {
            target.onClick(clicked);
          }
        });
    target.iv_pwd_state = Utils.findRequiredViewAsType(source, R.id.iv_pwd_state, "field 'iv_pwd_state'", ImageView.class);
    target.rl_root = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rl_root'", RelativeLayout.class);
    target.tv_error_email = Utils.findRequiredViewAsType(source, R.id.tv_error_email, "field 'tv_error_email'", TextView.class);
    target.tv_error_pwd = Utils.findRequiredViewAsType(source, R.id.tv_error_pwd, "field 'tv_error_pwd'", TextView.class);
    target.rl_pwd = Utils.findRequiredViewAsType(source, R.id.rl_pwd, "field 'rl_pwd'", RelativeLayout.class);
  }
  
  /**
   * Clears the activity's fields first, then detaches each stored listener; each anonymous
   * listener refers to the activity, so the views would otherwise keep it reachable.
   */
  @Override
  public void unbind() {
    AccountLoginActivity accountLoginActivity = this.target;
    if (accountLoginActivity != null) {
      this.target = null;
      accountLoginActivity.fl_back = null;
      accountLoginActivity.tv_title = null;
      accountLoginActivity.etEmail = null;
      accountLoginActivity.etPwd = null;
      accountLoginActivity.tvForget = null;
      accountLoginActivity.tvRegister = null;
      accountLoginActivity.tvLogin = null;
      accountLoginActivity.fl_email_cancel = null;
      accountLoginActivity.fl_pwd_state = null;
      accountLoginActivity.iv_pwd_state = null;
      accountLoginActivity.rl_root = null;
      accountLoginActivity.tv_error_email = null;
      accountLoginActivity.tv_error_pwd = null;
      accountLoginActivity.rl_pwd = null;
      this.flBackView.setOnClickListener(null);
      this.flBackView = null;
      this.tvForgetView.setOnClickListener(null);
      this.tvForgetView = null;
      this.tvRegisterView.setOnClickListener(null);
      this.tvRegisterView = null;
      this.tvLoginView.setOnClickListener(null);
      this.tvLoginView = null;
      this.flEmailCancelView.setOnClickListener(null);
      this.flEmailCancelView = null;
      this.flPwdStateView.setOnClickListener(null);
      this.flPwdStateView = null;
      return;
    } 
    // Reached when target is already null, which is the case on any call after the first.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
