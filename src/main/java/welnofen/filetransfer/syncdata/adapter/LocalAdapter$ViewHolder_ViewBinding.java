/*
 * Connects a LocalAdapter.ViewHolder's public view fields to the children of one inflated row, and
 * later releases them. The constructor looks up each id in the source view, casts the view to the
 * expected widget type and stores it on the target. unbind drops every reference and can run only
 * once per binding.
 */
package welnofen.filetransfer.syncdata.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;

public class LocalAdapter$ViewHolder_ViewBinding implements Unbinder {
  public LocalAdapter.ViewHolder target;

  @UiThread
  public LocalAdapter$ViewHolder_ViewBinding(LocalAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row layout or the view has
    // another type. Field names differ from the ids: iv_icon comes from iv_thumb, tv_type from
    // tv_nick, tv_count from tv_size and checkBox from check_del.
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'iv_icon'", ImageView.class);
    target.iv_loading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'iv_loading'", ImageView.class);
    target.iv_next = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'iv_next'", ImageView.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tv_type'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_count'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_del, "field 'checkBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_icon = null;
    target.iv_loading = null;
    target.iv_next = null;
    target.tv_type = null;
    target.tv_count = null;
    target.checkBox = null;
  }
}
