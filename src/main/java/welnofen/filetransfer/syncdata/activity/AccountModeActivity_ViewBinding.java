/*
 * Binds the account choice layout to AccountModeActivity. The login, register and guest text views
 * are looked up by ID, stored in the activity's fields, and given debounced listeners that all
 * call the activity's onClick. The same three views are kept here so unbind can remove those
 * listeners after clearing the activity's fields. unbind throws if it is called again.
 */
package welnofen.filetransfer.syncdata.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;

public class AccountModeActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  public AccountModeActivity target;
  
  public View tvRegisterView;
  
  public View tvLoginView;
  
  public View tvVisitorView;
  
  public AccountModeActivity_ViewBinding(final AccountModeActivity target, View source) {
    this.target = target;
    // A missing ID, or a view that is not a TextView, throws at this point, so the layout must
    // define all three views.
    View view = Utils.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'onClick'");
    target.tvRegister = Utils.castView(view, R.id.tv_register, "field 'tvRegister'", TextView.class);
    this.tvRegisterView = view;
    // The debouncing listener drops clicks that arrive before the previous one has been reset on
    // the main thread, so a fast double tap normally opens only one screen.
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
    view = Utils.findRequiredView(source, R.id.tv_visitor, "field 'tvVisitor' and method 'onClick'");
    target.tvVisitor = Utils.castView(view, R.id.tv_visitor, "field 'tvVisitor'", TextView.class);
    this.tvVisitorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clicked) {
            target.onClick(clicked);
          }
        });
  }
  
  /**
   * Nulls the three activity fields, then removes each listener, because each listener refers to
   * the activity.
   */
  @Override
  public void unbind() {
    AccountModeActivity accountModeActivity = this.target;
    if (accountModeActivity != null) {
      this.target = null;
      accountModeActivity.tvRegister = null;
      accountModeActivity.tvLogin = null;
      accountModeActivity.tvVisitor = null;
      this.tvRegisterView.setOnClickListener(null);
      this.tvRegisterView = null;
      this.tvLoginView.setOnClickListener(null);
      this.tvLoginView = null;
      this.tvVisitorView.setOnClickListener(null);
      this.tvVisitorView = null;
      return;
    } 
    // Any call after the first ends here.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
