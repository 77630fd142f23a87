/*
 * Binds the holder's single tv_name field to the view with id tv_nick, and clears it on unbind. A
 * second unbind throws IllegalStateException.
 */
package welnofen.filetransfer.syncdata.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;

public class FileTypePopAdapter$ViewHolder_ViewBinding implements Unbinder {
  public FileTypePopAdapter.ViewHolder target;

  public FileTypePopAdapter$ViewHolder_ViewBinding(FileTypePopAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The field name and view id differ; the lookup uses tv_nick, matching the @BindView
    // annotation.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tv_name'", TextView.class);
  }

  @Override
  public void unbind() {
    FileTypePopAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
  }
}
