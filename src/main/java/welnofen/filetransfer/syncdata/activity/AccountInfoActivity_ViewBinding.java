/*
 * Connects an AccountInfoActivity to its inflated layout. The constructor finds views under source
 * by id and stores seven of them in the activity's fields. It also sends clicks on twelve views to
 * the activity's single onViewClicked handler. Each clickable view is also kept in this object so
 * that unbind can later detach its listener. unbind must follow construction and can succeed only
 * once; it clears both the activity's fields and the views kept here.
 */
package welnofen.filetransfer.syncdata.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.widget.CircleImageView;
import welnofen.filetransfer.syncdata.widget.CropView;

public class AccountInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets this to null, and that is how a second unbind is
   * detected.
   */
  public AccountInfoActivity target;

  /**
   * Clickable views are held here because most of them have no field in the activity. unbind still
   * needs them to remove their listeners.
   */
  public View viewFlBack;

  public View viewRlEmail;

  public View viewRlPwd;

  public View viewRlHeader;

  public View viewRlNick;

  public View viewRlQuit;

  public View viewLlLeft;

  public View viewLlRight;

  public View viewLlMirrorH;

  public View viewLlMirrorV;

  public View viewFlRotateOk;

  public View viewFlRotateBack;

  public AccountInfoActivity_ViewBinding(final AccountInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if source has no view with that id or the view is not of the
    // given type. The quoted text names the field or method in that exception's message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // fl_back is both stored in the activity and wired to onViewClicked. It is looked up once,
    // cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.fl_back, "field 'fl_back' and method 'onViewClicked'");
    target.fl_back = Utils.castView(view, R.id.fl_back, "field 'fl_back'", FrameLayout.class);
    viewFlBack = view;
    // The debouncing listener suppresses rapid repeat clicks. Passing the clicked view lets
    // onViewClicked tell the twelve clickable views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.iv_header = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'iv_header'", CircleImageView.class);
    target.tv_verify = Utils.findRequiredViewAsType(source, R.id.tv_verify, "field 'tv_verify'", TextView.class);
    target.tv_nick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tv_nick'", TextView.class);
    target.rl_rotate = Utils.findRequiredViewAsType(source, R.id.rl_rotate, "field 'rl_rotate'", RelativeLayout.class);
    target.view_crop = Utils.findRequiredViewAsType(source, R.id.view_crop, "field 'view_crop'", CropView.class);
    // From here on, views are bound only for clicks, so they go into this object's fields and
    // never into the activity.
    view = Utils.findRequiredView(source, R.id.rl_email, "method 'onViewClicked'");
    viewRlEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_pwd, "method 'onViewClicked'");
    viewRlPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_header, "method 'onViewClicked'");
    viewRlHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_nick, "method 'onViewClicked'");
    viewRlNick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_quit, "method 'onViewClicked'");
    viewRlQuit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_left, "method 'onViewClicked'");
    viewLlLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_right, "method 'onViewClicked'");
    viewLlRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mirror_h, "method 'onViewClicked'");
    viewLlMirrorH = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mirror_v, "method 'onViewClicked'");
    viewLlMirrorV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_rotate_ok, "method 'onViewClicked'");
    viewFlRotateOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_rotate_back, "method 'onViewClicked'");
    viewFlRotateBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local and then nulling the field makes a second unbind throw instead of
    // clearing everything twice.
    AccountInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to the bound views.
    target.tvTitle = null;
    target.fl_back = null;
    target.iv_header = null;
    target.tv_verify = null;
    target.tv_nick = null;
    target.rl_rotate = null;
    target.view_crop = null;

    // Each anonymous listener captures target, so removing it cuts the link from the view back to
    // the activity before the view reference is dropped.
    viewFlBack.setOnClickListener(null);
    viewFlBack = null;
    viewRlEmail.setOnClickListener(null);
    viewRlEmail = null;
    viewRlPwd.setOnClickListener(null);
    viewRlPwd = null;
    viewRlHeader.setOnClickListener(null);
    viewRlHeader = null;
    viewRlNick.setOnClickListener(null);
    viewRlNick = null;
    viewRlQuit.setOnClickListener(null);
    viewRlQuit = null;
    viewLlLeft.setOnClickListener(null);
    viewLlLeft = null;
    viewLlRight.setOnClickListener(null);
    viewLlRight = null;
    viewLlMirrorH.setOnClickListener(null);
    viewLlMirrorH = null;
    viewLlMirrorV.setOnClickListener(null);
    viewLlMirrorV = null;
    viewFlRotateOk.setOnClickListener(null);
    viewFlRotateOk = null;
    viewFlRotateBack.setOnClickListener(null);
    viewFlRotateBack = null;
  }
}
