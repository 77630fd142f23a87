/*
 * Binds the single CircleImageView field of an OutterShareAdapter.ViewHolder to the iv_show child
 * of a row, and clears it on unbind. A second unbind throws IllegalStateException because the
 * target has already been released.
 */
package welnofen.filetransfer.syncdata.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.widget.CircleImageView;

public class OutterShareAdapter$ViewHolder_ViewBinding implements Unbinder {
  public OutterShareAdapter.ViewHolder target;

  @UiThread
  public OutterShareAdapter$ViewHolder_ViewBinding(OutterShareAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row layout has no iv_show view, or if that view is not a CircleImageView.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_show, "field 'ivIcon'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OutterShareAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
  }
}
