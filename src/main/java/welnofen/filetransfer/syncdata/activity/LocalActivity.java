/*
 * Lists the local file categories with their item counts and refreshes the counts while the lists
 * in AppState are filled. Each resume sends message 2 to the handler, which starts a single
 * RefreshTask. That task rebuilds the adapter every second and stops once ScanController reports
 * media, files and apps ready. The platform extra read in initView decides whether the short or
 * full category arrays are used, so names, icons and counts must stay in the same order. onDestroy
 * cancels the pending task.
 */
package welnofen.filetransfer.syncdata.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.callback.LocalItemClickListener;
import app.callback.SizeLabelBuilder;
import app.state.AppState;
import app.transfer.ui.DeviceTransferActivity;
import app.util.FileSelection;
import app.util.ScanController;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.adapter.LocalAdapter;

public class LocalActivity extends DeviceTransferActivity {
    public static final int DEFAULT_STATE = 0;

    @BindView(R.id.rlv_file_type)
    public RecyclerView rlvFileType;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.fl_back)
    public FrameLayout fl_back;

    public List<String> fileTypeNames;

    public boolean isIosPlatform;


    /**
     * Does nothing when there is no settings dialog or it is already showing. The message is the
     * given text followed by the settings string resource.
     */
    public final void showMessageDialog(String title){
        if (settingsDialog != null) {
            if (!settingsDialog.isShowing()) {
                this.settingsDialog.params.message = title+getResources().getString(R.string.dialog_settings_msg);
                this.settingsDialog.show();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_local;
    }

    public int tabIndex = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the counter and removing the task stops the refresh loop, which would
        // otherwise keep posting itself on the handler after the screen is gone.
        refreshCount = 0;
        if (refreshTask != null) {
            handler.removeCallbacks(refreshTask);
            refreshTask = null;
        }
    }

    /**
     * Non-null while the refresh loop runs; the handler checks it so that it never starts a second
     * loop.
     */
    public RefreshTask refreshTask;

    @Override
    public void initView() {
        // The selection is a shared singleton, so it is emptied every time this screen is built.
        FileSelection.getInstance().selectedFiles.clear();
        tvTitle.setText(getResources().getString(R.string.str_local));
        fl_back.setVisibility(View.VISIBLE);
        // Defaults to false, so callers that omit the extra get the full category list.
        this.isIosPlatform = getIntent().getBooleanExtra("KEY_PLATFORM_IS_IOS", false);
        this.fileTypeNames = new ArrayList<>();
        if (this.isIosPlatform) {
            for (int id : AppState.shortCategoryNames) {
                this.fileTypeNames.add(getResources().getString(id));
            }
        } else {
            for (int id : AppState.categoryNames) {
                this.fileTypeNames.add(getResources().getString(id));
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rlvFileType.setLayoutManager(layoutManager);
    }

    /**
     * Counts resumes so that only the first one refreshes without a delay.
     */
    public int resumeCount = 0;

    @Override
    public void onResume() {
        super.onResume();
        // The first resume refreshes immediately, and every later resume waits 1000 ms.
        handler.sendEmptyMessageDelayed(2, resumeCount == 0 ? 0 : 1000);
        resumeCount++;
    }

    public int refreshCount = 0;
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                // A resume while the loop is still running posts nothing new, so only one
                // RefreshTask keeps posting itself.
                if (refreshTask == null) {
                    refreshTask = new RefreshTask();
                    handler.post(refreshTask);
                }
            }
        }
    };

    // Rebuilds the category list every second until all scans have finished.
    public class RefreshTask implements Runnable {
        @Override
        public void run() {
            ArrayList<String> fileTypeNums = new ArrayList<>();
            String str_item = getResources().getString(R.string.str_item);
            // Each entry is either an item-count label or, when the permission is missing, the
            // permission error string. Photos, videos and contacts are always listed, which gives
            // 3 entries in iOS mode and 7 otherwise.
            fileTypeNums.add(AppState.storageGranted ? SizeLabelBuilder.appendListSize((ArrayList) AppState.photoList, new StringBuilder(), str_item) : getResources().getString(R.string.error_permission));
            fileTypeNums.add(AppState.storageGranted ? AppState.videoList.size() + str_item : getResources().getString(R.string.error_permission));
            fileTypeNums.add(AppState.contactsGranted ? SizeLabelBuilder.appendListSize((ArrayList) AppState.contactList, new StringBuilder(), str_item) : getResources().getString(R.string.error_permission));
            if (!isIosPlatform) {
                fileTypeNums.add(AppState.storageGranted ? AppState.musicList.size() + str_item : getResources().getString(R.string.error_permission));
                fileTypeNums.add(AppState.storageGranted ? SizeLabelBuilder.appendListSize((ArrayList) AppState.fileList, new StringBuilder(), str_item) : getResources().getString(R.string.error_permission));
                fileTypeNums.add(AppState.storageGranted ? SizeLabelBuilder.appendListSize((ArrayList) AppState.apkList, new StringBuilder(), str_item) : getResources().getString(R.string.error_permission));
                fileTypeNums.add(AppState.storageGranted ? SizeLabelBuilder.appendListSize((ArrayList) AppState.zipList, new StringBuilder(), str_item) : getResources().getString(R.string.error_permission));
            }

            // Icons follow the same platform choice as the names, so the three lists line up by
            // position in the adapter.
            List<Integer> fileTypeIcons = Arrays.asList(isIosPlatform ? AppState.shortCategoryIcons : AppState.categoryIcons);

            // A new adapter is set on every tick, so the counts shown follow the lists as they
            // grow.
            LocalAdapter adapter = new LocalAdapter(LocalActivity.this, fileTypeIcons, fileTypeNames, fileTypeNums);
            rlvFileType.setAdapter(adapter);
            adapter.listener = new LocalItemClickListener(LocalActivity.this);

            // The next tick is posted before the stop check, so stopping below has to remove this
            // callback again.
            handler.postDelayed(this, 1000);
            refreshCount++;


            // On the sixth tick, stop if scanning is done; otherwise check again on the next tick.
            try {
                // Worked trace: ticks run at 0, 1, 2 and so on seconds. The run that makes
                // refreshCount 6 checks the flags. If any scan is unfinished, the count drops back
                // to 5, so every later tick checks again until all three flags are true.
                if (refreshCount == 6) {
                    if (ScanController.mediaReady && ScanController.filesReady && ScanController.appsReady) {
                        // Resetting to 0 and clearing refreshTask let the next resume start a
                        // fresh loop.
                        refreshCount = 0;
                        if (refreshTask != null) {
                            handler.removeCallbacks(refreshTask);
                            refreshTask = null;
                        }
                    } else {
                        refreshCount--;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick({R.id.fl_back})
    public void onClick(View view) {
        // Closes the screen; the back frame is the only view bound to this method.
        this.finish();
    }
}
