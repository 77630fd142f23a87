/*
 * Connects AccountResetActivity to its inflated layout: each view is looked up by id, cast to its
 * field's type and stored in the activity. The back, clear and reset views also get listeners that
 * call onViewClicked. These three views are kept here too, because unbind uses them to detach the
 * listeners after it clears the activity's fields. unbind may run only once.
 */
package welnofen.filetransfer.syncdata.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;

/**
 * Binds AccountResetActivity's views and routes back, clear and reset to onViewClicked.
 */
public class AccountResetActivity_ViewBinding implements Unbinder {
  /**
   * unbind nulls this first, so it also serves as the flag that makes a second unbind throw.
   */
  public AccountResetActivity target;

  public View viewFlBack;

  public View viewFlEmailCancel;

  public View viewTvReset;

  /**
   * A required lookup throws if the id is missing or the view has the wrong type for its field,
   * and any fields set before that point stay set.
   */
  public AccountResetActivity_ViewBinding(final AccountResetActivity target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.fl_back, "field 'fl_back' and method 'onViewClicked'");
    target.fl_back = Utils.castView(view, R.id.fl_back, "field 'fl_back'", FrameLayout.class);
    viewFlBack = view;
    // DebouncingOnClickListener drops a click that arrives before the reset posted by the last
    // accepted click has run, so a fast double tap on reset sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.fl_email_cancel, "field 'fl_email_cancel' and method 'onViewClicked'");
    target.fl_email_cancel = Utils.castView(view, R.id.fl_email_cancel, "field 'fl_email_cancel'", FrameLayout.class);
    viewFlEmailCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv_error_email = Utils.findRequiredViewAsType(source, R.id.tv_error_email, "field 'tv_error_email'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_reset, "field 'tvReset' and method 'onViewClicked'");
    target.tvReset = Utils.castView(view, R.id.tv_reset, "field 'tvReset'", TextView.class);
    viewTvReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AccountResetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.fl_back = null;
    target.tv_title = null;
    target.etEmail = null;
    target.fl_email_cancel = null;
    target.tv_error_email = null;
    target.tvReset = null;
    // Removing the listeners drops their captured reference to the activity.
    viewFlBack.setOnClickListener(null);
    viewFlBack = null;
    viewFlEmailCancel.setOnClickListener(null);
    viewFlEmailCancel = null;
    viewTvReset.setOnClickListener(null);
    viewTvReset = null;
  }
}
