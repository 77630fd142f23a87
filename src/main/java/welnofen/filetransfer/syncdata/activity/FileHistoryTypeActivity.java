/*
 * Shows one stored transfer batch, chosen by KEY_HISTORY_POS, as category rows with a file count
 * on each. showCategories sorts the batch's files by path into groups and builds the adapter.
 * Tapping a row puts that group in the static historyFiles and opens FileHistoryShowActivity with
 * the row position plus one. In check mode, checking rows adds whole groups to selectedFiles, and
 * delete removes those paths from the batch and saves the history list back. When the detail
 * screen returns RESULT_OK, the batch is read again and the rows are rebuilt.
 */
package welnofen.filetransfer.syncdata.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.transfer.ui.DeviceTransferActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrotor.lib_tool.bean.FileInfo;

import app.state.AppState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.model.TransferBatch;

import app.util.AppUtilsKt;
import app.util.FileUtils;
import app.util.PreferenceUtils;
import app.stack.ActivityStack;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.adapter.LocalAdapter;

public class FileHistoryTypeActivity extends DeviceTransferActivity  {
    @BindView(R.id.fl_back)
    public FrameLayout flBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.rlv_history_type)
    public RecyclerView rlvHistoryType;
    @BindView(R.id.tv_check)
    public TextView tv_check;
    @BindView(R.id.tv_del)
    public TextView tv_del;

    /**
     * Written just before FileHistoryShowActivity starts and read there in initView. The receiving
     * screen keeps this same list object, so deletes made there change it.
     */
    public static List<FileInfo> historyFiles; //历史对应条目下数据 状态
    /**
     * Index into the stored history list. It defaults to 0 when the intent lacks the extra.
     */
    public int historyPos;

    /**
     * Filled by onCheckChanged with whole groups. showCategories empties it when it ends check
     * mode.
     */
    public final List<FileInfo> selectedFiles = new ArrayList<>();
    public boolean checkMode = false; //是否是选中模式
    public LocalAdapter adapter;
    /**
     * Row labels resolved once from AppState.categoryNames, in the same order as the icons and as
     * the groups built in showCategories.
     */
    public List<String> typeNames;

    @Override
    public void initView() {
        flBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.str_history));
        tv_check.setVisibility(View.VISIBLE);
        typeNames = new ArrayList<>();
        for (int i : AppState.categoryNames) {
            typeNames.add(getResources().getString(i));
        }

        historyPos = getIntent().getIntExtra("KEY_HISTORY_POS", 0);
        List<TransferBatch> recordList = PreferenceUtils.getList(this, "KEY_HISTORY_LIST");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rlvHistoryType.setLayoutManager(layoutManager);
        // With no stored list, no rows are built and adapter is never created.
        if (recordList != null) {
            TransferBatch batch = recordList.get(historyPos);
            showCategories(batch.files);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_history_type;
    }

    @OnClick({R.id.fl_back, R.id.tv_check, R.id.tv_del})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_check: //选中
                checkMode = !checkMode;
                updateCheckView();
                break;
            case R.id.tv_del:
                // The delete works on the stored list, loaded fresh here, not on the groups, and
                // matches files by path. The break removes each stored file at most once, even if
                // several selected files share its path.
                if (selectedFiles.size() > 0) {
                    List<TransferBatch> recordList = PreferenceUtils.getList(this, "KEY_HISTORY_LIST");
                    if (recordList == null || recordList.size() <= 0) return;
                    if (recordList.size() <= historyPos) return;
                    TransferBatch batch = recordList.get(historyPos);
                    List<FileInfo> files = batch.files;
                    if (files == null || files.size() <= 0) return;
                    Iterator<FileInfo> fileInfoIterator = files.iterator();
                    while (fileInfoIterator.hasNext()) {
                        FileInfo info = fileInfoIterator.next();
                        for (FileInfo p : selectedFiles) {
                            if (info.getFilePath().equals(p.getFilePath())) {
                                fileInfoIterator.remove();
                                break;
                            }
                        }
                    }

                    // showCategories recounts from the trimmed list. Through its reset it also
                    // leaves check mode and empties selectedFiles, all before the list is saved.
                    showCategories(files);
                    // The batch is replaced at the same index with a new timestamp, so historyPos
                    // still points at it.
                    TransferBatch updatedBatch = new TransferBatch(batch.name, batch.path, AppUtilsKt.currentDateFormatted("yyyy-MM-dd HH:mm:ss"), files);
                    recordList.remove(historyPos);
                    recordList.add(historyPos, updatedBatch);
                    PreferenceUtils.putList(this, "KEY_HISTORY_LIST", recordList);
                } else {
                    AppUtilsKt.showToast(this, getResources().getString(R.string.str_please_select_your_data_del));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        ActivityStack.getInstance().finishAll();
    }

    /**
     * Rebuilds the whole adapter from a file list, so it serves both the first display and every
     * refresh. Each call also ends check mode and clears selectedFiles. It must set adapter before
     * updateCheckView runs, because updateCheckView uses it.
     */
    public final void showCategories(List<FileInfo> files) {
        List<FileInfo> imgFiles = new ArrayList<>();
        List<FileInfo> videoFiles = new ArrayList<>();
        List<FileInfo> contactFiles = new ArrayList<>();
        List<FileInfo> audioFiles = new ArrayList<>();
        List<FileInfo> docFiles = new ArrayList<>();
        List<FileInfo> archiveFiles = new ArrayList<>();
        List<FileInfo> apkFiles = new ArrayList<>();
        List<FileInfo> smsFiles = new ArrayList<>();
        for (FileInfo media : files) {
            // The first matching check wins, so the order of these checks decides a file's
            // category. Contacts and SMS are tested last and need a Context. A file matching none is
            // left out of every count.
            if (FileUtils.isImage(media.getFilePath())) {
                imgFiles.add(media);
            } else if (FileUtils.isVideo(media.getFilePath())) {
                videoFiles.add(media);
            } else if (FileUtils.isAudio(media.getFilePath())) {
                audioFiles.add(media);
            } else if (FileUtils.isDocument(media.getFilePath())) {
                docFiles.add(media);
            } else if (FileUtils.isZip(media.getFilePath())) {
                archiveFiles.add(media);
            } else if (FileUtils.isApp(media.getFilePath())) {
                apkFiles.add(media);
            } else if (FileUtils.isContact(this, media.getFilePath())) {
                contactFiles.add(media);
            } else if (FileUtils.isSms(this, media.getFilePath())) {
                smsFiles.add(media);
            }
        }
        String str_item = getResources().getString(R.string.str_item);
        // Counts and groups must keep the same order as AppState.categoryIcons and
        // categoryNames, because the clicked position indexes groups directly. For example, 3
        // images give "3" followed by str_item in the first row.
        List<String> categoryTotal = new ArrayList<>();
        String image =  imgFiles.size() + str_item;
        String video = videoFiles.size() + str_item;
        String contact = contactFiles.size() + str_item;
        String audio = audioFiles.size() + str_item;
        String document = docFiles.size() + str_item;
        String zip = archiveFiles.size() + str_item;
        String apk = apkFiles.size() + str_item;
        categoryTotal.add(image);
        categoryTotal.add(video);
        categoryTotal.add(contact);
        categoryTotal.add(audio);
        categoryTotal.add(document);
        categoryTotal.add(apk);
        categoryTotal.add(zip);

        // 将文件信息转存到static 文件
        final List<List<FileInfo>> groups = new ArrayList<>();
        groups.add(imgFiles);
        groups.add(videoFiles);
        groups.add(contactFiles);
        groups.add(audioFiles);
        groups.add(docFiles);
        groups.add(apkFiles);
        groups.add(archiveFiles);

        adapter = new LocalAdapter(this, Arrays.asList(AppState.categoryIcons), typeNames, categoryTotal);
        rlvHistoryType.setAdapter(adapter);
        // The listener captures groups from this call, so a click after a refresh reads the groups
        // of that refresh.
        adapter.listener = new LocalAdapter.ItemActionListener() {
            @Override
            public void onItemClick(int position) {
                historyFiles = groups.get(position);

                Intent intent = new Intent( FileHistoryTypeActivity.this, FileHistoryShowActivity.class );
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_HISTORY_POS", historyPos);
                // Position plus one: tapping the image row, position 0, sends 1, which
                // FileHistoryShowActivity shows as a 4-column grid.
                bundle.putInt("KEY_HISTORY_TYPE_POS", position+1);
                intent.putExtras( bundle );
                // Request code 275 is matched in onActivityResult.
                startActivityForResult( intent , 275);
            }

            @Override
            public void onCheckChanged(int position, boolean isSelected) {
                if (isSelected) {
                    selectedFiles.addAll(groups.get(position));
                } else {
                    selectedFiles.removeAll(groups.get(position));
                }
            }
        };

        checkMode = false;
        selectedFiles.clear();
        updateCheckView();
    }

    /**
     * Switches the label, the adapter's edit mode and the delete button together. It needs adapter
     * to be set already.
     */
    public final void updateCheckView() {
        tv_check.setText(checkMode ? getResources().getString(R.string.history_uncheck) : getResources().getString(R.string.history_check));
        adapter.editMode = checkMode;
        adapter.notifyDataSetChanged();
        if (checkMode) {
            tv_del.setVisibility(View.VISIBLE);
        } else {
            tv_del.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        // Only a RESULT_OK return from the detail screen reloads the rows. The batch read at
        // historyPos is the one last saved, so it includes deletes made on the detail screen.
        if (resultCode == RESULT_OK && requestCode == 275) {
            List<TransferBatch> recordList = PreferenceUtils.getList(this, "KEY_HISTORY_LIST");
            if (recordList == null) return;

            TransferBatch batch = recordList.get(historyPos);
            if (null != batch) {
                showCategories(batch.files);
            }
        }
    }
}
