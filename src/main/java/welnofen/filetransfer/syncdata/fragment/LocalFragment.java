/*
 * Shows local storage: device name, free and total space of the data partition, a used/free bar, a
 * bar split by file category, and a list of seven categories whose subtitles give counts or a
 * permission error. Category data comes from static AppState lists and ScanController flags, which
 * this fragment only reads. Resuming or being unhidden queues handler message 1, which starts one
 * PollingRefresher. The poller rebuilds the list each second and, once all three scan flags are
 * set, draws the category bar and stops. Tapping a row either asks for the missing permission or
 * opens FileChooseActivity for that category.
 */
package welnofen.filetransfer.syncdata.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.BaseFragment;
import app.permission.callback.ContactsPermissionCallback;
import app.permission.callback.ReadPermissionCallback;
import app.permission.callback.MediaPermissionCallback;
import app.callback.SizeLabelBuilder;
import app.state.AppState;
import app.util.AppUtilsKt;
import app.util.PermissionUtils;
import app.util.ScanController;

import butterknife.BindView;

import com.github.dfqin.grantor.PermissionsUtil;
import com.jalrotor.lib_tool.bean.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.FileChooseActivity;
import welnofen.filetransfer.syncdata.activity.MainActivity;
import welnofen.filetransfer.syncdata.adapter.LocalAdapter;

public class LocalFragment extends BaseFragment {

    @BindView(R.id.view_use)
    public LinearLayout view_use;
    @BindView(R.id.view_jpg)
    public View view_jpg;
    @BindView(R.id.view_mp4)
    public View view_mp4;
    @BindView(R.id.view_mp3)
    public View view_mp3;
    @BindView(R.id.view_doc)
    public View view_doc;
    @BindView(R.id.view_app)
    public View view_app;
    @BindView(R.id.view_other)
    public View view_other;
    @BindView(R.id.view_free)
    public View view_free;
    @BindView(R.id.view_zip)
    public View view_zip;
    @BindView(R.id.tv_device_name)
    public TextView tvDeviceName;
    @BindView(R.id.tv_space)
    public TextView tvSpace;
    @BindView(R.id.rlv_local)
    public RecyclerView rlvLocal;

    public static final int DEFAULT_STATE = 0;

    /**
     * Row position of the last opened category; it is passed on as KEY_SKIP_TYPE after adding 1.
     */
    public int selectedType = 0;
    public MainActivity activity;
    public List<String> itemTitles;

    /**
     * Set in initViews in GB×1024 units; usedSpace is the whole from which updateStorageBars
     * subtracts the category sums.
     */
    public long usedSpace, freeSpace;
    /**
     * MB totals per category, recomputed from zero on each calculateCategories call.
     */
    public long jpgSize, mp3Size, mp4Size, docSize, appSize, zipSize;

