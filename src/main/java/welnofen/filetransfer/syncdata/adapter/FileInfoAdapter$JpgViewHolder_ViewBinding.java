/*
 * Binds the two views of a FileInfoAdapter.JpgViewHolder by id and clears them later: the
 * constructor finds iv_show as a CircleImageView and iv_select as an ImageView in the row view,
 * and unbind nulls both.
 */
package welnofen.filetransfer.syncdata.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.widget.CircleImageView;

public class FileInfoAdapter$JpgViewHolder_ViewBinding implements Unbinder {
  public FileInfoAdapter.JpgViewHolder target;

  public FileInfoAdapter$JpgViewHolder_ViewBinding(FileInfoAdapter.JpgViewHolder target,
      View source) {
    this.target = target;

    target.iv_show = Utils.findRequiredViewAsType(source, R.id.iv_show, "field 'iv_show'", CircleImageView.class);
    target.iv_select = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'iv_select'", ImageView.class);
  }

  @Override
  public void unbind() {
    FileInfoAdapter.JpgViewHolder target = this.target;
    // A second unbind throws here, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_show = null;
    target.iv_select = null;
  }
}
