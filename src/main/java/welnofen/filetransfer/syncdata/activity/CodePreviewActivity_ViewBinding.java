/*
 * Connects CodePreviewActivity to its inflated layout. The constructor looks up each required view
 * by id, stores the views the activity declares as fields, and routes clicks on the five clickable
 * views to the activity's onClick. The clickable views are also held here so that unbind can
 * detach their listeners and drop every reference, after which the binding can't be used again.
 */
package welnofen.filetransfer.syncdata.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;

public class CodePreviewActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  public CodePreviewActivity target;

  /**
   * Kept only so unbind can remove the click listener; the same view is also the activity's
   * fl_back field.
   */
  public View backView;

  public View cancelView;

  public View gpView;

  public View copyView;

  public View urlView;

  public CodePreviewActivity_ViewBinding(final CodePreviewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the description text if the id is missing from the layout, so a
    // layout that drops this view breaks here at binding time rather than later.
    view = Utils.findRequiredView(source, R.id.fl_back, "field 'fl_back' and method 'onClick'");
    target.fl_back = Utils.castView(view, R.id.fl_back, "field 'fl_back'", FrameLayout.class);
    backView = view;
    // DebouncingOnClickListener filters rapid repeat taps before forwarding to onClick, which
    // chooses the action by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCodePreview = Utils.findRequiredViewAsType(source, R.id.iv_code_preview, "field 'ivCodePreview'", ImageView.class);
    target.ivGPPreview = Utils.findRequiredViewAsType(source, R.id.iv_gp_preview, "field 'ivGPPreview'", ImageView.class);
    target.rl_gp = Utils.findRequiredViewAsType(source, R.id.rl_gp, "field 'rl_gp'", RelativeLayout.class);
    target.rl_gp_code = Utils.findRequiredViewAsType(source, R.id.rl_gp_code, "field 'rl_gp_code'", RelativeLayout.class);
    // tv_gp, fl_cancel, tv_copy and tv_url have no activity field; they only get the shared
    // onClick.
    view = Utils.findRequiredView(source, R.id.tv_gp, "method 'onClick'");
    gpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onClick'");
    copyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_url, "method 'onClick'");
    urlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CodePreviewActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fl_back = null;
    target.tvTitle = null;
    target.ivCodePreview = null;
    target.ivGPPreview = null;
    target.rl_gp = null;
    target.rl_gp_code = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    backView.setOnClickListener(null);
    backView = null;
    gpView.setOnClickListener(null);
    gpView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    copyView.setOnClickListener(null);
    copyView = null;
    urlView.setOnClickListener(null);
    urlView = null;
  }
}
