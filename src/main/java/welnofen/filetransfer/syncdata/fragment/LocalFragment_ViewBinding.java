/*
 * Binds the local-storage fragment's views. The constructor finds each view by id under the given
 * root view and stores it in the matching field of the target, and unbind clears those fields
 * again. Every lookup is required, so a layout lacking one of these ids fails at bind time, and
 * the quoted field name is used in that error message. Call unbind only once; a second call throws
 * because the target reference is already cleared.
 */
package welnofen.filetransfer.syncdata.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;

/**
 * @ClassName: LocalFragment_ViewBinding
 * @Description: LocalFragment_ViewBinding：本地存储界面的视图绑定
 */
public class LocalFragment_ViewBinding implements Unbinder {
    public LocalFragment target;

    public LocalFragment_ViewBinding(LocalFragment target, View source) {
        this.target = target;

        target.tvDeviceName = Utils.findRequiredViewAsType(source, 
                R.id.tv_device_name, "field 'tvDeviceName'", 
                TextView.class);
        target.rlvLocal = Utils.findRequiredViewAsType(source, 
                R.id.rlv_local, "field 'rlvLocal'", 
                RecyclerView.class);
        target.tvSpace = Utils.findRequiredViewAsType(source, 
                R.id.tv_space, "field 'tvSpace'", 
                TextView.class);
        // The storage bars are taken as plain View of any type, while view_use must be a
        // LinearLayout in the layout for its typed lookup to succeed.
        target.view_free = Utils.findRequiredView(source, 
                R.id.view_free, "field 'view_free'");
        target.view_use = Utils.findRequiredViewAsType(source, 
                R.id.view_use, "field 'view_use'", 
                LinearLayout.class);
        target.view_jpg = Utils.findRequiredView(source, 
                R.id.view_jpg, "field 'view_jpg'");
        target.view_mp4 = Utils.findRequiredView(source, 
                R.id.view_mp4, "field 'view_mp4'");
        target.view_mp3 = Utils.findRequiredView(source, 
                R.id.view_mp3, "field 'view_mp3'");
        target.view_doc = Utils.findRequiredView(source, 
                R.id.view_doc, "field 'view_doc'");
        target.view_app = Utils.findRequiredView(source, 
                R.id.view_app, "field 'view_app'");
        target.view_zip = Utils.findRequiredView(source, 
                R.id.view_zip, "field 'view_zip'");
        target.view_other = Utils.findRequiredView(source, 
                R.id.view_other, "field 'view_other'");
    }

    @Override
    public void unbind() {
        LocalFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its own target first, so the null check above rejects any later call.
        // Each field is then nulled so the fragment holds no views after unbind.
        this.target = null;

        target.tvDeviceName = null;
        target.rlvLocal = null;
        target.tvSpace = null;
        target.view_free = null;
        target.view_use = null;
        target.view_jpg = null;
        target.view_mp4 = null;
        target.view_mp3 = null;
        target.view_doc = null;
        target.view_app = null;
        target.view_zip = null;
        target.view_other = null;
    }
}
