/*
 * Wires NearbyActivity's fields and click handling to the views of its inflated layout, in the
 * form ButterKnife generates. The constructor looks up each required view by ID, stores it in the
 * activity's field, and routes seven clickable views to onViewClicked. unbind later clears those
 * fields and listeners, so it runs after the constructor and only once.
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
import welnofen.filetransfer.syncdata.widget.WifiRadarViewGroup;

public class NearbyActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private NearbyActivity target;

  /**
   * These views are held only so that unbind can remove their click listeners; tv_gp, fl_cancel,
   * tv_copy and tv_url have no activity field.
   */
  private View flBackView;
  private View tvScanView;
  private View flScanView;
  private View tvGpView;
  private View flCancelView;
  private View tvCopyView;
  private View tvUrlView;

  /**
   * findRequiredView throws when an ID is missing from source and puts the description string in
   * the message, so a layout that drops one of these IDs fails here at bind time.
   */
  public NearbyActivity_ViewBinding(final NearbyActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_back, "field 'fl_back' and method 'onViewClicked'");
    target.fl_back = Utils.castView(view, R.id.fl_back, "field 'fl_back'", FrameLayout.class);
    flBackView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click's re-enable
    // step has run on the main thread, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that take no clicks are only looked up and cast.
    target.rl_radar = Utils.findRequiredViewAsType(source, R.id.rl_radar, "field 'rl_radar'", RelativeLayout.class);
    target.radarViewGroup = Utils.findRequiredViewAsType(source, R.id.radar, "field 'radarViewGroup'", WifiRadarViewGroup.class);
    target.tv_scan_failure = Utils.findRequiredViewAsType(source, R.id.tv_scan_failure, "field 'tv_scan_failure'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_scan, "field 'tvScan' and method 'onViewClicked'");
    target.tvScan = Utils.castView(view, R.id.tv_scan, "field 'tvScan'", TextView.class);
    tvScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvScanHint = Utils.findRequiredViewAsType(source, R.id.tv_scan_hint, "field 'tvScanHint'", TextView.class);
    target.iv_ani_search = Utils.findRequiredViewAsType(source, R.id.id_scan_circle, "field 'iv_ani_search'", ImageView.class);
    target.ivGPPreview = Utils.findRequiredViewAsType(source, R.id.iv_gp_preview, "field 'ivGPPreview'", ImageView.class);
    target.rl_gp = Utils.findRequiredViewAsType(source, R.id.rl_gp, "field 'rl_gp'", RelativeLayout.class);
    target.rl_gp_code = Utils.findRequiredViewAsType(source, R.id.rl_gp_code, "field 'rl_gp_code'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.fl_scan, "field 'flScan' and method 'onViewClicked'");
    target.flScan = Utils.castView(view, R.id.fl_scan, "field 'flScan'", FrameLayout.class);
    flScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The next four views are bound only for clicks.
    view = Utils.findRequiredView(source, R.id.tv_gp, "method 'onViewClicked'");
    tvGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_cancel, "method 'onViewClicked'");
    flCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onViewClicked'");
    tvCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_url, "method 'onViewClicked'");
    tvUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NearbyActivity target = this.target;
    // A second call to unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.fl_back = null;
    target.rl_radar = null;
    target.radarViewGroup = null;
    target.tv_scan_failure = null;
    target.tvScan = null;
    target.tvScanHint = null;
    target.iv_ani_search = null;
    target.ivGPPreview = null;
    target.rl_gp = null;
    target.rl_gp_code = null;
    target.flScan = null;

    // Removing the listeners from the held views drops their reference to the target.
    flBackView.setOnClickListener(null);
    flBackView = null;
    tvScanView.setOnClickListener(null);
    tvScanView = null;
    flScanView.setOnClickListener(null);
    flScanView = null;
    tvGpView.setOnClickListener(null);
    tvGpView = null;
    flCancelView.setOnClickListener(null);
    flCancelView = null;
    tvCopyView.setOnClickListener(null);
    tvCopyView = null;
    tvUrlView.setOnClickListener(null);
    tvUrlView = null;
  }
}
