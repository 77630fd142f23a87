/*
 * Lists target devices by name, one row per SubCmdDeviceInfo in the list passed in, and a null
 * list gives no rows. Each row's click goes to a MultiClickListener that receives this adapter and
 * the row position. The listener field is typed as DeviceSelectListener, which declares no
 * methods.
 */
package welnofen.filetransfer.syncdata.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;

import java.util.List;

import app.listener.MultiClickListener;
import welnofen.filetransfer.syncdata.R;

/**
 * 待传输设备列表适配器
 */

public class OutterShareDeviceAdapter extends RecyclerView.Adapter {
    public final List<SubCmdDeviceInfo> devices;
    public final Context context;
    public OutterShareDeviceAdapter.DeviceSelectListener listener;


    public OutterShareDeviceAdapter(Context context, List<SubCmdDeviceInfo> devices) {
        this.context = context;
        this.devices = devices;
    }


    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout params on the row's root element in the XML are not
        // applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_outter_share_device, null);
        return new OutterShareDeviceAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OutterShareDeviceAdapter.ViewHolder viewHolder = (OutterShareDeviceAdapter.ViewHolder) holder;

        viewHolder.tvDevice.setText(devices.get(position).getDeviceName());

        // A new listener on every bind ties each recycled row to its current position.
        viewHolder.itemView.setOnClickListener(new MultiClickListener(this, position));
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        public TextView tvDevice;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    // 设备选择接口
    public interface DeviceSelectListener {
    }
}
