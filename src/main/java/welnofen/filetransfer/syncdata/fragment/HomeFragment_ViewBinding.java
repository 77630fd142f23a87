/*
 * Connects HomeFragment to its inflated layout. The constructor finds each view by id in source,
 * stores six of them in the fragment's fields, and gives four clickable rows a debouncing listener
 * that forwards to HomeFragment.onClick. unbind reverses all of this. It can succeed only once per
 * binder: a second call finds target null and throws.
 */
package welnofen.filetransfer.syncdata.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;

public class HomeFragment_ViewBinding implements Unbinder {
  public HomeFragment target;

  /**
   * The four clickable views are kept so that unbind can detach their listeners; r_phone is both a
   * bound field and a click target.
   */
  public View viewPhone;

  public View viewGuiPhone;

  public View viewPc;

  public View viewGuiPc;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source and names the field or method in
    // its message, so a layout missing any of these ids fails at bind time.
    view = Utils.findRequiredView(source, R.id.r_phone, "field 'rl_phone' and method 'onClick'");
    target.rl_phone = Utils.castView(view, R.id.r_phone, "field 'rl_phone'", RelativeLayout.class);
    viewPhone = view;
    // The debouncing listener ignores further clicks until the main thread has run once after the
    // first click, so a quick double tap starts one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_phone = Utils.findRequiredViewAsType(source, R.id.iv_phone, "field 'iv_phone'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_home, "field 'scrollView'", NestedScrollView.class);
    target.ll_history = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'll_history'", LinearLayout.class);
    target.rlv_history = Utils.findRequiredViewAsType(source, R.id.rlv_history, "field 'rlv_history'", RecyclerView.class);
    target.rl_gui = Utils.findRequiredViewAsType(source, R.id.rl_gui, "field 'rl_gui'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_gui_phone, "method 'onClick'");
    viewGuiPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.r_pc, "method 'onClick'");
    viewPc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_gui_pc, "method 'onClick'");
    viewGuiPc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null and must not be used until a new binding is
    // made.
    target.rl_phone = null;
    target.iv_phone = null;
    target.scrollView = null;
    target.ll_history = null;
    target.rlv_history = null;
    target.rl_gui = null;

    viewPhone.setOnClickListener(null);
    viewPhone = null;
    viewGuiPhone.setOnClickListener(null);
    viewGuiPhone = null;
    viewPc.setOnClickListener(null);
    viewPc = null;
    viewGuiPc.setOnClickListener(null);
    viewGuiPc = null;
  }
}
