/*
 * Shows a list of FileInfo transfer records in a RecyclerView. Each row has a received half and a
 * sent half, and the item's type decides which half is visible. onBindViewHolder picks the half,
 * then chooses an image preview or a type icon, sets the name and size text, shows a success or
 * failure icon or a progress bar, restores the checkbox state and attaches a click listener.
 * sendProgress, receiveProgress and editMode are adapter-wide values read only during binding, so
 * a caller who changes them or fileInfos must notify the adapter before rows reflect it.
 */
package welnofen.filetransfer.syncdata.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jalrotor.lib_tool.bean.FileInfo;

import java.io.File;
import java.util.List;

import app.listener.CheckChangeListener;
import app.listener.FileTransItemClickListener;
import app.listener.ImageLoader;
import app.util.AppIconLoader;
import app.util.FileUtils;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.widget.CircleImageView;

public class FileTransAdapter extends RecyclerView.Adapter {

    /**
     * Kept as given and read live. Callers change this list themselves and then call insertItem or
     * removeItem.
     */
    public final List<FileInfo> fileInfos;
    public final Context context;

    /**
     * A single value shared by every sent row that is still in progress. It is shown both as the
     * bar's progress and as the number followed by "%".
     */
    public int sendProgress = 0;
    public int receiveProgress = 0;
    /**
     * Only decides whether the row checkboxes are VISIBLE or INVISIBLE at bind time. Rows already
     * on screen keep their old visibility until they are bound again.
     */
    public boolean editMode = false;

