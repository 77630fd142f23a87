/*
 * Binds the nickname layout to AccountNickActivity. The constructor finds each view by ID under
 * the given root, assigns it to the activity's fields, and routes clicks on the update, clear and
 * back views to onViewClicked through debounced listeners. Those three views are kept here so
 * unbind can remove their listeners after nulling the activity's fields. The activity's view
 * fields stay null until this constructor runs, and unbind throws on a second call.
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

public class AccountNickActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  public AccountNickActivity target;
  
  public View tvUpdateView;
  
  public View flNickCancelView;
  
  public View flBackView;
  
  public AccountNickActivity_ViewBinding(final AccountNickActivity target, View source) {
    this.target = target;
    // A missing ID, or a view of the wrong class, throws here with the field named in the message.
    target.etNick = Utils.findRequiredViewAsType(source, R.id.et_nick, "field 'etNick'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.tv_update, "field 'tvUpdate' and method 'onViewClicked'");
    target.tvUpdate = Utils.castView(view, R.id.tv_update, "field 'tvUpdate'", TextView.class);
    this.tvUpdateView = view;
    // Debounced so that a quick double tap on update normally sends only one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clicked) {
            target.onViewClicked(clicked);
          }
        });
    view = Utils.findRequiredView(source, R.id.fl_nick_cancel, "field 'fl_nick_cancel' and method 'onViewClicked'");
    target.fl_nick_cancel = Utils.castView(view, R.id.fl_nick_cancel, "field 'fl_nick_cancel'", FrameLayout.class);
    this.flNickCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clicked) {
            target.onViewClicked(clicked);
          }
        });
    view = Utils.findRequiredView(source, R.id.fl_back, "field 'fl_back' and method 'onViewClicked'");
    target.fl_back = Utils.castView(view, R.id.fl_back, "field 'fl_back'", FrameLayout.class);
    this.flBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clicked) {
            target.onViewClicked(clicked);
          }
        });
    // These two views get no listener, so they are looked up and cast in one call and not stored
    // here.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_error_nick = Utils.findRequiredViewAsType(source, R.id.tv_error_nick, "field 'tv_error_nick'", TextView.class);
  }
  
  /**
   * Clears the six activity fields and then the three listeners. target is nulled first so that a
   * repeated call throws.
   */
  @Override
  public void unbind() {
    AccountNickActivity accountNickActivity = this.target;
    if (accountNickActivity != null) {
      this.target = null;
      accountNickActivity.etNick = null;
      accountNickActivity.tvUpdate = null;
      accountNickActivity.fl_nick_cancel = null;
      accountNickActivity.fl_back = null;
      accountNickActivity.tv_title = null;
      accountNickActivity.tv_error_nick = null;
      this.tvUpdateView.setOnClickListener(null);
      this.tvUpdateView = null;
      this.flNickCancelView.setOnClickListener(null);
      this.flNickCancelView = null;
      this.flBackView.setOnClickListener(null);
      this.flBackView = null;
      return;
    } 
    // Any call after the first ends here.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
