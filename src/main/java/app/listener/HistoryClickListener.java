/*
 * Handles clicks on a transfer history row. Kind 0 opens the home fragment's hint dialog with a
 * callback bound to the row's position, which deletes that row. Any other kind looks up the
 * history record, searches the discovered devices for a match to get its IP, and starts the
 * transfer activity. Both paths do nothing when the adapter has no listener, and both cast that
 * listener to HomeFragmentHolder.
 */
package app.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;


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
     * Index into homeFragment.historyList, captured at bind time and used by both the delete path
     * and the open path.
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
                confirmDelete(adapter, position);
                break;
            default:
                openTransfer(adapter, position);
                break;
        }
    }

    private void confirmDelete(@NonNull FileHistoryAdapter target, int position){
        /// 显示删除确认对话框
        if(target.listener != null){
            HomeFragmentHolder fragmentHolder =
                    (HomeFragmentHolder)target.listener;
            // Skips the request when the dialog is missing or already visible, so a repeated tap
            // does not replace the pending callback.
            if(fragmentHolder.homeFragment.hintDialog != null && !fragmentHolder.homeFragment.hintDialog.isShowing()){
                fragmentHolder.homeFragment.hintDialog.callback = new DeleteHistoryItemCallback(fragmentHolder,position);
                fragmentHolder.homeFragment.hintDialog.show();
            }
        }
    }

    private void openTransfer(@NonNull FileHistoryAdapter target, int position){
        /// 跳转传输

        if (target.listener != null){
            HomeFragmentHolder fragmentHolder =
                    (HomeFragmentHolder)target.listener;
            // The record's name and path serve as the device name and id that are matched against
            // AppState.deviceList.
            TransferBatch record = fragmentHolder.homeFragment.historyList.get(position);
            final String deviceName = record.name;
            final String deviceId = record.path;
            // Keeps this initial value when no discovered device matches both the name and the id.
            String deviceIp = "";
            for (SubCmdDeviceInfo deviceInfo : AppState.deviceList) {
                if (deviceInfo.getDeviceName().equals(deviceName) && deviceInfo.getDeviceId().equals(deviceId)) {
                    deviceIp = deviceInfo.getIp();
                    break;
                }
            }
            fragmentHolder.homeFragment.mainActivity.startActivity(fragmentHolder.homeFragment.mainActivity.buildTransferIntent(deviceName, deviceIp, deviceId, false, true));
        }
    }
}
