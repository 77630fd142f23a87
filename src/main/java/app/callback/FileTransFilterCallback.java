/*
 * When confirmed, drops each pending file whose path no longer resolves, then marks the activity
 * ready to send. FileTransQueueCallback requires that flag before it sends anything.
 */
package app.callback;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.util.Iterator;

import app.confirm.ConfirmDialog;
import app.util.FileUtils;
import welnofen.filetransfer.syncdata.activity.FileTransActivity;

public class FileTransFilterCallback implements ConfirmDialog.ConfirmDialogListener {

    public final FileTransActivity activity;

    @Override
    public void onConfirm(boolean checked) {
        Iterator<FileInfo> iterator = activity
                .pendingFiles.iterator();

        while (iterator.hasNext()) {
            FileInfo it = iterator.next();
            // An entry is kept if its path names an existing file, an existing directory or an
            // existing URI. It is removed only when all three checks fail.
            if (!FileUtils.isFileExist(it.getFilePath())
                    && !FileUtils.isDirExist(it.getFilePath())
                    && !FileUtils.isUriExist(activity, it.getFilePath())) {
                iterator.remove();
            }
        }
        activity.readyToSend = true;
    }

    @Override
    public void onCancel() {

    }

    public FileTransFilterCallback(FileTransActivity activity) {
        this.activity = activity;
    }
}
