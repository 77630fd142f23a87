/*
 * Shows a list of FileInfo records in a RecyclerView, using one row kind for the whole adapter,
 * set by the viewType given to the constructor rather than per item. onCreateViewHolder puts the
 * image layout into a JpgViewHolder for viewType 1 and the shared row layout into a
 * NormalViewHolder for 2 to 8. onBindViewHolder then fills that holder from the item at the
 * position, choosing icon and text by the same viewType. Selection state is not kept here: each
 * bind reads the shared FileSelection singleton, keyed by file path, and each click goes to a new
 * ItemClickListener that gets this adapter, the holder, the position and a kind code.
 */
package welnofen.filetransfer.syncdata.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jalrotor.lib_tool.bean.FileInfo;

import java.io.File;
import java.util.List;

import app.listener.ItemClickListener;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.widget.CircleImageView;

import app.util.FileSelection;
import app.util.AppIconLoader;
import app.util.FileUtils;

public class FileInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept as passed in; a null list counts as empty in getItemCount, and with zero items the
     * unchecked get in onBindViewHolder is not reached.
     */
    public final List<FileInfo> fileInfos;
    public final Context context;
    /**
     * One row kind for every item: 1 is an image tile, and 2 video, 3 contact, 4 music, 5 file, 6
     * package, 7 zip and 8 sms share the normal row. Both switches must agree on these numbers,
     * because onBindViewHolder casts the holder to the class that onCreateViewHolder made for the
     * same value.
     */
    public final int viewType;
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public FileInfoAdapter(Context context, List<FileInfo> fileInfos, int viewType) {
        this.context = context;
        this.fileInfos = fileInfos;
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        return fileInfos != null ? fileInfos.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 1:
                //jpg
                View jpgView = inflater.inflate(R.layout.item_type_jpg, viewGroup, false);
                viewHolder = new JpgViewHolder(jpgView);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                //video\contact\music\file\pkg\zip\sms
                View normalView = inflater.inflate(R.layout.item_type_normal, viewGroup, false);
                viewHolder = new NormalViewHolder(normalView);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FileInfo fileInfo = fileInfos.get(position);
        String fileName = fileInfo.getName();
        String filePath = fileInfo.getFilePath();
        String fileSize = fileInfo.getSizeDesc();
        // An empty size description is replaced by the file's length read from disk and formatted.
        // Image, contact and sms rows compute this value but never show it.
        if (TextUtils.isEmpty(fileSize)) {
            fileSize = FileUtils.formatSize(FileUtils.getFileSize(new File(fileInfo.getFilePath())));
        }
        // Every branch sets the selection mark and the click listener in both states because
        // holders are recycled. Leaving either unset would carry the previous row's tick or
        // handler over. Selection is looked up by file path in FileSelection.selectedFiles. The
        // last ItemClickListener argument tells the kinds apart and is not the viewType: pkg 0,
        // jpg 1, music 2, video 3, zip 4, file 5, contact 6, sms 7.
        switch (viewType) {
            // Package rows use the icon loaded from the file path and fall back to the generic
            // apps icon when none comes back, so a recycled row never keeps another row's icon.
            case 6:
                //pkg
                Drawable drawableIcon = AppIconLoader.loadIcon(context, filePath);
                if (drawableIcon != null) {
                    ((NormalViewHolder) viewHolder).iv_thumb.setImageDrawable(drawableIcon);
                } else {
                    ((NormalViewHolder) viewHolder).iv_thumb.setImageResource(R.drawable.ic_apps);
                }
                // replace removes every ".apk" in the name, not only the suffix: "my.apk.tool.apk"
                // becomes "my.tool".
                if (fileName.endsWith(".apk")) {
                    fileName = fileName.replace(".apk", "");
                }
                ((NormalViewHolder) viewHolder).tv_name.setText(fileName);
                ((NormalViewHolder) viewHolder).tv_size.setText(fileSize);
                //数据添加
                if (FileSelection.getInstance().selectedFiles.containsKey(fileInfo.getFilePath())) {
                    ((NormalViewHolder) viewHolder).iv_select.setVisibility(View.VISIBLE);
                } else {
                    ((NormalViewHolder) viewHolder).iv_select.setVisibility(View.GONE);
                }
                //点击事件
                viewHolder.itemView.setOnClickListener(new ItemClickListener(this, viewHolder, position, 0));
                break;
            // Image tiles load the path with Glide when the file exists and the lost-image
            // drawable otherwise, both center-cropped behind the default placeholder. Unlike the
            // other kinds, the click handler sits on iv_show and not on itemView, so only the
            // picture takes taps.
            case 1:
                //jpg
                if (new File(filePath).exists()) {
                    Glide.with(context).load(filePath).centerCrop().placeholder(R.drawable.ic_default).into(((JpgViewHolder) viewHolder).iv_show);
                } else {
                    Glide.with(context).load(R.drawable.ic_lose).centerCrop().placeholder(R.drawable.ic_default).into(((JpgViewHolder) viewHolder).iv_show);
                }
                //数据添加
                if (FileSelection.getInstance().selectedFiles.containsKey(fileInfo.getFilePath())) {
                    ((JpgViewHolder) viewHolder).iv_select.setVisibility(View.VISIBLE);
                } else {
                    ((JpgViewHolder) viewHolder).iv_select.setVisibility(View.GONE);
                }
                ((JpgViewHolder) viewHolder).iv_show.setOnClickListener(new ItemClickListener(this, viewHolder, position, 1));
                break;
            // Music, video, zip and file rows differ only in their fixed icon and kind code; here
            // viewType 4 is passed as 2, and below viewType 2 is passed as 3.
            case 4:
                //mus
                ((NormalViewHolder) viewHolder).iv_thumb.setImageResource(R.drawable.ic_music);
                ((NormalViewHolder) viewHolder).tv_name.setText(fileName);
                ((NormalViewHolder) viewHolder).tv_size.setText(fileSize);
                //数据添加
                if (FileSelection.getInstance().selectedFiles.containsKey(fileInfo.getFilePath())) {
                    ((NormalViewHolder) viewHolder).iv_select.setVisibility(View.VISIBLE);
                } else {
                    ((NormalViewHolder) viewHolder).iv_select.setVisibility(View.GONE);
                }
                //点击事件
                viewHolder.itemView.setOnClickListener(new ItemClickListener(this, viewHolder, position, 2));
                break;
            case 2:
                //vid
                ((NormalViewHolder) viewHolder).iv_thumb.setImageResource(R.drawable.ic_video);
                ((NormalViewHolder) viewHolder).tv_name.setText(fileName);
                ((NormalViewHolder) viewHolder).tv_size.setText(fileSize);
                //数据添加
                if (FileSelection.getInstance().selectedFiles.containsKey(fileInfo.getFilePath())) {
                    ((NormalViewHolder) viewHolder).iv_select.setVisibility(View.VISIBLE);
                } else {
                    ((NormalViewHolder) viewHolder).iv_select.setVisibility(View.GONE);
                }
                //点击事件
                viewHolder.itemView.setOnClickListener(new ItemClickListener(this, viewHolder, position, 3));
                break;
            case 7:
                //zip
                ((NormalViewHolder) viewHolder).iv_thumb.setImageResource(R.drawable.ic_zip);
                ((NormalViewHolder) viewHolder).tv_name.setText(fileName);
                ((NormalViewHolder) viewHolder).tv_size.setText(fileSize);
                //数据添加
                if (FileSelection.getInstance().selectedFiles.containsKey(fileInfo.getFilePath())) {
                    ((NormalViewHolder) viewHolder).iv_select.setVisibility(View.VISIBLE);
                } else {
                    ((NormalViewHolder) viewHolder).iv_select.setVisibility(View.GONE);
                }
                //点击事件
                viewHolder.itemView.setOnClickListener(new ItemClickListener(this, viewHolder, position, 4));
                break;
            case 5:
                //file
                ((NormalViewHolder) viewHolder).iv_thumb.setImageResource(R.drawable.ic_file);
                ((NormalViewHolder) viewHolder).tv_name.setText(fileName);
                ((NormalViewHolder) viewHolder).tv_size.setText(fileSize);
                //数据添加
                if (FileSelection.getInstance().selectedFiles.containsKey(fileInfo.getFilePath())) {
                    ((NormalViewHolder) viewHolder).iv_select.setVisibility(View.VISIBLE);
                } else {
                    ((NormalViewHolder) viewHolder).iv_select.setVisibility(View.GONE);
                }
                //点击事件
                viewHolder.itemView.setOnClickListener(new ItemClickListener(this, viewHolder, position, 5));
                break;
            case 3:
                //con
                ((NormalViewHolder) viewHolder).iv_thumb.setImageResource(R.drawable.ic_contact);
                // split treats the resource string as a regular expression. With one separator
                // between a name and a second value, the name goes to tv_name and the value to
                // tv_size. Any other result, such as no separator, an empty part after the
                // separator (which split drops) or three or more parts, shows only the first piece
                // and clears tv_size.
                String[] contactParts = fileName.split(context.getResources().getString(R.string.str_normal_udid));
                if (contactParts.length == 2) {
                    ((NormalViewHolder) viewHolder).tv_name.setText(contactParts[0]);
                    ((NormalViewHolder) viewHolder).tv_size.setText(contactParts[1]);
                } else {
                    ((NormalViewHolder) viewHolder).tv_name.setText(contactParts[0]);
                    ((NormalViewHolder) viewHolder).tv_size.setText("");
                }
                //数据添加
                if (FileSelection.getInstance().selectedFiles.containsKey(fileInfo.getFilePath())) {
                    ((NormalViewHolder) viewHolder).iv_select.setVisibility(View.VISIBLE);
                } else {
                    ((NormalViewHolder) viewHolder).iv_select.setVisibility(View.GONE);
                }
                //点击事件
                viewHolder.itemView.setOnClickListener(new ItemClickListener(this, viewHolder, position, 6));
                break;
            case 8:
                //sms
                ((NormalViewHolder) viewHolder).iv_thumb.setImageResource(R.drawable.ic_sms);
                // This uses the same split as contact rows, so an sms name that holds the
                // separator twice gives three parts and shows only the first one.
                String[] smsParts = fileName.split(context.getResources().getString(R.string.str_normal_udid));
                if (smsParts.length == 2) {
                    ((NormalViewHolder) viewHolder).tv_name.setText(smsParts[0]);
                    ((NormalViewHolder) viewHolder).tv_size.setText(smsParts[1]);
                } else {
                    ((NormalViewHolder) viewHolder).tv_name.setText(smsParts[0]);
                    ((NormalViewHolder) viewHolder).tv_size.setText("");
                }
                //数据添加
                if (FileSelection.getInstance().selectedFiles.containsKey(fileInfo.getFilePath())) {
                    ((NormalViewHolder) viewHolder).iv_select.setVisibility(View.VISIBLE);
                } else {
                    ((NormalViewHolder) viewHolder).iv_select.setVisibility(View.GONE);
                }
                //点击事件
                viewHolder.itemView.setOnClickListener(new ItemClickListener(this, viewHolder, position, 7));
                break;
            // Any other viewType binds nothing, matching onCreateViewHolder, which makes no holder
            // for it.
            default:
                break;
        }
    }

    /**
     * Row holder for viewType 2 to 8. ButterKnife.bind fills the four annotated fields through
     * FileInfoAdapter$NormalViewHolder_ViewBinding, so the normal layout must contain all four
     * ids.
     */
    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_thumb)
        public ImageView iv_thumb;
        @BindView(R.id.iv_select)
        public ImageView iv_select;
        @BindView(R.id.tv_nick)
        public TextView tv_name;
        @BindView(R.id.tv_size)
        public TextView tv_size;

        public NormalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Tile holder for viewType 1. bind fills iv_show and iv_select through
     * FileInfoAdapter$JpgViewHolder_ViewBinding, so the image layout must hold both ids, with
     * iv_show being a CircleImageView.
     */
    public static class JpgViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_show)
        public CircleImageView iv_show;
        @BindView(R.id.iv_select)
        public ImageView iv_select;

        public JpgViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
