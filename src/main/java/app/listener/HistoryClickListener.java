package app.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;

import java.util.ArrayList;

import app.model.TransferBatch;
import app.state.AppState;

import welnofen.filetransfer.syncdata.adapter.FileHistoryAdapter;
import welnofen.filetransfer.syncdata.fragment.DeleteHistoryItemCallback;
import welnofen.filetransfer.syncdata.fragment.HomeFragmentHolder;

/**
 * OnClickListener 适配器类
 * 用于处理多个 View 的点击事件，通过 kind 值区分不同的逻辑
 */
public final class HistoryClickListener implements View.OnClickListener {

    // ===== 成员变量 =====
    private final int kind;
    /**
     * kind 0 asks to delete the entry. Any other value opens the transfer screen.
     */
    private final int position;
    private final FileHistoryAdapter adapter;

    // ===== 构造函数 =====

    /** kind 0: 删除确认；其他: 跳转传输 */
    public HistoryClickListener(FileHistoryAdapter adapter, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
    }

    // ===== 主要业务逻辑 =====

    @SuppressWarnings("unchecked")
    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                targetSwitch_0(adapter, position);
                break;
            default:
                targetSwitch_1(adapter, position);
                break;
        }
    }

    private void targetSwitch_0(@NonNull FileHistoryAdapter target, int position){
        /// 显示删除确认对话框
        if(target.listener != null){
            HomeFragmentHolder activity_holder =
                    (HomeFragmentHolder)target.listener;
            // Nothing happens if the dialog is missing or already showing, so repeated taps
            // neither stack dialogs nor replace the pending callback.
            if(activity_holder.homeFragment.hintDialog != null && !activity_holder.homeFragment.hintDialog.isShowing()){
                activity_holder.homeFragment.hintDialog.callback = new DeleteHistoryItemCallback(activity_holder,position);
                activity_holder.homeFragment.hintDialog.show();
            }
        }
    }

    private void targetSwitch_1(@NonNull FileHistoryAdapter target, int position){
        /// 跳转传输

        if (target.listener != null){
            HomeFragmentHolder activity_holder =
                    (HomeFragmentHolder)target.listener;
            TransferBatch record = activity_holder.homeFragment.historyList.get(position);
            // The record's name and path are used as the device name and device id.
            final String portName = record.name;
            final String portDeviceId = record.path;
            // If no device in deviceList matches both name and id, the IP stays empty and the
            // transfer screen is still started.
            String portIP = "";
            for (SubCmdDeviceInfo deviceInfo : (ArrayList<SubCmdDeviceInfo>) AppState.deviceList) {
                if (deviceInfo.getDeviceName().equals(portName) && deviceInfo.getDeviceId().equals(portDeviceId)) {
                    portIP = deviceInfo.getIp();
                    break;
                }
            }
            activity_holder.homeFragment.mainActivity.startActivity(activity_holder.homeFragment.mainActivity.buildTransferIntent(portName, portIP, portDeviceId, false, true));
        }
    }
}