    public FileTransAdapter(Context context, List<FileInfo> fileInfos) {
        this.context = context;
        this.fileInfos = fileInfos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so the layout_ attributes on the XML root get no
        // parent to build params from.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file_trans, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        FileInfo fileInfo = fileInfos.get(position);
        int state = fileInfo.getState();
        String filePath = fileInfo.getFilePath();
        String fileName = fileInfo.getName();
        // These four defaults go to the click listener unchanged unless the file turns out to be a
        // contact or SMS file.
        boolean isContact = false;
        String[] contactPhones = new String[]{};
        boolean isSms = false;
        String[] smsPhones = new String[]{};
        // The size comes from the file at filePath through FileUtils, not from FileInfo. It is
        // read on every bind, including rows that never display it.
        long fileSize = FileUtils.getFileSize(new File(filePath));
        // type 0: received item, type 1: sent item
        if (fileInfo.getType() == FileInfo.TYPE_TRANS_RECEIVED) {
            // Both halves live in every row, and rows are recycled. The half not used by this item
            // must be hidden explicitly, or a previous item's half would remain.
            holder.rl_receive.setVisibility(View.VISIBLE);
            holder.rl_send.setVisibility(View.GONE);
            // INVISIBLE keeps the checkbox's space in the layout, so rows do not shift when edit
            // mode toggles.
            holder.check_receive.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
            if (FileUtils.isImage(fileName)) {
                holder.iv_receive_show.setVisibility(View.VISIBLE);
                holder.rl_receive_show.setVisibility(View.GONE);
                // the real image is only shown once the file has been received
                Glide.with(context).asBitmap().load(state == FileInfo.STATE_RECEIVE_SUCCESS ? filePath : R.drawable.ic_default).centerCrop().placeholder(R.drawable.ic_default).into(holder.iv_receive_show);
            } else {
                // Preview and icon views are swapped the same way for recycling: exactly one of
                // them is visible after each bind.
                holder.iv_receive_show.setVisibility(View.GONE);
                holder.rl_receive_show.setVisibility(View.VISIBLE);
                // The extension checks run first and the first match wins. Contact and SMS files
                // are recognised by path only when no extension check matched, and an unmatched
                // file shows no type icon (none is left from the item the view showed before).
                holder.iv_type_receive.setImageDrawable(null);
                if (FileUtils.isDocument(fileName)) {
                    holder.iv_type_receive.setImageResource(R.drawable.his_doc);
                } else if (FileUtils.isZip(fileName)) {
                    holder.iv_type_receive.setImageResource(R.drawable.his_zip);
                } else if (FileUtils.isAudio(fileName)) {
                    holder.iv_type_receive.setImageResource(R.drawable.his_audio);
                } else if (FileUtils.isVideo(fileName)) {
                    holder.iv_type_receive.setImageResource(R.drawable.his_video);
                } else if (FileUtils.isApp(fileName)) {
                    // A null icon from AppIconLoader falls back to the default app drawable.
                    Drawable drawable = AppIconLoader.loadIcon(context, filePath);
                    if (drawable != null) {
                        holder.iv_type_receive.setImageDrawable(drawable);
                    } else {
                        holder.iv_type_receive.setImageResource(R.drawable.ic_app_default);
                    }
                    // replace removes every occurrence, not just the suffix. For example,
                    // "tool.apk.v2.apk" is displayed as "tool.v2".
                    if (fileName.endsWith(".apk")) {
                        fileName = fileName.replace(".apk", "");
                    }
                } else if (FileUtils.isContact(context, filePath)) {
                    holder.iv_type_receive.setImageResource(R.drawable.his_contact);
                } else if (FileUtils.isSms(context, filePath)) {
                    holder.iv_type_receive.setImageResource(R.drawable.his_sms);
                }
                // Contact and SMS rows take their text from the stored name split on the
                // str_normal_udid string. Exactly two parts fill the name and size views; with any
                // other count, neither view is set in this pass. isContact and isSms are evaluated
                // again here, so the label rule applies even when an earlier extension check chose
                // the icon.
                if (FileUtils.isContact(context, filePath) || FileUtils.isSms(context, filePath)) {
                    contactPhones = fileInfo.getName().split(context.getResources().getString(R.string.str_normal_udid));
                    if (contactPhones.length == 2) {
                        holder.tv_name_receive.setText(contactPhones[0]);
                        holder.tv_size_receive.setText(contactPhones[1]);
                    }
                    isContact = FileUtils.isContact(context, filePath);
                    if (FileUtils.isSms(context, filePath)) {
                        isSms = true;
                        // smsPhones is split from the file path, while contactPhones is split from
                        // the name.
                        smsPhones = fileInfo.getFilePath().split(context.getResources().getString(R.string.str_normal_udid));
                    }
                } else {
                    // Other files show the name, with ".apk" already removed for apps, and the
                    // size formatted by FileUtils.
                    holder.tv_name_receive.setText(fileName);
                    holder.tv_size_receive.setText(FileUtils.formatSize(fileSize));
                }
            }
            // 6: received, 7: receive failed, otherwise in progress
            if (state == FileInfo.STATE_RECEIVE_SUCCESS) {
                holder.iv_state_receive.setVisibility(View.VISIBLE);
                holder.iv_state_receive.setImageResource(R.drawable.ic_success);
                holder.ll_progress_receive.setVisibility(View.GONE);
            } else if (state == FileInfo.STATE_RECEIVE_FAILED) {
                holder.iv_state_receive.setVisibility(View.VISIBLE);
                holder.iv_state_receive.setImageResource(R.drawable.ic_failure);
                holder.ll_progress_receive.setVisibility(View.GONE);
            } else {
                // Any state other than success or failure is treated as in progress. For example,
                // with receiveProgress at 42, the bar is set to 42, the text reads "42%", and the
                // state icon is hidden but keeps its space.
                holder.ll_progress_receive.setVisibility(View.VISIBLE);
                holder.bar_receive.setProgress(receiveProgress);
                holder.tv_progress_receive.setText(receiveProgress + "%");
                holder.iv_state_receive.setVisibility(View.INVISIBLE);
            }
            // setChecked runs between the old listener's removal and the new one's attachment, so
            // restoring the stored state is reported neither to this item nor to the row's last one.
            holder.check_receive.setOnCheckedChangeListener(null);
            holder.check_receive.setChecked(fileInfo.isChecked());
            // The second argument is 0 in this branch and 1 in the sent branch.
            holder.check_receive.setOnCheckedChangeListener(new CheckChangeListener(fileInfo, 0));
        } else if (fileInfo.getType() == FileInfo.TYPE_TRANS_SENT) {
            holder.rl_receive.setVisibility(View.GONE);
            holder.rl_send.setVisibility(View.VISIBLE);
            holder.check_send.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
            if (FileUtils.isImage(fileName)) {
                holder.iv_send_show.setVisibility(View.VISIBLE);
                holder.rl_send_show.setVisibility(View.GONE);
                // Unlike the received side, the sent image is loaded from filePath whatever the
                // transfer state is, through ImageLoader rather than Glide directly.
                ImageLoader.loadImage(context, filePath).placeholder(R.drawable.ic_default).into(holder.iv_send_show);
            } else {
                holder.iv_send_show.setVisibility(View.GONE);
                holder.rl_send_show.setVisibility(View.VISIBLE);
                // Clearing first means a file that matches no type check shows no icon, rather
                // than one carried over from a recycled row.
                holder.iv_type_send.setImageDrawable(null);
                if (FileUtils.isDocument(fileName)) {
                    holder.iv_type_send.setImageResource(R.drawable.his_doc);
                } else if (FileUtils.isZip(fileName)) {
                    holder.iv_type_send.setImageResource(R.drawable.his_zip);
                } else if (FileUtils.isAudio(fileName)) {
                    holder.iv_type_send.setImageResource(R.drawable.his_audio);
                } else if (FileUtils.isVideo(fileName)) {
                    holder.iv_type_send.setImageResource(R.drawable.his_video);
                } else if (FileUtils.isApp(fileName)) {
                    Drawable drawable = AppIconLoader.loadIcon(context, filePath);
                    if (drawable != null) {
                        holder.iv_type_send.setImageDrawable(drawable);
                    } else {
                        holder.iv_type_send.setImageResource(R.drawable.ic_app_default);
                    }
                    if (fileName.endsWith(".apk")) {
                        fileName = fileName.replace(".apk", "");
                    }
                } else if (FileUtils.isContact(context, filePath)) {
                    holder.iv_type_send.setImageResource(R.drawable.his_contact);
                } else if (FileUtils.isSms(context, filePath)) {
                    holder.iv_type_send.setImageResource(R.drawable.his_sms);
                }
                // Same contact and SMS text rule as on the received side, applied to the send-side
                // views.
                if (FileUtils.isContact(context, filePath) || FileUtils.isSms(context, filePath)) {
                    contactPhones = fileInfo.getName().split(context.getResources().getString(R.string.str_normal_udid));
                    if (contactPhones.length == 2) {
                        holder.tv_name_send.setText(contactPhones[0]);
                        holder.tv_size_send.setText(contactPhones[1]);
                    }
                    isContact = FileUtils.isContact(context, filePath);
                    if (FileUtils.isSms(context, filePath)) {
                        isSms = true;
                        smsPhones = fileInfo.getFilePath().split(context.getResources().getString(R.string.str_normal_udid));
                    }
                } else {
                    holder.tv_name_send.setText(fileName);
                    holder.tv_size_send.setText(FileUtils.formatSize(fileSize));
                }
            }
            // 3: sent, 4: send failed, otherwise in progress
            if (state == FileInfo.STATE_SEND_SUCCESS) {
                holder.iv_state_send.setVisibility(View.VISIBLE);
                holder.iv_state_send.setImageResource(R.drawable.ic_success);
                holder.ll_progress_send.setVisibility(View.GONE);
            } else if (state == FileInfo.STATE_SEND_FAILED) {
                holder.iv_state_send.setVisibility(View.VISIBLE);
                holder.iv_state_send.setImageResource(R.drawable.ic_failure);
                holder.ll_progress_send.setVisibility(View.GONE);
            } else {
                // Every in-progress sent row shows the same sendProgress value, written both to
                // the bar and as "n%".
                holder.ll_progress_send.setVisibility(View.VISIBLE);
                holder.bar_send.setProgress(sendProgress);
                holder.tv_progress_send.setText(sendProgress + "%");
                holder.iv_state_send.setVisibility(View.INVISIBLE);
            }
            // Same order as the received side: detach, restore the stored checked state, then
            // attach a new listener, so restoring fires no callback.
            holder.check_send.setOnCheckedChangeListener(null);
            holder.check_send.setChecked(fileInfo.isChecked());
            holder.check_send.setOnCheckedChangeListener(new CheckChangeListener(fileInfo, 1));
        }
        // Attached for every row, including types that match neither branch. The contact and SMS
        // values are those computed above, or the defaults.
        holder.itemView.setOnClickListener(new FileTransItemClickListener(this, holder, isContact, contactPhones, isSms, fileInfo, smsPhones, filePath));
    }

