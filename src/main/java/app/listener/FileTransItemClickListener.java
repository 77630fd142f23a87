/*
 * Handles a tap on one row of the file-transfer list. When a send or receive checkbox is visible,
 * the tap flips it. Otherwise the row's content is opened: a contact path, a message path or the
 * messaging app, or a plain file path, chosen by the flags and FileInfo given when the listener
 * was built. Every input is fixed per row at construction, so a row that changes kind needs a new
 * listener.
 */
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
public final class FileTransItemClickListener implements View.OnClickListener {

    // ===== 成员变量 =====
    private final FileTransAdapter adapter;
    /**
     * The path arrays are used only when they hold exactly two elements, and the second element is
     * the path that gets opened.
     */
    private final FileTransAdapter.ViewHolder holder;
    /**
     * Picks the contact branch. It is tested before isSms, so a row with both flags set is treated
     * as a contact.
     */
    private final boolean isContact;
    private final String[] contactPhones;
    private final boolean isSms;
    /**
     * Read only for message rows, to tell a received message from a sent one.
     */
    private final FileInfo fileInfo;
    private final String[] smsPhones;
    /**
     * Opened for every row that is neither a contact nor a message.
     */
    private final String filePath;

    // ===== 构造函数 =====

    public FileTransItemClickListener(
            FileTransAdapter adapter,
            FileTransAdapter.ViewHolder holder,
            boolean isContact,
            String[] contactPhones,
            boolean isSms,
            FileInfo fileInfo,
            String[] smsPhones,
            String filePath
            ) {
        this.adapter = adapter;
        this.holder = holder;
        this.isContact = isContact;
        this.contactPhones = contactPhones;
        this.isSms = isSms;
        this.fileInfo = fileInfo;
        this.smsPhones = smsPhones;
        this.filePath = filePath;
    }

    @Override
    public final void onClick(View view) {
        // Throws NullPointerException at once if no adapter was given.
        Objects.requireNonNull(adapter);
        // The send box is checked first and the receive box second. Only when neither is visible
        // does the tap open content.
        if (this.holder.check_send.getVisibility() == View.VISIBLE) {
            // The send box is flipped directly, while the receive box goes through
            // setReceiveChecked.
            boolean isSelected = holder.check_send.isChecked();
            holder.check_send.setChecked(!isSelected);
        }else if(holder.check_receive.getVisibility() == View.VISIBLE){
            boolean isSelected = holder.check_receive.isChecked();
            // Passes the inverted state, so each tap flips the receive box.
            setReceiveChecked(holder,!isSelected);
        } else {
            if (isContact) {
                // Any other length does nothing.
                if(contactPhones.length == 2){
                    // Contacts pass true as the last argument; the message and file branches pass
                    // false.
                    FileUtils.openPath(adapter.context ,contactPhones[1], true);
                }
            } else {
                if (isSms) {
                    // A received message (type 0) opens the path and a sent one (type 1) opens
                    // the messaging app. Any other type does nothing.
                    if (fileInfo.getType()==FileInfo.TYPE_TRANS_RECEIVED) {
                        if(smsPhones.length == 2){
                            FileUtils.openPath(adapter.context, smsPhones[1],false);
                        }
                    }else if(fileInfo.getType()==FileInfo.TYPE_TRANS_SENT){
                        // 打开短信应用
                        Intent intent = new Intent("android.intent.action.MAIN");
                        intent.setType("vnd.android-dir/mms-sms");
                        // Only sent messages open the messaging app; smsPhones is not used for
                        // them.
                        adapter.context.startActivity(intent);
                    }
                } else {
                    // Items that are neither contacts nor messages open filePath.
                    FileUtils.openPath(adapter.context, filePath, false);
                }
            }
        }
    }

    // 设置接收勾选框的状态
    private void setReceiveChecked(FileTransAdapter.ViewHolder holder,boolean isSelected){
        holder.check_receive.setChecked(isSelected);
    }
}
