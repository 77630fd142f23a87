/*
 * Binds each view field of a FileTransAdapter.ViewHolder to the view with the same id inside a
 * row's root view, and clears those fields again on unbind. The constructor fills all 22 fields in
 * one pass. The eleven receive-side and eleven send-side ids must all exist in the one row layout,
 * because a single holder carries both halves. unbind may run only once: it drops its own
 * reference first, then nulls every field, and a second call throws IllegalStateException.
 */
package welnofen.filetransfer.syncdata.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.widget.CircleImageView;

public class FileTransAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Its null value is what unbind checks to reject a
   * repeated call.
   */
  public FileTransAdapter.ViewHolder target;

  public FileTransAdapter$ViewHolder_ViewBinding(FileTransAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class. The quoted text only names the field in that error message. A layout missing
    // any one of these ids therefore fails when the holder is created, not later during binding.
    target.rl_receive = Utils.findRequiredViewAsType(source, R.id.rl_receive, "field 'rl_receive'", RelativeLayout.class);
    target.iv_receive_show = Utils.findRequiredViewAsType(source, R.id.iv_receive_show, "field 'iv_receive_show'", CircleImageView.class);
    target.rl_receive_show = Utils.findRequiredViewAsType(source, R.id.rl_receive_show, "field 'rl_receive_show'", RelativeLayout.class);
    target.iv_type_receive = Utils.findRequiredViewAsType(source, R.id.iv_type_receive, "field 'iv_type_receive'", ImageView.class);
    target.tv_name_receive = Utils.findRequiredViewAsType(source, R.id.tv_name_receive, "field 'tv_name_receive'", TextView.class);
    target.tv_size_receive = Utils.findRequiredViewAsType(source, R.id.tv_size_receive, "field 'tv_size_receive'", TextView.class);
    target.iv_state_receive = Utils.findRequiredViewAsType(source, R.id.iv_state_receive, "field 'iv_state_receive'", ImageView.class);
    target.bar_receive = Utils.findRequiredViewAsType(source, R.id.bar_receive, "field 'bar_receive'", ProgressBar.class);
    target.tv_progress_receive = Utils.findRequiredViewAsType(source, R.id.tv_progress_receive, "field 'tv_progress_receive'", TextView.class);
    target.ll_progress_receive = Utils.findRequiredViewAsType(source, R.id.ll_progress_receive, "field 'll_progress_receive'", LinearLayout.class);
    target.check_receive = Utils.findRequiredViewAsType(source, R.id.check_receive, "field 'check_receive'", CheckBox.class);
    target.rl_send = Utils.findRequiredViewAsType(source, R.id.rl_send, "field 'rl_send'", RelativeLayout.class);
    // The send-side preview is looked up as CircleImageView, like the receive side, so both ids
    // must refer to that widget class in the layout.
    target.iv_send_show = Utils.findRequiredViewAsType(source, R.id.iv_send_show, "field 'iv_send_show'", CircleImageView.class);
    target.rl_send_show = Utils.findRequiredViewAsType(source, R.id.rl_send_show, "field 'rl_send_show'", RelativeLayout.class);
    target.iv_type_send = Utils.findRequiredViewAsType(source, R.id.iv_type_send, "field 'iv_type_send'", ImageView.class);
    target.tv_name_send = Utils.findRequiredViewAsType(source, R.id.tv_name_send, "field 'tv_name_send'", TextView.class);
    target.tv_size_send = Utils.findRequiredViewAsType(source, R.id.tv_size_send, "field 'tv_size_send'", TextView.class);
    target.iv_state_send = Utils.findRequiredViewAsType(source, R.id.iv_state_send, "field 'iv_state_send'", ImageView.class);
    target.bar_send = Utils.findRequiredViewAsType(source, R.id.bar_send, "field 'bar_send'", ProgressBar.class);
    target.tv_progress_send = Utils.findRequiredViewAsType(source, R.id.tv_progress_send, "field 'tv_progress_send'", TextView.class);
    target.ll_progress_send = Utils.findRequiredViewAsType(source, R.id.ll_progress_send, "field 'll_progress_send'", LinearLayout.class);
    target.check_send = Utils.findRequiredViewAsType(source, R.id.check_send, "field 'check_send'", CheckBox.class);
  }

  @Override
  public void unbind() {
    FileTransAdapter.ViewHolder target = this.target;
    // Guards against a second unbind. After the first call this.target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so even a failure partway through
    // leaves this binding marked as unbound.
    this.target = null;

    // Nulling every field lets the holder stop referring to the row's views. Code that touches
    // these fields after unbind gets a NullPointerException.
    target.rl_receive = null;
    target.iv_receive_show = null;
    target.rl_receive_show = null;
    target.iv_type_receive = null;
    target.tv_name_receive = null;
    target.tv_size_receive = null;
    target.iv_state_receive = null;
    target.bar_receive = null;
    target.tv_progress_receive = null;
    target.ll_progress_receive = null;
    target.check_receive = null;
    target.rl_send = null;
    target.iv_send_show = null;
    target.rl_send_show = null;
    target.iv_type_send = null;
    target.tv_name_send = null;
    target.tv_size_send = null;
    target.iv_state_send = null;
    target.bar_send = null;
    target.tv_progress_send = null;
    target.ll_progress_send = null;
    target.check_send = null;
  }
}
