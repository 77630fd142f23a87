/*
 * Copies each view of an inflated history row into the matching public field of a
 * FileHistoryAdapter.ViewHolder, and sets those fields back to null on unbind. ButterKnife.bind,
 * called from the holder's constructor, finds this class by the holder's class name plus
 * "_ViewBinding" and calls the (target, source) constructor.
 */
package welnofen.filetransfer.syncdata.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;

public class FileHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; a null value marks the binding as already cleared.
   */
  public FileHistoryAdapter.ViewHolder target;

  public FileHistoryAdapter$ViewHolder_ViewBinding(FileHistoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is absent from the row
    // or the view has another type, so a layout change surfaces at bind time.
    target.iv_header = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'iv_header'", ImageView.class);
    // The field tv_name is filled from the view with id tv_nick, not an id named tv_name.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tv_name'", TextView.class);
    target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.fl_del = Utils.findRequiredViewAsType(source, R.id.fl_del, "field 'fl_del'", FrameLayout.class);
    target.fl_type1 = Utils.findRequiredViewAsType(source, R.id.fl_type1, "field 'fl_type1'", FrameLayout.class);
    target.iv_type1 = Utils.findRequiredViewAsType(source, R.id.iv_type1, "field 'iv_type1'", ImageView.class);
    target.fl_type2 = Utils.findRequiredViewAsType(source, R.id.fl_type2, "field 'fl_type2'", FrameLayout.class);
    target.iv_type2 = Utils.findRequiredViewAsType(source, R.id.iv_type2, "field 'iv_type2'", ImageView.class);
    target.fl_type3 = Utils.findRequiredViewAsType(source, R.id.fl_type3, "field 'fl_type3'", FrameLayout.class);
    target.iv_type3 = Utils.findRequiredViewAsType(source, R.id.iv_type3, "field 'iv_type3'", ImageView.class);
    target.fl_more = Utils.findRequiredViewAsType(source, R.id.fl_more, "field 'fl_more'", FrameLayout.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
  }

  @Override
  public void unbind() {
    FileHistoryAdapter.ViewHolder target = this.target;
    // A second unbind on the same instance fails here instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder no longer refers to any view of the row.
    target.iv_header = null;
    target.tv_name = null;
    target.tv_size = null;
    target.tv_time = null;
    target.fl_del = null;
    target.fl_type1 = null;
    target.iv_type1 = null;
    target.fl_type2 = null;
    target.iv_type2 = null;
    target.fl_type3 = null;
    target.iv_type3 = null;
    target.fl_more = null;
    target.tv_count = null;
  }
}
