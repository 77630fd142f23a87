/*
 * Connects FileTransActivity's layout views to its fields: one list, a title, and five clickable
 * views whose clicks all go to the activity's onViewClicked. The five clickable views are three
 * text views and two frame layouts. Each clickable view is also stored here, because unbind clears
 * the activity's fields first and still has to remove the listeners afterwards. The constructor
 * needs an inflated source view, and unbind may run only once.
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

public class FileTransActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind, whose null check relies on this field.
     */
    public FileTransActivity target;

    public View tvClearView;

    public View tvSentView;

    public View tvHistoryView;

    public View flBackView;

    public View flSelectView;

    public FileTransActivity_ViewBinding(final FileTransActivity target, View source) {
        this.target = target;

        View view;
        // Views with no click handler are found and cast in one call. A missing id or a wrong type
        // raises IllegalStateException naming the field.
        target.rlv_data = Utils.findRequiredViewAsType(source, R.id.rlv_data, "field 'rlv_data'", RecyclerView.class);
        // Clickable views are looked up as plain View first, so the same reference can be cast for
        // the field and kept for the listener.
        view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tv_clear' and method 'onViewClicked'");
        target.tv_clear = Utils.castView(view, R.id.tv_clear, "field 'tv_clear'", TextView.class);
        tvClearView = view;
        // Every listener forwards to the same method, so a new clickable view added here needs a
        // matching id branch in onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sent, "field 'tv_sent' and method 'onViewClicked'");
        target.tv_sent = Utils.castView(view, R.id.tv_sent, "field 'tv_sent'", TextView.class);
        tvSentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_history, "field 'tv_history' and method 'onViewClicked'");
        target.tv_history = Utils.castView(view, R.id.tv_history, "field 'tv_history'", TextView.class);
        tvHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_back, "field 'fl_back' and method 'onViewClicked'");
        target.fl_back = Utils.castView(view, R.id.fl_back, "field 'fl_back'", FrameLayout.class);
        flBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fl_select, "field 'fl_select' and method 'onViewClicked'");
        target.fl_select = Utils.castView(view, R.id.fl_select, "field 'fl_select'", FrameLayout.class);
        flSelectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copies the target to a local before clearing the field, so the lines below can still
        // clear the activity's views.
        FileTransActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlv_data = null;
        target.tv_clear = null;
        target.tv_sent = null;
        target.tv_history = null;
        target.fl_back = null;
        target.tv_title = null;
        target.fl_select = null;

        // Detaching the listeners from the stored views drops the references the anonymous
        // listeners hold to the activity.
        tvClearView.setOnClickListener(null);
        tvClearView = null;
        tvSentView.setOnClickListener(null);
        tvSentView = null;
        tvHistoryView.setOnClickListener(null);
        tvHistoryView = null;
        flBackView.setOnClickListener(null);
        flBackView = null;
        flSelectView.setOnClickListener(null);
        flSelectView = null;
    }
}
