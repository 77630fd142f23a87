/*
 * Binds FileChooseActivity's views after inflation: seven views become activity fields, and
 * fl_back, tv_select, tv_send and ll_title forward clicks to the activity's onClick. ll_title gets
 * a listener but no field. unbind reverses all of this once and rejects a second call.
 */
package welnofen.filetransfer.syncdata.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;

public class FileChooseActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is what makes a repeated unbind throw.
   */
  public FileChooseActivity target;

  public View backView;

  public View selectView;

  public View sendView;

  public View titleView;

  public FileChooseActivity_ViewBinding(final FileChooseActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_back, "field 'fl_back' and method 'onClick'");
    target.fl_back = Utils.castView(view, R.id.fl_back, "field 'fl_back'", FrameLayout.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The rlv_file field is bound to the rlv_history_type id, so the field name and the layout id
    // differ.
    target.rlv_file = Utils.findRequiredViewAsType(source, R.id.rlv_history_type, "field 'rlv_file'", RecyclerView.class);
    target.rlv_album = Utils.findRequiredViewAsType(source, R.id.rlv_album, "field 'rlv_album'", RecyclerView.class);
    // Views that are both a field and clickable are fetched once with findRequiredView, typed with
    // castView, and held in a binding field for unbind.
    view = Utils.findRequiredView(source, R.id.tv_select, "field 'tv_select' and method 'onClick'");
    target.tv_select = Utils.castView(view, R.id.tv_select, "field 'tv_select'", TextView.class);
    selectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onClick'");
    target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.iv_down = Utils.findRequiredViewAsType(source, R.id.iv_down, "field 'iv_down'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_title, "method 'onClick'");
    titleView = view;
    // Each forwarder calls the same onClick, and debouncing drops quick repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FileChooseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.fl_back = null;
    target.rlv_file = null;
    target.rlv_album = null;
    target.tv_select = null;
    target.tvSend = null;
    target.iv_down = null;

    // Clearing the listeners stops the views from reaching the activity through the anonymous
    // listeners after unbind.
    backView.setOnClickListener(null);
    backView = null;
    selectView.setOnClickListener(null);
    selectView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
