/*
 * Looks up every view of the password screen in source, stores them in the activity's fields and
 * sets a debouncing click listener on the five clickable views, each forwarding to onViewClicked
 * with the clicked view. source must already hold the layout's views. unbind reverses all of it,
 * nulling the activity's fields and removing the listeners, and may run only once.
 */
package welnofen.filetransfer.syncdata.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;

/**
 * Binds AccountPwdUpdateActivity's views and routes back, the three eye toggles and update to onViewClicked.
 */
public class AccountPwdUpdateActivity_ViewBinding implements Unbinder {
  public AccountPwdUpdateActivity target;

  /**
   * The clicked views are kept here, not only in the activity, so unbind can remove their
   * listeners; the three eye frames are held only here.
   */
  public View viewFlBack;

  public View viewFlStatePwdOld;

  public View viewFlStatePwd;

  public View viewFlStateConfirm;

  public View viewTvUpdate;

  public AccountPwdUpdateActivity_ViewBinding(final AccountPwdUpdateActivity target, View source) {
    this.target = target;
    View view;
    // findRequiredView throws if the id is missing from source; the description text names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.fl_back, "field 'fl_back' and method 'onViewClicked'");
    // castView also fails when the view is not a FrameLayout.
    target.fl_back = Utils.castView(view, R.id.fl_back, "field 'fl_back'", FrameLayout.class);
    viewFlBack = view;
    // The debouncing listener drops a click that arrives right after another, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views that are only read or written, not clicked, are found and type-checked in one call.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.etPwdOld = Utils.findRequiredViewAsType(source, R.id.et_pwd_old, "field 'etPwdOld'", EditText.class);
    target.ivStatePwdOld = Utils.findRequiredViewAsType(source, R.id.iv_state_pwd_old, "field 'ivStatePwdOld'", ImageView.class);
    target.tv_error_pwd_old = Utils.findRequiredViewAsType(source, R.id.tv_error_pwd_old, "field 'tv_error_pwd_old'", TextView.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.ivStatePwd = Utils.findRequiredViewAsType(source, R.id.iv_state_pwd, "field 'ivStatePwd'", ImageView.class);
    target.tv_error_pwd = Utils.findRequiredViewAsType(source, R.id.tv_error_pwd, "field 'tv_error_pwd'", TextView.class);
    target.etConfirm = Utils.findRequiredViewAsType(source, R.id.et_confirm, "field 'etConfirm'", EditText.class);
    target.ivStateConfirm = Utils.findRequiredViewAsType(source, R.id.iv_state_confirm, "field 'ivStateConfirm'", ImageView.class);
    target.tv_error_confirm = Utils.findRequiredViewAsType(source, R.id.tv_error_confirm, "field 'tv_error_confirm'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_update, "field 'tvUpdate' and method 'onViewClicked'");
    target.tvUpdate = Utils.castView(view, R.id.tv_update, "field 'tvUpdate'", TextView.class);
    viewTvUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The eye frames have no activity field; they are found only to carry a click listener that
    // reaches onViewClicked with their id.
    view = Utils.findRequiredView(source, R.id.fl_state_pwd_old, "method 'onViewClicked'");
    viewFlStatePwdOld = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_state_pwd, "method 'onViewClicked'");
    viewFlStatePwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_state_confirm, "method 'onViewClicked'");
    viewFlStateConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AccountPwdUpdateActivity target = this.target;
    // A second unbind throws, since target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Every field the constructor set is nulled, and every listener it added is removed.
    target.fl_back = null;
    target.tv_title = null;
    target.etPwdOld = null;
    target.ivStatePwdOld = null;
    target.tv_error_pwd_old = null;
    target.etPwd = null;
    target.ivStatePwd = null;
    target.tv_error_pwd = null;
    target.etConfirm = null;
    target.ivStateConfirm = null;
    target.tv_error_confirm = null;
    target.tvUpdate = null;
    viewFlBack.setOnClickListener(null);
    viewFlBack = null;
    viewFlStatePwdOld.setOnClickListener(null);
    viewFlStatePwdOld = null;
    viewFlStatePwd.setOnClickListener(null);
    viewFlStatePwd = null;
    viewFlStateConfirm.setOnClickListener(null);
    viewFlStateConfirm = null;
    viewTvUpdate.setOnClickListener(null);
    viewTvUpdate = null;
  }
}
