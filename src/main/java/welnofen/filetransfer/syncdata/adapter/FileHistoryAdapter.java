/*
 * Shows the transfer history as a RecyclerView list, with one row per TransferBatch taken from a
 * list handed in by the caller. onCreateViewHolder inflates item_history, and ViewHolder fills its
 * view fields through the generated ViewBinding class. onBindViewHolder then fills the row: it
 * shows the batch name, the summed size of the batch's files, up to three type icons and a "+N"
 * badge for any files past the third. It also installs click listeners that report the row
 * position. The icon for a file is picked by one chain of FileUtils type checks, which is repeated
 * for each of the three slots.
 */
package welnofen.filetransfer.syncdata.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrotor.lib_tool.bean.FileInfo;

import app.listener.HistoryClickListener;
import app.listener.ImageLoader;
import app.model.TransferBatch;
import app.util.AppIconLoader;
import app.util.FileUtils;

import java.io.File;
import java.util.List;

import welnofen.filetransfer.syncdata.R;

/**
 * The adapter uses the raw RecyclerView.Adapter type, so onBindViewHolder receives a plain
 * RecyclerView.ViewHolder and has to cast it.
 */
public class FileHistoryAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * The caller's list is read directly, without a copy, so any change the caller makes to it
     * must be followed by a RecyclerView notify call before the list shows it.
     */
    public final List<TransferBatch> records;
    public ItemListener listener;

    public FileHistoryAdapter(Context context, List<TransferBatch> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching the row to RecyclerView.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView never calls onBindViewHolder and
        // records.get is never reached.
        return records != null ? records.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder is the only place holders are made, and it
        // only creates this ViewHolder type.
        ViewHolder vh = (ViewHolder) holder;
        TransferBatch transferBatch = records.get(position);
        List<FileInfo> files = transferBatch.files;
        // The total is a long and adds up FileUtils.getFileSize for each file path; for example,
        // files of 1000 and 2500 give 3500, which is then passed to formatSize.
        long fileSizeTotal = 0;
        for (FileInfo file : files) {
            fileSizeTotal += FileUtils.getFileSize(new File(file.getFilePath()));
        }
        // Every row gets the same header drawable, whatever the batch is.
        vh.iv_header.setImageResource(R.drawable.ic_head_receive);
        vh.tv_name.setText(transferBatch.name);
        vh.tv_size.setText(FileUtils.formatSize(fileSizeTotal));
        vh.tv_time.setText(transferBatch.mimeType);
        // The position is stored in the listener when the row is bound; the third argument is 0
        // for a tap on the delete frame and 1 for a tap on the whole row.
        vh.fl_del.setOnClickListener(new HistoryClickListener(this, position, 0));
        vh.itemView.setOnClickListener(new HistoryClickListener(this, position, 1));
        String filePath;
        Drawable appIcon;

        // With more than three files the first three go into the slots and the badge shows the
        // rest; for five files tv_count reads "+2" and files 0 to 2 get icons.
        if (files.size() > 3) {
            // 显示前3个
            vh.fl_more.setVisibility(View.VISIBLE);
            vh.tv_count.setText("+" + (files.size() - 3));
            vh.fl_type1.setVisibility(View.VISIBLE);
            vh.fl_type2.setVisibility(View.VISIBLE);
            vh.fl_type3.setVisibility(View.VISIBLE);
            // The checks run in a fixed order and the first one that matches wins. A path that
            // passes more than one check gets the icon of the earliest, for example an image over
            // an app. If no check matches, the ImageView keeps whatever it showed before.
            filePath = files.get(0).getFilePath();
            if (FileUtils.isImage(filePath)) {
                // Images show their own content through ImageLoader, with ic_default set as the
                // placeholder on the chain before into.
                ImageLoader.loadImage(context, filePath).placeholder(R.drawable.ic_default).into(vh.iv_type1);
            } else if (FileUtils.isApp(filePath)) {
                // loadIcon can return null, and that case falls back to the generic ic_app_default
                // drawable.
                appIcon = AppIconLoader.loadIcon(context, filePath);
                if (appIcon != null) {
                    vh.iv_type1.setImageDrawable(appIcon);
                } else {
                    vh.iv_type1.setImageResource(R.drawable.ic_app_default);
                }
            } else if (FileUtils.isAudio(filePath)) {
                vh.iv_type1.setImageResource(R.drawable.his_audio);
            } else if (FileUtils.isVideo(filePath)) {
                vh.iv_type1.setImageResource(R.drawable.his_video);
            } else if (FileUtils.isZip(filePath)) {
                vh.iv_type1.setImageResource(R.drawable.his_zip);
            } else if (FileUtils.isDocument(filePath)) {
                vh.iv_type1.setImageResource(R.drawable.his_doc);
            } else if (FileUtils.isContact(context, filePath)) {
                vh.iv_type1.setImageResource(R.drawable.his_contact);
            } else if (FileUtils.isSms(context, filePath)) {
                vh.iv_type1.setImageResource(R.drawable.his_sms);
            }
            // Slot two runs the same check chain on the second file, drawing into iv_type2.
            filePath = files.get(1).getFilePath();
            if (FileUtils.isImage(filePath)) {
                ImageLoader.loadImage(context, filePath).placeholder(R.drawable.ic_default).into(vh.iv_type2);
            } else if (FileUtils.isApp(filePath)) {
                appIcon = AppIconLoader.loadIcon(context, filePath);
                if (appIcon != null) {
                    vh.iv_type2.setImageDrawable(appIcon);
                } else {
                    vh.iv_type2.setImageResource(R.drawable.ic_app_default);
                }
            } else if (FileUtils.isAudio(filePath)) {
                vh.iv_type2.setImageResource(R.drawable.his_audio);
            } else if (FileUtils.isVideo(filePath)) {
                vh.iv_type2.setImageResource(R.drawable.his_video);
            } else if (FileUtils.isZip(filePath)) {
                vh.iv_type2.setImageResource(R.drawable.his_zip);
            } else if (FileUtils.isDocument(filePath)) {
                vh.iv_type2.setImageResource(R.drawable.his_doc);
            } else if (FileUtils.isContact(context, filePath)) {
                vh.iv_type2.setImageResource(R.drawable.his_contact);
            } else if (FileUtils.isSms(context, filePath)) {
                vh.iv_type2.setImageResource(R.drawable.his_sms);
            }
            // Slot three runs the same chain on the third file, drawing into iv_type3.
            filePath = files.get(2).getFilePath();
            if (FileUtils.isImage(filePath)) {
                ImageLoader.loadImage(context, filePath).placeholder(R.drawable.ic_default).into(vh.iv_type3);
            } else if (FileUtils.isApp(filePath)) {
                appIcon = AppIconLoader.loadIcon(context, filePath);
                if (appIcon != null) {
                    vh.iv_type3.setImageDrawable(appIcon);
                } else {
                    vh.iv_type3.setImageResource(R.drawable.ic_app_default);
                }
            } else if (FileUtils.isAudio(filePath)) {
                vh.iv_type3.setImageResource(R.drawable.his_audio);
            } else if (FileUtils.isVideo(filePath)) {
                vh.iv_type3.setImageResource(R.drawable.his_video);
            } else if (FileUtils.isZip(filePath)) {
                vh.iv_type3.setImageResource(R.drawable.his_zip);
            } else if (FileUtils.isDocument(filePath)) {
                vh.iv_type3.setImageResource(R.drawable.his_doc);
            } else if (FileUtils.isContact(context, filePath)) {
                vh.iv_type3.setImageResource(R.drawable.his_contact);
            } else if (FileUtils.isSms(context, filePath)) {
                vh.iv_type3.setImageResource(R.drawable.his_sms);
            }
        } else {
            // 显示全部
            vh.fl_more.setVisibility(View.INVISIBLE);
            // Each size branch sets the visibility of all three slots because holders are recycled
            // and may still show a previous row's slots. An empty file list matches none of these
            // branches, so the slots keep the visibility and icons from their last binding.
            if (files.size() == 1) {
                //数量为1
                vh.fl_type1.setVisibility(View.VISIBLE);
                // The unused slots become INVISIBLE rather than GONE, so the shown icons keep
                // their positions.
                vh.fl_type2.setVisibility(View.INVISIBLE);
                vh.fl_type3.setVisibility(View.INVISIBLE);
                filePath = files.get(0).getFilePath();
                if (FileUtils.isImage(filePath)) {
                    ImageLoader.loadImage(context, filePath).placeholder(R.drawable.ic_default).into(vh.iv_type1);
                } else if (FileUtils.isApp(filePath)) {
                    appIcon = AppIconLoader.loadIcon(context, filePath);
                    if (appIcon != null) {
                        vh.iv_type1.setImageDrawable(appIcon);
                    } else {
                        vh.iv_type1.setImageResource(R.drawable.ic_app_default);
                    }
                } else if (FileUtils.isAudio(filePath)) {
                    vh.iv_type1.setImageResource(R.drawable.his_audio);
                } else if (FileUtils.isVideo(filePath)) {
                    vh.iv_type1.setImageResource(R.drawable.his_video);
                } else if (FileUtils.isZip(filePath)) {
                    vh.iv_type1.setImageResource(R.drawable.his_zip);
                } else if (FileUtils.isDocument(filePath)) {
                    vh.iv_type1.setImageResource(R.drawable.his_doc);
                } else if (FileUtils.isContact(context, filePath)) {
                    vh.iv_type1.setImageResource(R.drawable.his_contact);
                } else if (FileUtils.isSms(context, filePath)) {
                    vh.iv_type1.setImageResource(R.drawable.his_sms);
                }
            } else if (files.size() == 2) {
                // 数量为2
                vh.fl_type1.setVisibility(View.VISIBLE);
                vh.fl_type2.setVisibility(View.VISIBLE);
                vh.fl_type3.setVisibility(View.INVISIBLE);
                filePath = files.get(0).getFilePath();
                if (FileUtils.isImage(filePath)) {
                    ImageLoader.loadImage(context, filePath).placeholder(R.drawable.ic_default).into(vh.iv_type1);
                } else if (FileUtils.isApp(filePath)) {
                    appIcon = AppIconLoader.loadIcon(context, filePath);
                    if (appIcon != null) {
                        vh.iv_type1.setImageDrawable(appIcon);
                    } else {
                        vh.iv_type1.setImageResource(R.drawable.ic_app_default);
                    }
                } else if (FileUtils.isAudio(filePath)) {
                    vh.iv_type1.setImageResource(R.drawable.his_audio);
                } else if (FileUtils.isVideo(filePath)) {
                    vh.iv_type1.setImageResource(R.drawable.his_video);
                } else if (FileUtils.isZip(filePath)) {
                    vh.iv_type1.setImageResource(R.drawable.his_zip);
                } else if (FileUtils.isDocument(filePath)) {
                    vh.iv_type1.setImageResource(R.drawable.his_doc);
                } else if (FileUtils.isContact(context, filePath)) {
                    vh.iv_type1.setImageResource(R.drawable.his_contact);
                } else if (FileUtils.isSms(context, filePath)) {
                    vh.iv_type1.setImageResource(R.drawable.his_sms);
                }
                // The second file goes through the same check chain into iv_type2.
                filePath = files.get(1).getFilePath();
                if (FileUtils.isImage(filePath)) {
                    ImageLoader.loadImage(context, filePath).placeholder(R.drawable.ic_default).into(vh.iv_type2);
                } else if (FileUtils.isApp(filePath)) {
                    appIcon = AppIconLoader.loadIcon(context, filePath);
                    if (appIcon != null) {
                        vh.iv_type2.setImageDrawable(appIcon);
                    } else {
                        vh.iv_type2.setImageResource(R.drawable.ic_app_default);
                    }
                } else if (FileUtils.isAudio(filePath)) {
                    vh.iv_type2.setImageResource(R.drawable.his_audio);
                } else if (FileUtils.isVideo(filePath)) {
                    vh.iv_type2.setImageResource(R.drawable.his_video);
                } else if (FileUtils.isZip(filePath)) {
                    vh.iv_type2.setImageResource(R.drawable.his_zip);
                } else if (FileUtils.isDocument(filePath)) {
                    vh.iv_type2.setImageResource(R.drawable.his_doc);
                } else if (FileUtils.isContact(context, filePath)) {
                    vh.iv_type2.setImageResource(R.drawable.his_contact);
                } else if (FileUtils.isSms(context, filePath)) {
                    vh.iv_type2.setImageResource(R.drawable.his_sms);
                }
            } else if (files.size() == 3) {
                // Exactly three files fill every slot the same way as the branch for more than
                // three, but without the badge.
                vh.fl_type1.setVisibility(View.VISIBLE);
                vh.fl_type2.setVisibility(View.VISIBLE);
                vh.fl_type3.setVisibility(View.VISIBLE);
                filePath = files.get(0).getFilePath();
                if (FileUtils.isImage(filePath)) {
                    ImageLoader.loadImage(context, filePath).placeholder(R.drawable.ic_default).into(vh.iv_type1);
                } else if (FileUtils.isApp(filePath)) {
                    appIcon = AppIconLoader.loadIcon(context, filePath);
                    if (appIcon != null) {
                        vh.iv_type1.setImageDrawable(appIcon);
                    } else {
                        vh.iv_type1.setImageResource(R.drawable.ic_app_default);
                    }
                } else if (FileUtils.isAudio(filePath)) {
                    vh.iv_type1.setImageResource(R.drawable.his_audio);
                } else if (FileUtils.isVideo(filePath)) {
                    vh.iv_type1.setImageResource(R.drawable.his_video);
                } else if (FileUtils.isZip(filePath)) {
                    vh.iv_type1.setImageResource(R.drawable.his_zip);
                } else if (FileUtils.isDocument(filePath)) {
                    vh.iv_type1.setImageResource(R.drawable.his_doc);
                } else if (FileUtils.isContact(context, filePath)) {
                    vh.iv_type1.setImageResource(R.drawable.his_contact);
                } else if (FileUtils.isSms(context, filePath)) {
                    vh.iv_type1.setImageResource(R.drawable.his_sms);
                }
                // The second file goes into iv_type2 using the same check order.
                filePath = files.get(1).getFilePath();
                if (FileUtils.isImage(filePath)) {
                    ImageLoader.loadImage(context, filePath).placeholder(R.drawable.ic_default).into(vh.iv_type2);
                } else if (FileUtils.isApp(filePath)) {
                    appIcon = AppIconLoader.loadIcon(context, filePath);
                    if (appIcon != null) {
                        vh.iv_type2.setImageDrawable(appIcon);
                    } else {
                        vh.iv_type2.setImageResource(R.drawable.ic_app_default);
                    }
                } else if (FileUtils.isAudio(filePath)) {
                    vh.iv_type2.setImageResource(R.drawable.his_audio);
                } else if (FileUtils.isVideo(filePath)) {
                    vh.iv_type2.setImageResource(R.drawable.his_video);
                } else if (FileUtils.isZip(filePath)) {
                    vh.iv_type2.setImageResource(R.drawable.his_zip);
                } else if (FileUtils.isDocument(filePath)) {
                    vh.iv_type2.setImageResource(R.drawable.his_doc);
                } else if (FileUtils.isContact(context, filePath)) {
                    vh.iv_type2.setImageResource(R.drawable.his_contact);
                } else if (FileUtils.isSms(context, filePath)) {
                    vh.iv_type2.setImageResource(R.drawable.his_sms);
                }
                // The third file goes into iv_type3 using the same check order.
                filePath = files.get(2).getFilePath();
                if (FileUtils.isImage(filePath)) {
                    ImageLoader.loadImage(context, filePath).placeholder(R.drawable.ic_default).into(vh.iv_type3);
                } else if (FileUtils.isApp(filePath)) {
                    appIcon = AppIconLoader.loadIcon(context, filePath);
                    if (appIcon != null) {
                        vh.iv_type3.setImageDrawable(appIcon);
                    } else {
                        vh.iv_type3.setImageResource(R.drawable.ic_app_default);
                    }
                } else if (FileUtils.isAudio(filePath)) {
                    vh.iv_type3.setImageResource(R.drawable.his_audio);
                } else if (FileUtils.isVideo(filePath)) {
                    vh.iv_type3.setImageResource(R.drawable.his_video);
                } else if (FileUtils.isZip(filePath)) {
                    vh.iv_type3.setImageResource(R.drawable.his_zip);
                } else if (FileUtils.isDocument(filePath)) {
                    vh.iv_type3.setImageResource(R.drawable.his_doc);
                } else if (FileUtils.isContact(context, filePath)) {
                    vh.iv_type3.setImageResource(R.drawable.his_contact);
                } else if (FileUtils.isSms(context, filePath)) {
                    vh.iv_type3.setImageResource(R.drawable.his_sms);
                }
            }
        }

    }

    /**
     * Each public field is filled by the generated binding class, which means the fields need to
     * stay non-private.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_header)
        public ImageView iv_header;
        @BindView(R.id.tv_nick)
        public TextView tv_name;
        @BindView(R.id.tv_size)
        public TextView tv_size;
        @BindView(R.id.tv_time)
        public TextView tv_time;
        @BindView(R.id.fl_del)
        public FrameLayout fl_del;
        @BindView(R.id.fl_type1)
        public FrameLayout fl_type1;
        @BindView(R.id.iv_type1)
        public ImageView iv_type1;
        @BindView(R.id.fl_type2)
        public FrameLayout fl_type2;
        @BindView(R.id.iv_type2)
        public ImageView iv_type2;
        @BindView(R.id.fl_type3)
        public FrameLayout fl_type3;
        @BindView(R.id.iv_type3)
        public ImageView iv_type3;
        @BindView(R.id.fl_more)
        public FrameLayout fl_more;
        @BindView(R.id.tv_count)
        public TextView tv_count;

        public ViewHolder(View itemView) {
            super(itemView);
            // The fields are filled here, through FileHistoryAdapter$ViewHolder_ViewBinding. The
            // returned Unbinder is not kept, so the fields stay set for as long as the holder
            // exists.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ItemListener {

    }

}