    /**
     * Ticks of the running poller; the count is checked at 6 and reset to 0 when the poller stops.
     */
    public int tickCount = 0;
    public PollingRefresher refreshTask;

    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment, so the
     * refresher posted here runs on that thread. Message 1 starts a poller only when none is
     * running. onResume and onHiddenChanged can both queue the message, and the second arrival
     * finds refreshTask set and does nothing.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (LocalFragment.this.refreshTask == null) {
                    LocalFragment.this.refreshTask = new LocalFragment.PollingRefresher();
                    handler.post(LocalFragment.this.refreshTask);
                }
            }
        }
    };

    /**
     * Adds up byte sizes per category, then converts to whole MB by integer division, e.g.
     * 3,500,000 bytes → 3. Each call sums afresh from zero.
     */
    private void calculateCategories() {
        jpgSize = mp4Size = mp3Size = docSize = appSize = zipSize = 0;
        // A null list leaves its size at 0, so that category's bar gets no weight.
        if (AppState.photoList != null) {
            for (FileInfo item : AppState.photoList) {
                jpgSize += item.getSize();
            }
            jpgSize = jpgSize / 1024 / 1024;
        }
        if (AppState.videoList != null) {
            for (FileInfo item : AppState.videoList) {
                mp4Size += item.getSize();
            }
            mp4Size = mp4Size / 1024 / 1024;
        }
        if (AppState.musicList != null) {
            for (FileInfo item : AppState.musicList) {
                mp3Size += item.getSize();
            }
            mp3Size = mp3Size / 1024 / 1024;
        }
        if (AppState.fileList != null) {
            for (FileInfo item : AppState.fileList) {
                docSize += item.getSize();
            }
            docSize = docSize / 1024 / 1024;
        }
        if (AppState.apkList != null) {
            for (FileInfo item : AppState.apkList) {
                appSize += item.getSize();
            }
            appSize = appSize / 1024 / 1024;
        }
        if (AppState.zipList != null) {
            for (FileInfo item : AppState.zipList) {
                zipSize += item.getSize();
            }
            zipSize = zipSize / 1024 / 1024;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_local;
    }

    /**
     * Sizes the seven category views of the stacked bar. PollingRefresher calls it only after the
     * three ScanController flags are set.
     */
    public static void updateStorageBars(LocalFragment fragment) {
        fragment.calculateCategories();

        // This is the used space that no category accounts for. Example: usedSpace 90112 with
        // category sums 20000, 8000, 3000, 1000, 2000 and 1112 (35112 together) gives otherSize
        // 55000.
        long otherSize = fragment.usedSpace - fragment.jpgSize - fragment.mp4Size - fragment.mp3Size - fragment.docSize - fragment.appSize
                - fragment.zipSize;
        fragment.view_jpg.setVisibility(View.VISIBLE);
        fragment.view_mp4.setVisibility(View.VISIBLE);
        fragment.view_mp3.setVisibility(View.VISIBLE);
        fragment.view_doc.setVisibility(View.VISIBLE);
        fragment.view_app.setVisibility(View.VISIBLE);
        fragment.view_zip.setVisibility(View.VISIBLE);
        fragment.view_other.setVisibility(View.VISIBLE);
        // A width of 0 with a weight makes the LinearLayout split its width in proportion to the
        // weights, so each view's share follows its MB total. The long is widened to the float
        // weight.
        LinearLayout.LayoutParams jpgParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, fragment.jpgSize);
        fragment.view_jpg.setLayoutParams(jpgParams);
        LinearLayout.LayoutParams mp4Params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, fragment.mp4Size);
        fragment.view_mp4.setLayoutParams(mp4Params);
        LinearLayout.LayoutParams mp3Params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, fragment.mp3Size);
        fragment.view_mp3.setLayoutParams(mp3Params);
        LinearLayout.LayoutParams docParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, fragment.docSize);
        fragment.view_doc.setLayoutParams(docParams);
        LinearLayout.LayoutParams appParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, fragment.appSize);
        fragment.view_app.setLayoutParams(appParams);
        LinearLayout.LayoutParams zipParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, fragment.zipSize);
        fragment.view_zip.setLayoutParams(zipParams);
        LinearLayout.LayoutParams otherParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, otherSize);
        fragment.view_other.setLayoutParams(otherParams);
    }

    @Override
    public void onResume() {
        // Polling starts one second after the fragment resumes, through message 1 on the handler.
        handler.sendEmptyMessageDelayed(1, 1000);
        super.onResume();
    }

    @Override
    public void initViews(View view) {
        activity = (MainActivity) getActivity();
        itemTitles = new ArrayList<>();
        // categoryNames holds string resource ids, and their order fixes the row positions 0–6
        // that loadFileLists and onItemClick rely on.
        for (int pos : AppState.categoryNames) {
            itemTitles.add(getResources().getString(pos));
        }
        tvDeviceName.setText(AppState.deviceName);
        // Names of 15 or more characters get the smaller 15 sp size; shorter names use 20 sp.
        if (AppState.deviceName.length() >= 15){
            tvDeviceName.setTextSize(15);
        } else {
            tvDeviceName.setTextSize(20);
        }
        // StatFs reports sizes for the partition that holds the data directory, which supplies
        // both figures below.
        File pathData = Environment.getDataDirectory();
        StatFs statFsData = new StatFs(pathData.getPath());
        // Whole GB (1000-based, as Formatter counts them), so the numbers read below are always GB.
        String totalSizeData = statFsData.getTotalBytes() / 1000000000L + "";
        // The division already yields a plain digit string, so the first digit run is the whole
        // number, e.g. "118".
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(totalSizeData);
        matcher.find();
        String numberString = matcher.group();
        int number = Integer.parseInt(numberString);
        // round the reported total up to a common storage capacity
        if (number <= 8) {
            number = 8;
        } else if (number <= 16) {
            number = 16;
        } else if (number <= 32) {
            number = 32;
        } else if (number <= 64) {
            number = 64;
        } else if (number <= 128) {
            number = 128;
        } else if (number <= 256) {
            number = 256;
        } else if (number <= 512) {
            number = 512;
        }
        // Example: a partition reporting 118 GB shows as 128, and a value above 512 passes through
        // unchanged.
        String total = number + "";
        // Free space is only truncated to whole GB, not rounded up; e.g. 40,900,000,000 available
        // bytes become 40.
        String freeSpaceData = statFsData.getAvailableBytes() / 1000000000L + "";
        Matcher matcher1 = pattern.matcher(freeSpaceData);
        matcher1.find();
        String freeString = matcher1.group();
        int freeNumber = Integer.parseInt(freeString);
        String freeTitle = freeNumber + "";
        String title = freeTitle + "/" + total;
        // Joining with '/' and splitting back puts the free figure at index 0 and the rounded
        // total at index 1.
        String[] titleArray = title.split("/");
        if (titleArray.length == 2) {
            // Both values are in GB×1024 units, the same scale as the per-category MB sums.
            // Example: 40 free of 128 gives freeSpace 40960 and usedSpace 131072 − 40960 = 90112,
            // which is the used part.
            freeSpace = (Long.parseLong(titleArray[0])) * 1024;
            usedSpace = (Long.parseLong(titleArray[1])) * 1024 - freeSpace;
            // Shows the two GB figures, e.g. 40 and 128, with the localized free and total labels.
            tvSpace.setText(titleArray[0] + "GB " + getResources().getString(R.string.str_free) + " / "
                    + titleArray[1] + " GB " + getResources().getString(R.string.str_total));
        }
        // The used and free views share their row by weight; e.g. 90112 to 40960 draws about 69%
        // as used.
        LinearLayout.LayoutParams useParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, usedSpace);
        view_use.setLayoutParams(useParams);
        LinearLayout.LayoutParams freeParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, freeSpace);
        view_free.setLayoutParams(freeParams);
        LinearLayoutManager localManager = new LinearLayoutManager(activity);
        rlvLocal.setLayoutManager(localManager);
        rlvLocal.setNestedScrollingEnabled(false);
        // Fills the list once right away; the poller then rebuilds it each second until it stops.
        loadFileLists();
    }

    /**
     * Builds one subtitle per row in this order: photoList, videoList, contactList, musicList,
     * fileList, apkList, zipList. A row shows the permission error string when its grant is
     * missing, and then a new adapter is set. This runs once from initViews and again on each
     * poller tick, so the adapter is replaced every second while polling.
     */
    public final void loadFileLists() {
        String item = getResources().getString(R.string.str_item);
        List<String> subInfo = new ArrayList<>();
        subInfo.add(AppState.storageGranted ? SizeLabelBuilder.appendListSize((ArrayList) AppState.photoList,new StringBuilder(),item) : getResources().getString(R.string.error_permission));
        // Videos and music get the list size followed by the item label; the other rows go through
        // SizeLabelBuilder.appendListSize.
        subInfo.add(AppState.storageGranted ? AppState.videoList.size() + item : getResources().getString(R.string.error_permission));
        // Position 2 is gated on AppState.contactsGranted, not storageGranted, which matches
        // the contact branch in onItemClick.
        subInfo.add(AppState.contactsGranted ? SizeLabelBuilder.appendListSize((ArrayList) AppState.contactList,new StringBuilder(),item) : getResources().getString(R.string.error_permission));
        subInfo.add(AppState.storageGranted ? AppState.musicList.size() + item : getResources().getString(R.string.error_permission));
        subInfo.add(AppState.storageGranted ? SizeLabelBuilder.appendListSize((ArrayList) AppState.fileList,new StringBuilder(),item) : getResources().getString(R.string.error_permission));
        subInfo.add(AppState.storageGranted ? SizeLabelBuilder.appendListSize((ArrayList) AppState.apkList,new StringBuilder(),item) : getResources().getString(R.string.error_permission));
        subInfo.add(AppState.storageGranted ? SizeLabelBuilder.appendListSize((ArrayList) AppState.zipList,new StringBuilder(),item) : getResources().getString(R.string.error_permission));

        // Icons, titles and subtitles are matched by index, so all three must keep the same
        // seven-position order.
        LocalAdapter localAdapter = new LocalAdapter(activity, Arrays.asList(AppState.categoryIcons), itemTitles, subInfo);
        rlvLocal.setAdapter(localAdapter);
        localAdapter.listener = new LocalAdapter.ItemActionListener() {
            @Override
            public void onItemClick(int position) {
                boolean canOpen = false;
                // Called before any flag is read, so the branches below see the grant state it
                // leaves in AppState.
                PermissionUtils.refreshPermissionState(activity);
                // Rows 0, 1, 3 and 4, 5, 6 need storage, and row 2 needs contacts. Each branch
                // requests the grant when shouldRequestPermission allows it and otherwise shows a
                // toast. A row whose grant flag is already set falls through to the last branch
                // and opens.
                if (!AppState.storageGranted && (position == 0 || position == 1 || position == 3)) {
                    String[] storagePermissions = AppState.storagePermissions;
                    if (!PermissionUtils.hasAllPermissions(activity, storagePermissions)) {
                        if (PermissionUtils.shouldRequestPermission(activity, storagePermissions[0])) {
                            PermissionsUtil.requestPermission(activity, new MediaPermissionCallback(LocalFragment.this), storagePermissions, false, null);
                        } else {
                            AppUtilsKt.showToast(activity, getResources().getString(R.string.permission_storage));
                        }
                    }
                } else if (!AppState.contactsGranted && position == 2) {
                    String[] contactPermissions = AppState.contactPermissions;
                    if (!PermissionUtils.hasAllPermissions(activity, contactPermissions)) {
                        if (!PermissionUtils.shouldRequestPermission(activity, contactPermissions[0])) {
                            AppUtilsKt.showToast(activity, getResources().getString(R.string.str_contact));
                        } else {
                            PermissionsUtil.requestPermission(activity, new ContactsPermissionCallback(LocalFragment.this), contactPermissions, false, null);
                        }
                    }
                } else if (!AppState.storageGranted && (position == 4 || position == 5 || position == 6)) {
                    // Below Android M this branch does nothing, and the row is not opened either.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] storagePermissions = AppState.storagePermissions;
                        if (!PermissionUtils.hasAllPermissions(activity, storagePermissions)) {
                            if (PermissionUtils.shouldRequestPermission(activity, storagePermissions[0])) {
                                PermissionsUtil.requestPermission(activity, new ReadPermissionCallback(LocalFragment.this), storagePermissions, false, null);
                            } else {
                                AppUtilsKt.showToast(activity, getResources().getString(R.string.permission_storage));
                            }
                        }
                    }
                }else {
                    // Reached only when the row's grant flag is set, so a tap that led to a
                    // permission request does not also open the chooser.
                    canOpen = true;
                }
                if (canOpen) {
                    selectedType = position;
                    Intent skipIntent  = new Intent(activity, FileChooseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_SELECT_ENTER", "LocalFragment");
                    // Chooser types are 1-based, so row 2 (contacts) is sent as 3.
                    bundle.putInt("KEY_SKIP_TYPE", selectedType + 1);
                    skipIntent.putExtras(bundle);
                    startActivity(skipIntent);
                }
            }
            @Override
            public void onCheckChanged(int position, boolean isChecked) {

            }
        };
    }

    /**
     * The poller and a pending start of it use the views, so they end with them; the next
     * onResume starts a new poller.
     */
    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        // Cleared so that the next message 1 passes the null check in handleMessage and starts a
        // fresh poller.
        refreshTask = null;
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the fragment again queues the same delayed start as onResume; the handler
        // ignores it if a poller is already running.
        if (!hidden) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
        super.onHiddenChanged(hidden);
    }

    // refreshes the list every second; once the scans are done the storage bars are drawn and polling stops
    public class PollingRefresher implements Runnable {

        @Override
        public void run() {
            // Each tick rebuilds the list, so the subtitles follow whatever the AppState lists
            // hold at that moment.
            loadFileLists();
            // Rescheduled before the checks, so the poller runs every second until removeCallbacks
            // takes this pending post off the queue.
            handler.postDelayed(this, 1000);
            tickCount++;
            // Ticks 1–5 only refresh the list. At tick 6 the three scan flags are checked. If any
            // flag is unset, the count drops back to 5, so every following tick is tick 6 again
            // and rechecks.
            if (tickCount == 6) {
                if (ScanController.mediaReady && ScanController.filesReady && ScanController.appsReady) {
                    try {
                        updateStorageBars(LocalFragment.this);
                        // Removes the post queued just above, which makes this run the last.
                        // Clearing refreshTask and tickCount lets a later message 1 start a new
                        // poller counting from 0.
                        handler.removeCallbacks(LocalFragment.this.refreshTask);
                        LocalFragment.this.refreshTask = null;
                        tickCount = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    tickCount--;
                }
            }
        }
    }
}
