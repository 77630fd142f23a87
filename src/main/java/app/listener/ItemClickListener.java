/*
 * Routes item taps from two list adapters to their listeners. FileInfoAdapter rows use kinds 0 to
 * 7, and every one of those handlers makes the same forwarding call,
 * listener.onItemClick(itemView, position). LocalAdapter rows use kind 8, which either toggles the
 * row's visible checkbox or reports the tap by position. The constructors only store state, and
 * onClick picks the handler from kind, casting target and holder to match. Every handler does
 * nothing while the adapter's listener is null.
 */
package app.listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import welnofen.filetransfer.syncdata.adapter.FileInfoAdapter;
import welnofen.filetransfer.syncdata.adapter.LocalAdapter;

/**
 * OnClickListener 适配器类
 * 用于处理多个 View 的点击事件，通过 kind 值区分不同的逻辑
 */
public final class ItemClickListener implements View.OnClickListener {

    // ===== 成员变量 =====
    private final int kind;
    /**
     * Holds a FileInfoAdapter for kinds 0 to 7 and a LocalAdapter for kind 8; onClick casts it by
     * kind.
     */
    private final Object target;
    /**
     * Kept as the base ViewHolder type; the kind 8 path casts it back to LocalAdapter.ViewHolder
     * to reach its checkbox.
     */
    private final RecyclerView.ViewHolder holder;
    private final int position;

    // ===== 构造函数 =====

    /** kind 0-7: FileInfoAdapter */
    public ItemClickListener(FileInfoAdapter target, RecyclerView.ViewHolder holder, int position, int kind) {
        this.kind = kind;
        // Every branch stores the same three values, so kind affects only the dispatch in onClick.
        // A value outside 0 to 7 is stored as well and later takes the LocalAdapter branch.
        switch (kind)
        {
            case 0:
                this.target = target;
                this.holder = holder;
                this.position = position;
                break;
            case 1:
                this.target = target;
                this.holder = holder;
                this.position = position;
                break;
            case 2:
                this.target = target;
                this.holder = holder;
                this.position = position;
                break;
            case 3:
                this.target = target;
                this.holder = holder;
                this.position = position;
                break;
            case 4:
                this.target = target;
                this.holder = holder;
                this.position = position;
                break;
            case 5:
                this.target = target;
                this.holder = holder;
                this.position = position;
                break;
            case 6:
                this.target = target;
                this.holder = holder;
                this.position = position;
                break;
            case 7:
                this.target = target;
                this.holder = holder;
                this.position = position;
                break;
            default:
                this.target = target;
                this.holder = holder;
                this.position = position;
                break;
        }
    }

    /** kind 8: LocalAdapter */
    public ItemClickListener(LocalAdapter target, LocalAdapter.ViewHolder holder, int position) {
        this.kind = 8;
        this.target = target;
        this.holder = holder;
        this.position = position;
    }

    // ===== 主要业务逻辑 =====

    @SuppressWarnings("unchecked")
    @Override
    public final void onClick(View view) {
        // position is the one captured at construction, not re-read from the holder at click time.
        switch (kind) {
            case 0:
                onAppClick((FileInfoAdapter) target, holder, position);
                break;
            case 1:
                onPhotoClick((FileInfoAdapter) target, holder, position);
                break;
            case 2:
                onMusicClick((FileInfoAdapter) target, holder, position);
                break;
            case 3:
                onVideoClick((FileInfoAdapter) target, holder, position);
                break;
            case 4:
                onArchiveClick((FileInfoAdapter) target, holder, position);
                break;
            case 5:
                onDocumentClick((FileInfoAdapter) target, holder, position);
                break;
            case 6:
                onContactClick((FileInfoAdapter) target, holder, position);
                break;
            case 7:
                onSmsClick((FileInfoAdapter) target, holder, position);
                break;
            // Kind 8, and any other value not handled above, casts target and holder to the
            // LocalAdapter types.
            default:
                onCategoryClick((LocalAdapter) target, (LocalAdapter.ViewHolder) holder, position);
                break;
        }
    }

    /**
     * This handler and the next seven have identical bodies: each passes the row's itemView and
     * the stored position to the adapter's listener.
     */
    private void onAppClick(@NonNull FileInfoAdapter target, RecyclerView.ViewHolder holder, int position) {
        if(target.listener != null){
            target.listener.onItemClick(holder.itemView, position);
        }
    }

    private void onPhotoClick(@NonNull FileInfoAdapter target, RecyclerView.ViewHolder holder, int position) {
        if(target.listener != null){
            target.listener.onItemClick(holder.itemView, position);
        }
    }

    private void onMusicClick(@NonNull FileInfoAdapter target, RecyclerView.ViewHolder holder, int position) {
        if(target.listener != null){
            target.listener.onItemClick(holder.itemView, position);
        }
    }

    private void onVideoClick(@NonNull FileInfoAdapter target, RecyclerView.ViewHolder holder, int position) {
        if(target.listener != null){
            target.listener.onItemClick(holder.itemView, position);
        }
    }

    private void onArchiveClick(@NonNull FileInfoAdapter target, RecyclerView.ViewHolder holder, int position) {
        if(target.listener != null){
            target.listener.onItemClick(holder.itemView, position);
        }
    }

    private void onDocumentClick(@NonNull FileInfoAdapter target, RecyclerView.ViewHolder holder, int position) {
        if(target.listener != null){
            target.listener.onItemClick(holder.itemView, position);
        }
    }

    private void onContactClick(@NonNull FileInfoAdapter target, RecyclerView.ViewHolder holder, int position) {
        if(target.listener != null){
            target.listener.onItemClick(holder.itemView, position);
        }
    }

    private void onSmsClick(@NonNull FileInfoAdapter target, RecyclerView.ViewHolder holder, int position) {
        if(target.listener != null){
            target.listener.onItemClick(holder.itemView, position);
        }
    }

    private void onCategoryClick(@NonNull LocalAdapter target, LocalAdapter.ViewHolder holder, int position) {
        // The listener check also gates the checkbox toggle, so with no listener the tap has no
        // effect at all.
        if (target.listener != null) {
            // While checkboxes are visible, the row acts as a selection toggle instead of an open
            // action.
            if(holder.checkBox.getVisibility() == View.VISIBLE){
                boolean targetSelected = holder.checkBox.isChecked();
                // Flipping the state through setChecked fires whatever OnCheckedChangeListener is
                // attached to the box, just as tapping the box itself would.
                holder.checkBox.setChecked(!targetSelected);
            }else{
                target.listener.onItemClick(position); // 点击整项
            }
        }
    }
}
