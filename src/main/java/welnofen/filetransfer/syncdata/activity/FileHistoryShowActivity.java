/*
 * Lists the files of one history group handed over through FileHistoryTypeActivity.historyFiles,
 * with tabs for all, received, sent and failed files and a check mode for selecting and deleting
 * them. initView splits the list with classifyFiles. refreshAdapter then rebuilds the adapter for
 * the chosen tab and resets check mode and the shared FileSelection. tabFiles mirrors the list on
 * screen, so select-all works on it. Delete matches the selection by path against allFiles and
 * against the batch at historyPos in the stored history list, then writes that list back. The
 * title-bar back button returns RESULT_OK, so the caller reloads its counts.
 */
package welnofen.filetransfer.syncdata.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.transfer.ui.DeviceTransferActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.listener.HistoryItemListener;

import app.model.TransferBatch;

import app.util.AppUtilsKt;
import app.util.FileSelection;
import app.util.PreferenceUtils;
import app.stack.ActivityStack;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.adapter.FileInfoAdapter;

public class FileHistoryShowActivity extends DeviceTransferActivity {
    @BindView(R.id.fl_back)
    public FrameLayout flBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.rlv_history_show)
    public RecyclerView rlvHistoryShow;
    @BindView(R.id.tv_check)
    public TextView tv_check;
    @BindView(R.id.tv_clear)
    public TextView tv_clear;
    @BindView(R.id.tv_all_select)
    public TextView tv_all_select;
    @BindView(R.id.ll_bottom)
    public LinearLayout ll_bottom;
    @BindView(R.id.ll_top)
    public LinearLayout ll_top;
    @BindView(R.id.tv_type_all)
    public TextView tv_type_all;
    @BindView(R.id.tv_type_receive)
    public TextView tv_type_receive;
    @BindView(R.id.tv_type_send)
    public TextView tv_type_send;
    @BindView(R.id.tv_type_failure)
    public TextView tv_type_failure;

    /**
     * Tab views in screen order. highlightTab walks this list, so initView must build it before
     * any tab is highlighted.
     */
    public List<TextView> typeTabs; //全部、收到、发送、失败数据
    /**
     * Each classifyFiles call replaces these three with new lists, so a reference taken earlier
     * does not see later deletes.
     */
    public List<FileInfo> receiveFiles; //收到的全部数据
    public List<FileInfo> sendFiles; //发送的全部数据
    public List<FileInfo> failureFiles; //失败的全部数据
    /**
     * The same list object as FileHistoryTypeActivity.historyFiles, not a copy, so removing files
     * here also changes that static list.
     */
    public List<FileInfo> allFiles; //总共的数据


    /**
     * Stays 1 unless historyType is 1, which initView turns into a 4-column grid.
     */
    public int spanCount = 1; //图片显示列数
    public int historyPos; //历史第几条信息
    /**
     * Set from KEY_HISTORY_TYPE_POS, which the caller sends as its row position plus one. Row 0
     * there is the image group, so 1 means images.
     */
    public int historyType = 1; //点击类型下标
    /**
     * Only compared against the TYPE_*_INDEX constants. Its value is not a position in typeTabs,
     * where received comes before sent.
     */
    public int currentType = TYPE_ALL_INDEX; //点击哪个类型

    public static final int  TYPE_ALL_INDEX = 0;     //全部类型
    public static final int  TYPE_RECEIVE_INDEX = 2; //收到
    public static final int  TYPE_SEND_INDEX = 1;    //发送
    public static final int  TYPE_FAIL_INDEX = 3;    //失败

    public boolean checkMode = false;//是否是选中模式
    public boolean allSelected = false; //是否是全选
    /**
     * Copy of the list on the current tab. The adapter gets the list itself, not this copy.
     */
    public final List<FileInfo> tabFiles = new ArrayList<>();
    public FileInfoAdapter adapter;

    /**
     * Every tab switch and every delete goes through here. It leaves check mode, clears the shared
     * selection and the select-all state, copies the list into tabFiles, and builds a new adapter
     * and item listener over the given list. Because of this reset, switching tabs drops any
     * selection made on the previous tab.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void refreshAdapter(List<FileInfo> list) {
        checkMode = false;
        updateCheckView();

        allSelected = false;
        tv_all_select.setText(getResources().getString(R.string.select_all));
        FileSelection.getInstance().selectedFiles.clear();
        tabFiles.clear();
        tabFiles.addAll(list);

        adapter = new FileInfoAdapter(this, list, historyType);
        rlvHistoryShow.setAdapter(adapter);
        adapter.listener = new HistoryItemListener(this, list);
    }

    /**
     * Reads the history index and group type from the intent extras and takes the file list from
     * the static field the caller filled before starting this screen. With no extras or an empty
     * list, the tabs, check button and layout manager are left unset and nothing is listed.
     * Otherwise the screen opens on the All tab.
     */
    @Override
    public void initView() {
        flBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.str_history));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            historyPos = bundle.getInt("KEY_HISTORY_POS");
            historyType = bundle.getInt("KEY_HISTORY_TYPE_POS");
            allFiles = FileHistoryTypeActivity.historyFiles;
        }

        if (allFiles != null && allFiles.size() > 0) {
            currentType = TYPE_ALL_INDEX;
            tabFiles.addAll(allFiles);
            tv_check.setVisibility(View.VISIBLE);

            ll_top.setVisibility(View.VISIBLE);
            typeTabs = new ArrayList<>();
            typeTabs.add(tv_type_all);
            typeTabs.add(tv_type_receive);
            typeTabs.add(tv_type_send);
            typeTabs.add(tv_type_failure);
            highlightTab(tv_type_all);
            classifyFiles();

            // For example, historyType 1 (images) gives a grid of 4 columns, and any other group
            // gives a single-column list.
            if (historyType == 1) {
                spanCount = 4;
            }
            GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
            rlvHistoryShow.setLayoutManager(layoutManager);
            refreshAdapter(allFiles);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_history_show;
    }

    /**
     * Handles all eight clickable views wired in the view binding class.
     */
    @OnClick({R.id.fl_back, R.id.tv_check, R.id.tv_clear, R.id.tv_all_select, R.id.tv_type_all, R.id.tv_type_receive, R.id.tv_type_send, R.id.tv_type_failure})
    @SuppressLint("NotifyDataSetChanged")
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                // RESULT_OK makes FileHistoryTypeActivity reload its counts from the stored
                // history in onActivityResult.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_all_select:
                // tabFiles holds every file of the current tab, not only the checked ones, so
                // select-all toggles the whole tab in FileSelection. The contains checks stop a file
                // being added or removed twice. On an empty tab nothing changes, not even the
                // label.
                if (tabFiles.size() > 0) {
                    if (allSelected) {
                        for (FileInfo f : tabFiles) {
                            if (FileSelection.getInstance().contains( f )) {
                                FileSelection.getInstance().removeFile( f );
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        for (FileInfo f : tabFiles) {
                            if (!FileSelection.getInstance().contains( f )) {
                                FileSelection.getInstance().addFile( f );
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    allSelected = !allSelected;
                    tv_all_select.setText(allSelected ? getResources().getString(R.string.deselect_all) : getResources().getString(R.string.select_all));
                }
                break;
            // Turning check mode on or off empties the selection either way and resets the label.
            // notifyDataSetChanged redraws the items after the selection was emptied.
            case R.id.tv_check:
                tv_all_select.setText(getResources().getString(R.string.select_all));
                FileSelection.getInstance().selectedFiles.clear();
                adapter.notifyDataSetChanged();

                checkMode = !checkMode;
                updateCheckView();
                break;

            case R.id.tv_type_all:
                currentType = TYPE_ALL_INDEX;

                // Each tab click copies its own list into tabFiles, so select-all acts on
                // that tab only.
                tabFiles.clear();
                tabFiles.addAll(allFiles);

                highlightTab(tv_type_all);
                refreshAdapter(allFiles);
                break;
            case R.id.tv_type_receive:
                currentType = TYPE_RECEIVE_INDEX;

                tabFiles.clear();
                tabFiles.addAll(receiveFiles);

                highlightTab(tv_type_receive);
                refreshAdapter(receiveFiles);
                break;
            case R.id.tv_type_send:
                currentType = TYPE_SEND_INDEX;

                tabFiles.clear();
                tabFiles.addAll(sendFiles);

                highlightTab(tv_type_send);
                refreshAdapter(sendFiles);
                break;
            case R.id.tv_type_failure:
                currentType = TYPE_FAIL_INDEX;

                tabFiles.clear();
                tabFiles.addAll(failureFiles);

                highlightTab(tv_type_failure);
                refreshAdapter(failureFiles);
                break;

            case R.id.tv_clear:
                // The selection lives in the FileSelection map and only its values are used. Files
                // are matched to them by path, not by object.
                List<Map.Entry<?, FileInfo>> list = new ArrayList<>( FileSelection.getInstance().selectedFiles.entrySet());

                List<FileInfo> toRemove = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    toRemove.add(list.get(i).getValue());
                }

                // 找到已删除的文件并删除
                if (toRemove.size() > 0) {
                    Iterator<FileInfo> allIterator = allFiles.iterator();
                    while (allIterator.hasNext()) {
                        FileInfo info = allIterator.next();
                        for (FileInfo p : toRemove) {
                            if (info.getFilePath().equals(p.getFilePath())) {
                                allIterator.remove();
                            }
                        }
                    }

                    classifyFiles();
                    if (currentType == TYPE_ALL_INDEX) {
                        refreshAdapter(allFiles);
                    } else if (currentType == TYPE_RECEIVE_INDEX) {
                        refreshAdapter(receiveFiles);
                    } else if (currentType == TYPE_SEND_INDEX) {
                        refreshAdapter(sendFiles);
                    } else if (currentType == TYPE_FAIL_INDEX) {
                        refreshAdapter(failureFiles);
                    }

                    // The same paths are then removed from the batch at historyPos in the stored
                    // history. refreshAdapter has already cleared the selection and the label, so
                    // the early returns below skip only this saving step.
                    List<TransferBatch> recordList = PreferenceUtils.getList(this, "KEY_HISTORY_LIST");
                    if (recordList == null || recordList.size() <= 0) return;
                    if (recordList.size() <= historyPos) return;
                    TransferBatch batch = recordList.get(historyPos);
                    List<FileInfo> files = batch.files;
                    if (files == null || files.size() <= 0) return;
                    Iterator<FileInfo> fileInfoIterator = files.iterator();
                    while (fileInfoIterator.hasNext()) {
                        FileInfo info = fileInfoIterator.next();
                        for (FileInfo p : toRemove) {
                            if (info.getFilePath().equals(p.getFilePath())) {
                                fileInfoIterator.remove();
                            }
                        }
                    }

                    // The batch is replaced rather than edited. Its name and path are kept, its
                    // timestamp is set to now, and it goes back at the same index so historyPos
                    // stays valid.
                    TransferBatch updatedBatch = new TransferBatch(batch.name, batch.path, AppUtilsKt.currentDateFormatted("yyyy-MM-dd HH:mm:ss"), files);
                    recordList.remove(historyPos);
                    recordList.add(historyPos, updatedBatch);
                    PreferenceUtils.putList(this, "KEY_HISTORY_LIST", recordList);
                } else {
                    AppUtilsKt.showToast(this, getResources().getString(R.string.str_please_select_your_data_del));
                }
                FileSelection.getInstance().selectedFiles.clear();
                tv_all_select.setText(getResources().getString(R.string.select_all));

                break;
        }
    }

    /**
     * Unlike the back button in the title bar, the system back key also calls ActivityStack's
     * finishAll after finishing.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        ActivityStack.getInstance().finishAll();
    }

    @Override
    public void onDestroy() {
        // The FileSelection instance is shared through getInstance(), so the selection is emptied
        // here or it would carry over to the next screen.
        FileSelection.getInstance().selectedFiles.clear();
        super.onDestroy();
    }

    /**
     * 整理全部数据到收到、发送、失败数据
     */
    public final void classifyFiles() {
        // Builds fresh lists on each call, so it always reads allFiles as it stands after any
        // deletion.
        receiveFiles = new ArrayList<>();
        sendFiles = new ArrayList<>();
        failureFiles = new ArrayList<>();

        for (FileInfo info : allFiles) {
            // A failed state wins over direction, so a failed received file shows only under
            // failure. A file that is neither failed, received nor sent shows only under All.
            if (info.getState() == FileInfo.STATE_SEND_FAILED || info.getState() == FileInfo.STATE_RECEIVE_FAILED) {
                failureFiles.add(info);
            } else if (info.getType() == FileInfo.TYPE_TRANS_RECEIVED) {
                receiveFiles.add(info);
            } else if (info.getType() == FileInfo.TYPE_TRANS_SENT) {
                sendFiles.add(info);
            }
        }
    }

    /**
     * The bottom bar shows only in check mode.
     */
    public final void updateCheckView() {
        tv_check.setText(checkMode ? getResources().getString(R.string.history_uncheck) : getResources().getString(R.string.history_check));
        ll_bottom.setVisibility(checkMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets every tab to the normal color, then colors the given one. Each caller passes one of
     * the four tabs, so exactly one tab stays highlighted.
     */
    public final void highlightTab(TextView selectedTab) {
        for (TextView tab : typeTabs) {
            tab.setTextColor(getResources().getColor(R.color.color_text_n));
        }
        selectedTab.setTextColor(getResources().getColor(R.color.color_text_s));
    }
}
