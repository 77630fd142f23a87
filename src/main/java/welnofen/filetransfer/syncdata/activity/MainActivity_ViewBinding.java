/*
 * Wires MainActivity to its layout: twenty views go into the activity's fields, and sixteen
 * clickable views get a debouncing listener that passes the tapped view to onClick. Nine of the
 * stored views, among them the drawer layout, the cache and version labels and the menu icons and
 * labels, are looked up only and get no listener. The constructor needs the already inflated
 * layout as source. unbind reverses everything once, nulling the fields before removing the
 * listeners, and throws if it is called again.
 */
package welnofen.filetransfer.syncdata.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.widget.CircleImageView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled first in unbind; a null here means the bindings are already
   * cleared.
   */
  private MainActivity target;

  /**
   * References kept only so unbind can detach the click listeners. tv_feedback, tv_share and the
   * drawer's connect and device rows have no field in the activity.
   */
  private View flSetView;
  private View flScanView;
  private View ivHeaderView;
  private View tvNickView;
  private View tvAccountView;
  private View llVerifyView;
  private View rlHomeView;
  private View rlLocalView;
  private View tvDrawerMyCodeView;
  private View tvDrawerScanCodeView;
  private View rlCacheView;
  private View tvFeedbackView;
  private View tvShareView;
  private View tvDrawerConnectPcView;
  private View tvDrawerConnectPhoneView;
  private View tvDrawerDeviceView;

  /**
   * Lookups run in a fixed order; if one throws, the fields and listeners set before it stay in
   * place and the rest are never bound.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout. Every click view calls
    // onClick with itself; the sixteen ids are the ones onClick's switch handles.
    view = Utils.findRequiredView(source, R.id.fl_set, "field 'flSet' and method 'onClick'");
    // castView checks the view against the field's type and throws with the given description if
    // they don't match.
    target.flSet = Utils.castView(view, R.id.fl_set, "field 'flSet'", FrameLayout.class);
    flSetView = view;
    // Each anonymous listener captures target, so the views keep the activity reachable until
    // unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_scan, "field 'flScan' and method 'onClick'");
    target.flScan = Utils.castView(view, R.id.fl_scan, "field 'flScan'", FrameLayout.class);
    flScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The drawer is bound without a listener, so taps on it never reach onClick.
    target.layoutDrawer = Utils.findRequiredViewAsType(source, R.id.layout_drawer, "field 'layoutDrawer'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_header, "field 'iv_header' and method 'onClick'");
    // iv_header is cast to CircleImageView, so the layout must use that widget for this id or the
    // cast fails.
    target.iv_header = Utils.castView(view, R.id.iv_header, "field 'iv_header'", CircleImageView.class);
    ivHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id and the field name differ here: tv_nick fills tvName, so searching the layout for
    // tvName finds nothing.
    view = Utils.findRequiredView(source, R.id.tv_nick, "field 'tvName' and method 'onClick'");
    target.tvName = Utils.castView(view, R.id.tv_nick, "field 'tvName'", TextView.class);
    tvNickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // In the same way, tv_account fills tvEmail.
    view = Utils.findRequiredView(source, R.id.tv_account, "field 'tvEmail' and method 'onClick'");
    target.tvEmail = Utils.castView(view, R.id.tv_account, "field 'tvEmail'", TextView.class);
    tvAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_verify, "field 'llVerify' and method 'onClick'");
    target.llVerify = Utils.castView(view, R.id.ll_verify, "field 'llVerify'", LinearLayout.class);
    llVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvCache, tvVersion, tvTitle and the two menu icon and label pairs are bound for display
    // only, with no listener.
    target.tvCache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tvCache'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivHome = Utils.findRequiredViewAsType(source, R.id.iv_menu_home, "field 'ivHome'", ImageView.class);
    target.ivLocal = Utils.findRequiredViewAsType(source, R.id.iv_menu_local, "field 'ivLocal'", ImageView.class);
    target.tvHome = Utils.findRequiredViewAsType(source, R.id.tv_menu_home, "field 'tvHome'", TextView.class);
    target.tvLocal = Utils.findRequiredViewAsType(source, R.id.tv_menu_local, "field 'tvLocal'", TextView.class);
    // rl_home and rl_local take clicks, while the menu icons and labels bound above do not.
    view = Utils.findRequiredView(source, R.id.rl_home, "field 'rl_home' and method 'onClick'");
    target.rl_home = Utils.castView(view, R.id.rl_home, "field 'rl_home'", RelativeLayout.class);
    rlHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_local, "field 'rl_local' and method 'onClick'");
    target.rl_local = Utils.castView(view, R.id.rl_local, "field 'rl_local'", RelativeLayout.class);
    rlLocalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_drawer_my_code, "field 'tvMyCode' and method 'onClick'");
    target.tvMyCode = Utils.castView(view, R.id.tv_drawer_my_code, "field 'tvMyCode'", TextView.class);
    tvDrawerMyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_drawer_scan_code, "field 'tvScanCode' and method 'onClick'");
    target.tvScanCode = Utils.castView(view, R.id.tv_drawer_scan_code, "field 'tvScanCode'", TextView.class);
    tvDrawerScanCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_cache, "field 'rlCache' and method 'onClick'");
    target.rlCache = Utils.castView(view, R.id.rl_cache, "field 'rlCache'", RelativeLayout.class);
    rlCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSelect = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tvSelect'", TextView.class);
    // From here on, the lookup descriptions name only the method, so an error for a missing id
    // mentions onClick rather than a field.
    view = Utils.findRequiredView(source, R.id.tv_feedback, "method 'onClick'");
    tvFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onClick'");
    tvShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_drawer_connect_pc, "method 'onClick'");
    tvDrawerConnectPcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_drawer_connect_phone, "method 'onClick'");
    tvDrawerConnectPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_drawer_device, "method 'onClick'");
    tvDrawerDeviceView = view;
    // This is the last of the sixteen listeners. Adding a click view means a lookup and a kept
    // reference here, a matching id in onClick's switch, and a line in unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls all twenty activity fields, then detaches and drops the sixteen listeners; any
   * MainActivity code that touches those fields afterwards sees null.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    // target is read and nulled first, so a second unbind throws here instead of failing on the
    // view references, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled in the same order the constructor binds them.
    target.flSet = null;
    target.flScan = null;
    target.layoutDrawer = null;
    target.iv_header = null;
    target.tvName = null;
    target.tvEmail = null;
    target.llVerify = null;
    target.tvCache = null;
    target.tvVersion = null;
    target.tvTitle = null;
    target.ivHome = null;
    target.ivLocal = null;
    target.tvHome = null;
    target.tvLocal = null;
    target.rl_home = null;
    target.rl_local = null;
    target.tvMyCode = null;
    target.tvScanCode = null;
    target.rlCache = null;
    target.tvSelect = null;

    // The activity's fields are already null at this point, so the listeners are detached through
    // this class's own references.
    flSetView.setOnClickListener(null);
    flSetView = null;
    flScanView.setOnClickListener(null);
    flScanView = null;
    ivHeaderView.setOnClickListener(null);
    ivHeaderView = null;
    tvNickView.setOnClickListener(null);
    tvNickView = null;
    tvAccountView.setOnClickListener(null);
    tvAccountView = null;
    llVerifyView.setOnClickListener(null);
    llVerifyView = null;
    rlHomeView.setOnClickListener(null);
    rlHomeView = null;
    rlLocalView.setOnClickListener(null);
    rlLocalView = null;
    tvDrawerMyCodeView.setOnClickListener(null);
    tvDrawerMyCodeView = null;
    tvDrawerScanCodeView.setOnClickListener(null);
    tvDrawerScanCodeView = null;
    rlCacheView.setOnClickListener(null);
    rlCacheView = null;
    tvFeedbackView.setOnClickListener(null);
    tvFeedbackView = null;
    tvShareView.setOnClickListener(null);
    tvShareView = null;
    tvDrawerConnectPcView.setOnClickListener(null);
    tvDrawerConnectPcView = null;
    tvDrawerConnectPhoneView.setOnClickListener(null);
    tvDrawerConnectPhoneView = null;
    tvDrawerDeviceView.setOnClickListener(null);
    tvDrawerDeviceView = null;
  }
}
