/*
 * Wires the phone guidance screen's views to fields of a PhoneGuidanceActivity and sends clicks on
 * six views to the activity's onClick. The constructor runs once against the inflated root view
 * and fills both the activity's fields and this binder's own view references. unbind undoes that
 * work, and it must be called at most once.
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

public class PhoneGuidanceActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind. A null value is how a second unbind call is detected.
     */
    public PhoneGuidanceActivity target;
    /**
     * The six view fields below are kept only so unbind can remove the click listeners it
     * attached.
     */
    public View backView;
    public View connectView;
    public View cancelView;
    public View copyView;
    public View urlView;
    public View contactView;

    /**
     * Each lookup is a required one: the description string names the field or method, so a
     * missing id or a wrong view type fails with a message pointing at that binding.
     */
    public PhoneGuidanceActivity_ViewBinding(final PhoneGuidanceActivity activity, View source) {
        this.target = activity;
        activity.tv_title = (TextView)Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        // fl_back is both stored in a field and given a click handler, so it is looked up once and
        // then cast, rather than looked up twice.
        View view = Utils.findRequiredView(source, R.id.fl_back, "field 'fl_back' and method 'onClick'");
        activity.fl_back = (FrameLayout)Utils.castView(view, R.id.fl_back, "field 'fl_back'", FrameLayout.class);
        this.backView = view;
        // ButterKnife's debouncing listener ignores a click that arrives while another click from
        // the same batch is still being handled, so a quick double tap does not reach onClick
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_connect, "field 'tvConnect' and method 'onClick'");
        activity.tvConnect = (TextView)Utils.castView(view, R.id.tv_connect, "field 'tvConnect'", TextView.class);
        this.connectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        activity.tvFriend = (TextView)Utils.findRequiredViewAsType(source, R.id.tv_friend, "field 'tvFriend'", TextView.class);
        activity.tvHot = (TextView)Utils.findRequiredViewAsType(source, R.id.tv_hot, "field 'tvHot'", TextView.class);
        activity.ivGPPreview = (ImageView)Utils.findRequiredViewAsType(source, R.id.iv_gp_preview, "field 'ivGPPreview'", ImageView.class);
        activity.rl_gp = (RelativeLayout)Utils.findRequiredViewAsType(source, R.id.rl_gp, "field 'rl_gp'", RelativeLayout.class);
        activity.rl_gp_code = (RelativeLayout)Utils.findRequiredViewAsType(source, R.id.rl_gp_code, "field 'rl_gp_code'", RelativeLayout.class);
        // The cancel, copy, url and contact views have no activity field. Only their listeners are
        // bound, and the views are kept here so the listeners can be removed later.
        view = Utils.findRequiredView(source, R.id.fl_cancel, "method 'onClick'");
        this.cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onClick'");
        this.copyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_url, "method 'onClick'");
        this.urlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_contact, "method 'onClick'");
        this.contactView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Calling unbind a second time finds target already null and throws instead of failing
        // quietly.
        PhoneGuidanceActivity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            activity.tv_title = null;
            activity.fl_back = null;
            activity.tvConnect = null;
            activity.tvFriend = null;
            activity.tvHot = null;
            activity.ivGPPreview = null;
            activity.rl_gp = null;
            activity.rl_gp_code = null;
            // Each listener is removed before its reference is dropped, so the views no longer
            // hold a callback that reaches the activity.
            this.backView.setOnClickListener(null);
            this.backView = null;
            this.connectView.setOnClickListener(null);
            this.connectView = null;
            this.cancelView.setOnClickListener(null);
            this.cancelView = null;
            this.copyView.setOnClickListener(null);
            this.copyView = null;
            this.urlView.setOnClickListener(null);
            this.urlView = null;
            this.contactView.setOnClickListener(null);
            this.contactView = null;
        }
    }
}
