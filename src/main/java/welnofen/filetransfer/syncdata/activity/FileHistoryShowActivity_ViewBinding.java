/*
 * Connects FileHistoryShowActivity's annotated fields and its click handler to the views of an
 * inflated layout, in the pattern ButterKnife uses. The constructor looks up each required view by
 * id, casts it and stores it in the target. The eight clickable views also get a
 * DebouncingOnClickListener that forwards to onViewClicked, and they are kept in fields here.
 * unbind must run at most once: it clears the target's view fields and detaches those listeners,
 * so the views no longer reference the activity.
 */
package welnofen.filetransfer.syncdata.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;

public class FileHistoryShowActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  public FileHistoryShowActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view. The title, list and layout
   * views get no listener, so they need no such field.
   */
  public View flBackView;
  public View checkView;
  public View clearView;
  public View allSelectView;
  public View typeAllView;
  public View typeReceiveView;
  public View typeSendView;
  public View typeFailureView;

  /**
   * source is the root view to search. findRequiredView fails with the quoted field and method
   * names when an id is absent, so every id here must exist in the inflated layout.
   */
  public FileHistoryShowActivity_ViewBinding(final FileHistoryShowActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fl_back, "field 'flBack' and method 'onViewClicked'");
    target.flBack = Utils.castView(view, R.id.fl_back, "field 'flBack'", FrameLayout.class);
    flBackView = view;
    // The debouncing listener drops a click that comes right after one it has just handled, so a
    // double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one call.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlvHistoryShow = Utils.findRequiredViewAsType(source, R.id.rlv_history_show, "field 'rlvHistoryShow'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_check, "field 'tv_check' and method 'onViewClicked'");
    target.tv_check = Utils.castView(view, R.id.tv_check, "field 'tv_check'", TextView.class);
    checkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tv_clear' and method 'onViewClicked'");
    target.tv_clear = Utils.castView(view, R.id.tv_clear, "field 'tv_clear'", TextView.class);
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all_select, "field 'tv_all_select' and method 'onViewClicked'");
    target.tv_all_select = Utils.castView(view, R.id.tv_all_select, "field 'tv_all_select'", TextView.class);
    allSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_type_all, "field 'tv_type_all' and method 'onViewClicked'");
    target.tv_type_all = Utils.castView(view, R.id.tv_type_all, "field 'tv_type_all'", TextView.class);
    typeAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_type_receive, "field 'tv_type_receive' and method 'onViewClicked'");
    target.tv_type_receive = Utils.castView(view, R.id.tv_type_receive, "field 'tv_type_receive'", TextView.class);
    typeReceiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_type_send, "field 'tv_type_send' and method 'onViewClicked'");
    target.tv_type_send = Utils.castView(view, R.id.tv_type_send, "field 'tv_type_send'", TextView.class);
    typeSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_type_failure, "field 'tv_type_failure' and method 'onViewClicked'");
    target.tv_type_failure = Utils.castView(view, R.id.tv_type_failure, "field 'tv_type_failure'", TextView.class);
    typeFailureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FileHistoryShowActivity target = this.target;
    // Throws on a second call because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets the activity drop its views. Any later use of them in the activity
    // will find null.
    target.flBack = null;
    target.tvTitle = null;
    target.rlvHistoryShow = null;
    target.tv_check = null;
    target.tv_clear = null;
    target.tv_all_select = null;
    target.ll_bottom = null;
    target.ll_top = null;
    target.tv_type_all = null;
    target.tv_type_receive = null;
    target.tv_type_send = null;
    target.tv_type_failure = null;

    // Each listener is removed before its field is dropped, because the listener holds the target.
    flBackView.setOnClickListener(null);
    flBackView = null;
    checkView.setOnClickListener(null);
    checkView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    allSelectView.setOnClickListener(null);
    allSelectView = null;
    typeAllView.setOnClickListener(null);
    typeAllView = null;
    typeReceiveView.setOnClickListener(null);
    typeReceiveView = null;
    typeSendView.setOnClickListener(null);
    typeSendView = null;
    typeFailureView.setOnClickListener(null);
    typeFailureView = null;
  }
}
