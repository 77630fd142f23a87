/*
 * Binds the single TextView field of an OutterShareDeviceAdapter.ViewHolder to the tv_name child
 * of a row, and clears it on unbind. A second unbind throws IllegalStateException because the
 * target has already been released.
 */
package welnofen.filetransfer.syncdata.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;

public class OutterShareDeviceAdapter$ViewHolder_ViewBinding implements Unbinder {
  public OutterShareDeviceAdapter.ViewHolder target;

  @UiThread
  public OutterShareDeviceAdapter$ViewHolder_ViewBinding(
      OutterShareDeviceAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the row layout has no tv_name view, or if that view is not a TextView.
    target.tvDevice = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvDevice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OutterShareDeviceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDevice = null;
  }
}
