/*
 * Handles the answer to a confirmation dialog for one transfer-history entry. Confirming always
 * drops the entry from the fragment's history list, its adapter and the saved preferences. When
 * the dialog's checkbox is ticked, it first deletes the data behind each file in the entry:
 * contact entries are removed from the contacts provider by display name, SMS entries are left
 * alone, and anything else is deleted from disk as a file or a folder.
 */
package welnofen.filetransfer.syncdata.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.io.File;

import welnofen.filetransfer.syncdata.R;

import app.util.FileUtils;
import app.util.PreferenceUtils;

import app.confirm.ConfirmDialog;

/**
 * @ClassName: DeleteHistoryItemCallback
 * @Description: DeleteHistoryItemCallback：删除传输历史的消息回调
 */
public class DeleteHistoryItemCallback
        implements ConfirmDialog.ConfirmDialogListener {
    public final HomeFragmentHolder holder;

    /**
     * Index into historyList of the entry to delete. The removal below is by index, so it must
     * still point at that entry when onConfirm runs.
     */
    public final int position;

    public DeleteHistoryItemCallback(HomeFragmentHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    /**
     * Cancelling leaves the history list, adapter and saved preferences untouched.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm(boolean isChecked) {
        if (isChecked) {
            for (FileInfo fileInfo : holder.homeFragment.historyList.get(position).files) {
                if (FileUtils.isContact(holder.homeFragment.mainActivity, fileInfo.getFilePath())) {
                    // The text of the file name before the first match of the separator resource
                    // becomes the display name; split treats that resource string as a regular
                    // expression.
                    String[] contactTag = fileInfo.getName().split(holder.
                            homeFragment.requireContext().getString(R.string.str_normal_udid));
                    String displayName = contactTag[0];
                    Context context = holder.homeFragment.mainActivity;
                    Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
                    ContentResolver resolver = context.getContentResolver();
                    Cursor contactCursor = resolver.query(uri, new String[]{ContactsContract.CommonDataKinds.Phone._ID},
                            ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[]{displayName}, null);
                    if (contactCursor != null) {
                        if (contactCursor.moveToFirst()) {
                            // The raw contact id is read before the raw-contact delete below,
                            // because the data-table delete that follows still needs it.
                            int id = contactCursor.getInt(0);
                            resolver.delete(uri, ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[]{displayName});
                            uri = Uri.parse("content://com.android.contacts/data");
                            resolver.delete(uri, ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[]{id + ""});
                        }
                        contactCursor.close();
                    }
                } else if (FileUtils.isSms(holder.homeFragment.mainActivity, fileInfo.getFilePath())) {
                } else {
                    String path = fileInfo.getFilePath();
                    File file = new File(path);
                    if (file.exists()) {
                        if (file.isFile()) {
                            FileUtils.deleteFile(path);
                        } else {
                            FileUtils.deleteDirectory(path);
                        }
                    }
                }
            }
        }
        // Runs whether or not the box was ticked. The item is removed from the list before
        // notifyItemRemoved so the adapter's count already matches, then the shortened list is
        // saved under KEY_HISTORY_LIST.
        holder.homeFragment.historyList.remove(position);
        holder.homeFragment.historyAdapter.notifyItemRemoved(position);
        PreferenceUtils.putList(holder.homeFragment.mainActivity, "KEY_HISTORY_LIST", holder.homeFragment.historyList);
        holder.homeFragment.refreshHistory();
    }
}