    /**
     * The row at position was just added to fileInfos.
     */
    public void insertItem(int position) {
        // Notifies only. position must be the new item's index in the already updated list, and
        // RecyclerView shifts the rows after it.
        notifyItemInserted(position);
    }

    /**
     * The row at position was just removed from fileInfos.
     */
    public void removeItem(int position) {
        // position is the index the item had before the caller removed it from the list.
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return fileInfos != null ? fileInfos.size() : 0;
    }

    /**
     * Holds views for both halves of a row. All fields are filled by the generated binding when
     * the holder is built.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_receive)
        public RelativeLayout rl_receive;
        @BindView(R.id.iv_receive_show)
        public CircleImageView iv_receive_show;
        @BindView(R.id.rl_receive_show)
        public RelativeLayout rl_receive_show;
        @BindView(R.id.iv_type_receive)
        public ImageView iv_type_receive;
        @BindView(R.id.tv_name_receive)
        public TextView tv_name_receive;
        @BindView(R.id.tv_size_receive)
        public TextView tv_size_receive;
        @BindView(R.id.iv_state_receive)
        public ImageView iv_state_receive;
        @BindView(R.id.bar_receive)
        public ProgressBar bar_receive;
        @BindView(R.id.tv_progress_receive)
        public TextView tv_progress_receive;
        @BindView(R.id.ll_progress_receive)
        public LinearLayout ll_progress_receive;
        @BindView(R.id.check_receive)
        public CheckBox check_receive;

        @BindView(R.id.rl_send)
        public RelativeLayout rl_send;
        @BindView(R.id.iv_send_show)
        public CircleImageView iv_send_show;
        @BindView(R.id.rl_send_show)
        public RelativeLayout rl_send_show;
        @BindView(R.id.iv_type_send)
        public ImageView iv_type_send;
        @BindView(R.id.tv_name_send)
        public TextView tv_name_send;
        @BindView(R.id.tv_size_send)
        public TextView tv_size_send;
        @BindView(R.id.iv_state_send)
        public ImageView iv_state_send;
        @BindView(R.id.bar_send)
        public ProgressBar bar_send;
        @BindView(R.id.tv_progress_send)
        public TextView tv_progress_send;
        @BindView(R.id.ll_progress_send)
        public LinearLayout ll_progress_send;
        @BindView(R.id.check_send)
        public CheckBox check_send;

        public ViewHolder(View view) {
            super(view);
            // Binding in the constructor makes every field non-null before the first
            // onBindViewHolder. A layout missing an id fails here.
            ButterKnife.bind(this, view);
        }
    }
}
