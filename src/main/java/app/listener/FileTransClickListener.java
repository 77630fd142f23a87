package app.listener;

import android.content.Intent;
import android.view.View;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.util.Objects;

import welnofen.filetransfer.syncdata.adapter.FileTransAdapter;

import app.util.FileUtils;

/**
 * 文件传输列表项的点击监听
 */
public final class FileTransClickListener implements View.OnClickListener {

    // ===== 成员变量 =====
    private final FileTransAdapter adapter;
    /**
     * The path arrays are used only when they hold exactly two elements, and the second element is
     * the path that gets opened.
     */
    private final FileTransAdapter.ViewHolder holder;
    private final boolean sendMode;
    private final String[] sendPaths;
    private final boolean isFolder;
    private final FileInfo fileInfo;
    private final String[] receivePaths;
    private final String defaultPath;

    // ===== 构造函数 =====

    public FileTransClickListener(
            FileTransAdapter adapter,
            FileTransAdapter.ViewHolder holder,
            boolean sendMode,
            String[] sendPaths,
            boolean isFolder,
            FileInfo fileInfo,
            String[] receivePaths,
            String defaultPath
            ) {
        this.adapter = adapter;
        this.holder = holder;
        this.sendMode = sendMode;
        this.sendPaths = sendPaths;
        this.isFolder = isFolder;
        this.fileInfo = fileInfo;
        this.receivePaths = receivePaths;
        this.defaultPath = defaultPath;
    }

    @Override
    public final void onClick(View view) {
        // Throws NullPointerException at once if no adapter was given.
        Objects.requireNonNull(adapter);
        // The send box is checked first and the receive box second. Only when neither is visible
        // does the tap open content.
        if (this.holder.check_send.getVisibility() == View.VISIBLE) {
            boolean isSelected = holder.check_send.isChecked();
            holder.check_send.setChecked(!isSelected);
        }else if(holder.check_receive.getVisibility() == View.VISIBLE){
            boolean isSelected = holder.check_receive.isChecked();
            // Passes the inverted state, so each tap flips the receive box.
            clickKind_1(holder,!isSelected);
        } else {
            if (sendMode) {
                // Any other length does nothing.
                if(sendPaths.length == 2){
                    FileUtils.openPath(adapter.context ,sendPaths[1], true);
                }
            } else {
                if (isFolder) {
                    // Folder type 0 opens the path and type 1 opens the messaging app. Any other
                    // type does nothing.
                    if (fileInfo.getType()==0) {
                        if(receivePaths.length == 2){
                            FileUtils.openPath(adapter.context, receivePaths[1],false);
                        }
                    }else if(fileInfo.getType()==1){
                        // 打开短信应用
                        Intent intent = new Intent("android.intent.action.MAIN");
                        intent.setType("vnd.android-dir/mms-sms");
                        adapter.context.startActivity(intent);
                    }
                } else {
                    // Received items that are not folders open defaultPath.
                    FileUtils.openPath(adapter.context, defaultPath, false);
                }
            }
        }
    }

    // 设置接收勾选框的状态
    private void clickKind_1(FileTransAdapter.ViewHolder holder,boolean isSelected){
        holder.check_receive.setChecked(isSelected);
    }
}
