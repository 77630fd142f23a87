/*
 * Binds the views of FileHistoryTypeActivity's inflated layout to the activity's fields and sends
 * clicks on the back frame, tv_check and tv_del to its single onViewClicked method. The
 * constructor must get the inflated source view, since every lookup is required. unbind undoes
 * this once, clearing the activity's fields and detaching the listeners from the views it kept.
 */
package welnofen.filetransfer.syncdata.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;

public class FileHistoryTypeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and a null here is how a second unbind call is detected.
     */
    public FileHistoryTypeActivity target;

    /**
     * Kept only so unbind can remove the click listener from the back view after the activity's
     * field is cleared.
     */
    public View flBackView;

    public View tvCheckView;

    public View tvDelView;

    public FileHistoryTypeActivity_ViewBinding(final FileHistoryTypeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, quoting this description, if the layout
        // has no view with this id, so a removed id fails at bind time rather than on first use.
        view = Utils.findRequiredView(source, R.id.fl_back, "field 'flBack' and method 'onViewClicked'");
        target.flBack = Utils.castView(view, R.id.fl_back, "field 'flBack'", FrameLayout.class);
        flBackView = view;
        // The debouncing listener ignores clicks that follow another too quickly. All three
        // clickable views share onViewClicked, which has to tell them apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rlvHistoryType = Utils.findRequiredViewAsType(source, R.id.rlv_history_type, "field 'rlvHistoryType'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_check, "field 'tv_check' and method 'onViewClicked'");
        target.tv_check = Utils.castView(view, R.id.tv_check, "field 'tv_check'", TextView.class);
        tvCheckView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_del, "field 'tv_del' and method 'onViewClicked'");
        target.tv_del = Utils.castView(view, R.id.tv_del, "field 'tv_del'", TextView.class);
        tvDelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FileHistoryTypeActivity target = this.target;
        // unbind works only once; a second call throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flBack = null;
        target.tvTitle = null;
        target.rlvHistoryType = null;
        target.tv_check = null;
        target.tv_del = null;

        // Removing the listeners drops the references the anonymous listeners hold to the
        // activity.
        flBackView.setOnClickListener(null);
        flBackView = null;
        tvCheckView.setOnClickListener(null);
        tvCheckView = null;
        tvDelView.setOnClickListener(null);
        tvDelView = null;
    }
}
