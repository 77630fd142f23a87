/*
 * Connects the guidance screen's layout to its fields and click method. The constructor looks up
 * each required view, stores it in the target's fields, and routes clicks on back, connect and
 * contact through debouncing listeners to target.onClick. unbind reverses this: it clears the
 * fields and listeners and can run only once.
 */
package welnofen.filetransfer.syncdata.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;

public class PcGuidanceActivity_ViewBinding implements Unbinder {
    public PcGuidanceActivity target;
    public View flBackView;
    public View tvConnectView;
    public View tvContactView;

    /**
     * A required view that is missing from the layout makes the lookup throw, so a layout without
     * one of these ids fails when it is bound rather than on a later click.
     */
    public PcGuidanceActivity_ViewBinding(PcGuidanceActivity target, View source) {
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.fl_back, "field 'flBack' and method 'onClick'");
        target.flBack = Utils.castView(view, R.id.fl_back, "field 'flBack'", FrameLayout.class);
        flBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_connect, "field 'tvConnect' and method 'onClick'");
        target.tvConnect = Utils.castView(view, R.id.tv_connect, "field 'tvConnect'", TextView.class);
        tvConnectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.tvFriend = Utils.findRequiredViewAsType(source, R.id.tv_friend, "field 'tvFriend'", TextView.class);
        target.tvHot = Utils.findRequiredViewAsType(source, R.id.tv_hot, "field 'tvHot'", TextView.class);
        // The contact view only needs a click handler, so no field in the target receives it; the
        // binding keeps it only so unbind can remove the listener.
        view = Utils.findRequiredView(source, R.id.tv_contact, "method 'onClick'");
        tvContactView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        PcGuidanceActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of running again on views that
        // are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.flBack = null;
        target.tvTitle = null;
        target.tvConnect = null;
        target.tvFriend = null;
        target.tvHot = null;
        // Removing the listeners drops the anonymous classes that refer back to the activity.
        flBackView.setOnClickListener(null);
        flBackView = null;
        tvConnectView.setOnClickListener(null);
        tvConnectView = null;
        tvContactView.setOnClickListener(null);
        tvContactView = null;
    }
}
