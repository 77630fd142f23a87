/*
 * Butter Knife binding for PcConnectActivity. The constructor looks up each required view in
 * source, stores it in the activity's field, and sends clicks on the back, retry and disconnect
 * views to onClick through debouncing listeners. unbind clears those fields and listeners.
 */
package welnofen.filetransfer.syncdata.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;

public class PcConnectActivity_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can clear the activity's fields; it is null once unbinding has happened.
     */
    public PcConnectActivity target;

    /**
     * The clickable views are held here so unbind can remove their listeners after the activity's
     * fields are nulled.
     */
    public View viewFlBack;
    public View viewTvTry;
    public View viewTvDisconnect;

    public PcConnectActivity_ViewBinding(PcConnectActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from source; the description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.fl_back, "field 'fl_back' and method 'onClick'");
        target.fl_back = Utils.castView(view, R.id.fl_back, "field 'fl_back'", FrameLayout.class);
        viewFlBack = view;
        // The debouncing listener lets quick repeated taps reach onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Views that take no clicks are looked up and cast in one call, and no reference is kept
        // for them.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_try, "field 'tv_try' and method 'onClick'");
        target.tv_try = Utils.castView(view, R.id.tv_try, "field 'tv_try'", TextView.class);
        viewTvTry = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.iv_connect_state = Utils.findRequiredViewAsType(source, R.id.iv_connect_state, "field 'iv_connect_state'", ImageView.class);
        target.tv_connect_hint = Utils.findRequiredViewAsType(source, R.id.tv_connect_hint, "field 'tv_connect_hint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_disconnect, "field 'tv_disconnect' and method 'onClick'");
        target.tv_disconnect = Utils.castView(view, R.id.tv_disconnect, "field 'tv_disconnect'", TextView.class);
        viewTvDisconnect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        PcConnectActivity target = this.target;
        // A second unbind throws, because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.fl_back = null;
        target.tv_title = null;
        target.tv_try = null;
        target.iv_connect_state = null;
        target.tv_connect_hint = null;
        target.tv_disconnect = null;
        // Removing the listeners stops the views from keeping a reference back to the activity
        // through target.
        viewFlBack.setOnClickListener(null);
        viewFlBack = null;
        viewTvTry.setOnClickListener(null);
        viewTvTry = null;
        viewTvDisconnect.setOnClickListener(null);
        viewTvDisconnect = null;
    }
}
