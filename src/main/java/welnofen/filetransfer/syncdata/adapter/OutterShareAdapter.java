/*
 * Lists shared files as round thumbnails, one per FileInfo in the list given to the constructor.
 * Each bind examines the file path and picks the image source: images load through ImageLoader
 * with a placeholder, and app packages show their own icon. Audio, video, archive and document
 * files get fixed drawables, and anything else gets a default. The list is kept by reference, so
 * the caller owns any changes to it and the refresh that must follow.
 */
package welnofen.filetransfer.syncdata.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.util.List;

import app.listener.ImageLoader;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.widget.CircleImageView;
import app.util.AppIconLoader;
import app.util.FileUtils;

/**
 * 其他应用分享
 */

public class OutterShareAdapter extends RecyclerView.Adapter {
    public final List<FileInfo> files;
    public final Context context;


    public OutterShareAdapter(Context context, List<FileInfo> files) {
        this.context=context;
        this.files=files;
    }


    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return files == null ? 0 : files.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_outter_share, parent, false);
        return new OutterShareAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OutterShareAdapter.ViewHolder viewHolder = (OutterShareAdapter.ViewHolder) holder;

        String path = files.get(position).getFilePath();
        // Checks run top to bottom and the first match wins, so a path that passes several
        // FileUtils tests gets the earlier icon.
        if (FileUtils.isImage(path)) {
            ImageLoader.loadImage(context, path).placeholder(R.drawable.ic_default).into(viewHolder.ivIcon);
        } else if (FileUtils.isApp(path)) {
            Drawable appIcon = AppIconLoader.loadIcon(context, path);
            // A null icon from AppIconLoader falls back to ic_app_default.
            if (appIcon != null)
                viewHolder.ivIcon.setImageDrawable(appIcon);
            else
                viewHolder.ivIcon.setImageResource(R.drawable.ic_app_default);
        } else if (FileUtils.isAudio(path)) {
            viewHolder.ivIcon.setImageResource(R.drawable.his_audio);
        } else if (FileUtils.isVideo(path)) {
            viewHolder.ivIcon.setImageResource(R.drawable.his_video);
        } else if (FileUtils.isZip(path)) {
            viewHolder.ivIcon.setImageResource(R.drawable.his_zip);
        } else if (FileUtils.isDocument(path)) {
            viewHolder.ivIcon.setImageResource(R.drawable.his_doc);
        } else {
            // Clearing the Glide request on this view keeps an image load started for an earlier
            // item from replacing the default after it is set.
            com.bumptech.glide.Glide.with(context).clear(viewHolder.ivIcon);
            viewHolder.ivIcon.setImageResource(R.drawable.ic_default);
        }
      }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_show)
        public CircleImageView ivIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
