/*
 * Binds LocalActivity's title, back frame and category list, and routes back-frame clicks to
 * onClick. unbind clears those fields and the back listener, and may run only once.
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

public class LocalActivity_ViewBinding implements Unbinder {
    public LocalActivity target;

    /**
     * Kept so unbind can detach the listener after the activity's fl_back field has been cleared.
     */
    public View flBackView;

    public LocalActivity_ViewBinding(final LocalActivity target, View source) {
        this.target = target;

        View view;
        // Lookups throw IllegalStateException naming the field if the id is missing or the view
        // has another type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fl_back, "field 'fl_back' and method 'onClick'");
        target.fl_back = Utils.castView(view, R.id.fl_back, "field 'fl_back'", FrameLayout.class);
        flBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rlvFileType = Utils.findRequiredViewAsType(source, R.id.rlv_file_type, "field 'rlvFileType'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        LocalActivity target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.fl_back = null;
        target.rlvFileType = null;

        flBackView.setOnClickListener(null);
        flBackView = null;
    }
}
