/*
 * Shows a fixed list of local data categories as rows. Each row is built from the same position in
 * three parallel lists: an icon resource id, a type label and a count text. The row count comes
 * from iconIds alone, so types and counts must be at least as long. The editMode flag swaps the
 * arrow and loading indicator for a checkbox. The static ready flags in ScanController decide,
 * position by position, whether a spinning loading drawable stays on screen. Clicks and checkbox
 * changes go to ItemClickListener and LocalCheckListener along with this adapter and the row
 * position.
 */
package welnofen.filetransfer.syncdata.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import app.listener.LocalCheckListener;
import app.listener.ItemClickListener;
import welnofen.filetransfer.syncdata.R;
import app.transfer.ui.DeviceTransferActivity;
import app.util.ScanController;
import widget.LoadingDrawable;

public class LocalAdapter extends RecyclerView.Adapter {
    /**
     * Read only while binding, so after changing it the rows must be rebound before checkboxes
     * appear or disappear.
     */
    public boolean editMode;

    public final DeviceTransferActivity activity;
    public final List<Integer> iconIds;
    public final List<String> types;
    public final List<String> counts;
    public LocalAdapter.ItemActionListener listener;

    public LocalAdapter(DeviceTransferActivity activity, List<Integer> iconIds, List<String> types, List<String> count) {
        editMode = false;
        this.activity = activity;
        this.iconIds = iconIds;
        this.types = types;
        this.counts = count;
    }

    public interface ItemActionListener {
        void onItemClick(int position);

        void onCheckChanged(int position, boolean isChecked);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_thumb)
        public ImageView iv_icon;
        // 展示加载的 loading
        @BindView(R.id.iv_loading)
        public ImageView iv_loading;
        // 下一步显示
        @BindView(R.id.iv_next)
        public ImageView iv_next;

        @BindView(R.id.tv_nick)
        public TextView tv_type;
        @BindView(R.id.tv_size)
        public TextView tv_count;
        @BindView(R.id.check_del)
        public CheckBox checkBox;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }


    @Override
    public int getItemCount() {
        // Only iconIds is null-checked. types and counts are read unchecked at the same position
        // in onBindViewHolder.
        return iconIds != null ? iconIds.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent so the row gets its layout params, but not attached, because
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_local, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.iv_icon.setImageResource(iconIds.get(position));
        viewHolder.tv_type.setText(types.get(position));
        viewHolder.tv_count.setText(counts.get(position));
        // The normal color is set on every bind, so a recycled row that was red for an earlier
        // item is reset.
        viewHolder.tv_count.setTextColor(activity.getResources().getColor(R.color.color_text_n));
        // A count text equal to the error_permission string is drawn in Color.RED, while every
        // other count keeps color_text_n.
        if (counts.get(position).equals(activity.getResources().getString(R.string.error_permission))) {
            viewHolder.tv_count.setTextColor(Color.RED);
        }


        // In edit mode the loading and arrow views are INVISIBLE rather than GONE, so they still
        // keep their space next to the checkbox.
        if (editMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.iv_loading.setVisibility(View.INVISIBLE);
            viewHolder.iv_next.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);

            // The spinner is made visible only when the host activity's local class name contains
            // MainActivity. Otherwise its visibility is left as it was.
            if (activity.getLocalClassName().contains("MainActivity"))
                viewHolder.iv_loading.setVisibility(View.VISIBLE);

            viewHolder.iv_next.setVisibility(View.VISIBLE);
        }

        /*
         *item 的加载显示的情况
         */

        LoadingDrawable loadingDrawable = new LoadingDrawable();
        // A new drawable is created and started on every bind. The checks below stop it again when
        // the flag for that position is set.
        loadingDrawable.paint.setColor(0xffb2b9c3);
        loadingDrawable.start();
        viewHolder.iv_loading.setImageDrawable(loadingDrawable);

        // Hide the loading indicator of items whose scan has finished
        if (ScanController.mediaReady && (position == 0 || position == 1 || position == 3)) {
            // Each ready flag covers fixed positions: mediaReady covers 0, 1 and 3, filesReady 4
            // and 6, appsReady 5 and contactsReady 2. For example, binding position 5 before
            // appsReady is true leaves the spinner running. Reordering the lists passed in changes
            // which row each flag controls.
            loadingDrawable.stop();
            viewHolder.iv_loading.setVisibility(View.GONE);
        }
        if (ScanController.filesReady && (position == 4 || position == 6)) {
            loadingDrawable.stop();
            viewHolder.iv_loading.setVisibility(View.GONE);
        }
        if (ScanController.appsReady && position == 5) {
            loadingDrawable.stop();
            viewHolder.iv_loading.setVisibility(View.GONE);
        }
        if (ScanController.contactsReady && position == 2) {
            loadingDrawable.stop();
            viewHolder.iv_loading.setVisibility(View.GONE);
        }


        // Listeners are replaced on every bind, so a recycled holder reports its current position,
        // not the one it showed before.
        viewHolder.itemView.setOnClickListener(new ItemClickListener(this, viewHolder, position));

        // Set on every bind, even when the checkbox is hidden outside edit mode.
        viewHolder.checkBox.setOnCheckedChangeListener(new LocalCheckListener(this, position));
    }

}
