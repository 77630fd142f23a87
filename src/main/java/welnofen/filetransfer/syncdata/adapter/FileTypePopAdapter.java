/*
 * Shows a list of string resource ids as text rows in a RecyclerView. Binding resolves each id to
 * its text and attaches a MultiClickListener built from this adapter and the row's position. The
 * list is stored as given, so changes to it need a notify call from the caller.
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

import java.util.List;

import app.listener.MultiClickListener;
import welnofen.filetransfer.syncdata.R;

public class FileTypePopAdapter extends RecyclerView.Adapter {

    public final List<Integer> items;
    public final Context context;
    public FileTypeListener listener;

    public FileTypePopAdapter(Context context, List<Integer> data) {
        this.context = context;
        // Each element is passed to getString, so each must be a valid string resource id, or
        // binding throws Resources.NotFoundException.
        items = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so layout params come from the RecyclerView
        // while the RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_type_pop, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ViewHolder) holder).tv_name.setText(context.getResources().getString(items.get(position)));
        ((ViewHolder) holder).itemView.setOnClickListener(new MultiClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return items != null ? items.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_nick)
        public TextView tv_name;

        public ViewHolder(View view) {
            super(view);
            // Fills tv_name through the generated binding at construction, so it is non-null when
            // onBindViewHolder runs.
            ButterKnife.bind(this, view);
        }
    }

    public interface FileTypeListener {
    }
}
