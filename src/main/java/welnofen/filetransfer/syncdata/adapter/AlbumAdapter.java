/*
 * Each bind fills one row with the album's name, its count text and a round thumbnail that Glide
 * loads from the path of the album's first file. ViewHolder binds its views through ButterKnife
 * when it is constructed, and each row gets a MultiClickListener that carries the adapter and the
 * row position.
 */
package welnofen.filetransfer.syncdata.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.listener.MultiClickListener;
import app.model.Album;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.util.List;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.widget.CircleImageView;

/**
 * Lists albums built from Album items. item.count is shown as the item count and
 * item.name as the name.
 */
public class AlbumAdapter extends RecyclerView.Adapter
{
    public final Context context;
    /**
     * May be null. getItemCount then reports 0, so no row is ever bound.
     */
    public final List<Album> items;
    public ItemListener itemListener;

    static public class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.iv_thumb)
        public CircleImageView iv_image;
        @BindView(R.id.tv_nick)
        public TextView tv_name;
        @BindView(R.id.tv_size)
        public TextView tv_count;
        public ViewHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public AlbumAdapter(Context context, List<Album> items)
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount()
    {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position)
    {
        // The position is used as the id, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The parent is passed only for layout params; the view is not attached here, because
        // RecyclerView attaches it itself.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_type_normal, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
    {
        ViewHolder holder = (ViewHolder)viewHolder;

        Album item = items.get(position);

        // A count of 3, for example, is shown as "3 items".
        holder.tv_count.setText(item.count + " items");
        holder.tv_name.setText(item.name);
        List<FileInfo> fileInfoList = item.files;

        // A holder that has been recycled from an album with files must have its pending Glide
        // request cleared. Otherwise an old image could arrive after the default one is set.
        if (fileInfoList != null && fileInfoList.size() > 0) {
            com.bumptech.glide.Glide.with(context).load(fileInfoList.get(0).getFilePath()).centerCrop().placeholder(R.drawable.ic_default).into(holder.iv_image);
        } else {
            com.bumptech.glide.Glide.with(context).clear(holder.iv_image);
            holder.iv_image.setImageResource(R.drawable.ic_default);
        }
        // A new listener is made on each bind, so it holds the position from the latest bind
        // rather than a value fixed when the holder was created.
        holder.itemView.setOnClickListener(new MultiClickListener(this, position));
    }

    public interface ItemListener {
    }

}
