/*
 * When confirmed, sends the first pending file and removes it from the queue. This happens only if
 * the queue is not empty and FileTransFilterCallback has set readyToSend, so each confirmation
 * sends at most one file.
 */
package app.callback;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.util.Iterator;

import app.confirm.ConfirmDialog;
import welnofen.filetransfer.syncdata.activity.FileTransActivity;

public class FileTransQueueCallback implements ConfirmDialog.ConfirmDialogListener {

    public final FileTransActivity activity;

    @Override
    public void onConfirm(boolean checked) {
        int size = activity
                .pendingFiles.size();
        if ((size > 0) && (activity.readyToSend)) {
            Iterator<FileInfo> iterator = activity.pendingFiles.iterator();

            // Send only the first pending file
            while (iterator.hasNext()) {
                FileInfo it = iterator.next();
                activity.sendFile(it);
                // The entry leaves the queue only after sendFile returns, and it is removed
                // through the iterator.
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public void onCancel() {

    }

    public FileTransQueueCallback(FileTransActivity activity) {
        this.activity = activity;
    }
}
