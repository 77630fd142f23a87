/*
 * Binds the four views of a FileInfoAdapter.NormalViewHolder by id and clears them later; the
 * constructor must run first, and unbind drops the target before nulling the fields.
 */
package welnofen.filetransfer.syncdata.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;

public class FileInfoAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  public FileInfoAdapter.NormalViewHolder target;

  public FileInfoAdapter$NormalViewHolder_ViewBinding(FileInfoAdapter.NormalViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws when the id is missing or the view has another type, so the row
    // layout must supply all four.
    target.iv_thumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'iv_thumb'", ImageView.class);
    target.iv_select = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'iv_select'", ImageView.class);
    // tv_name is found under the tv_nick id, so the row layout must keep that id for the title
    // text.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tv_name'", TextView.class);
    target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
  }

  @Override
  public void unbind() {
    FileInfoAdapter.NormalViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_thumb = null;
    target.iv_select = null;
    target.tv_name = null;
    target.tv_size = null;
  }
}
