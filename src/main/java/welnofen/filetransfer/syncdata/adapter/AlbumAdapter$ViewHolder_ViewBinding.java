/*
 * Fills the three views of an AlbumAdapter.ViewHolder from an item view and clears them again on
 * unbind.
 */
package welnofen.filetransfer.syncdata.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.widget.CircleImageView;

public class AlbumAdapter$ViewHolder_ViewBinding implements Unbinder {
    public AlbumAdapter.ViewHolder target;

    /**
     * The layout ids differ from the field names: iv_thumb fills iv_image, tv_nick fills tv_name
     * and tv_size fills tv_count.
     */
    public AlbumAdapter$ViewHolder_ViewBinding(AlbumAdapter.ViewHolder holder, View source) {
        this.target = holder;
        holder.iv_image = (CircleImageView)Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'iv_image'", CircleImageView.class);
        holder.tv_name = (TextView)Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tv_name'", TextView.class);
        holder.tv_count = (TextView)Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_count'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second unbind finds target null and throws.
        AlbumAdapter.ViewHolder holder = this.target;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            holder.iv_image = null;
            holder.tv_name = null;
            holder.tv_count = null;
        }
    }
}
