/*
 * Runs a category picker around the FileSelection singleton. initView reads the entry extras, sets
 * the title and builds the category popup, then shows albums for photos or starts LoadFilesTask,
 * whose result becomes fileAdapter and is shown by showFileList. Select-all taps, back and send
 * all act on the selection held by FileSelection, and updateSelectionUi mirrors its size on the
 * send button. selectFiles and deselectFiles refresh fileAdapter, so a file list has to be shown
 * before they run. setupFileGrid is a second way in: it builds a grid adapter for a given list and
 * column count.
 */
package welnofen.filetransfer.syncdata.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.callback.FileSelectListener;
import app.callback.FileChooseDismissListener;

import app.state.AppState;

import app.transfer.ui.DeviceTransferActivity;

import app.model.Album;

import app.util.AppUtilsKt;
import app.util.FileSelection;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.adapter.AlbumAdapter;
import welnofen.filetransfer.syncdata.adapter.FileInfoAdapter;
import welnofen.filetransfer.syncdata.adapter.FileTypePopAdapter;

import app.listener.FileTypeSelectListener;

/**
 * Lets the user pick items of one category into the shared FileSelection selection and then send
 * them. Category 1 is photos, browsed by album; 2 to 8 are the video, contact, music, file, apk,
 * zip and recent lists cached in AppState.
 */
public class FileChooseActivity extends DeviceTransferActivity {
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.fl_back)
    public FrameLayout fl_back;
    @BindView(R.id.rlv_history_type)
    public RecyclerView rlv_file;
    @BindView(R.id.rlv_album)
    public RecyclerView rlv_album;
    @BindView(R.id.iv_down)
    public ImageView iv_down;

    @BindView(R.id.tv_select)
    public TextView tv_select;

    @BindView(R.id.tv_send)
    public TextView tvSend;
    /**
     * Read from KEY_PLATFORM_IS_IOS; when true, the title and the type popup use the short
     * category names.
     */
    public boolean isIos;

    public PopupWindow typePopup;

    /**
     * Entry tag from KEY_SELECT_ENTER, compared when send is tapped; null when the intent has no
     * extras.
     */
    public String selectSource;
    /**
     * 1-based category index, so initView reads skipType - 1 from the name arrays: type 3 reads
     * element 2.
     */
    public int skipType = 1;
    /**
     * Select-all state per category: allSelected for photos and selectedTypeN for category N. The
     * tv_select handler and setupFileGrid read the flag of the current skipType to choose the
     * toggle label.
     */
    public boolean allSelected, selectedType2, selectedType3, selectedType4, selectedType5, selectedType6, selectedType7, selectedType8;
    /**
     * The list that the photo select-all toggle adds or removes.
     */
    public List<FileInfo> allFiles;
    /**
     * Adapter of the list currently shown; selectFiles and deselectFiles refresh it, so
     * LoadFilesTask or setupFileGrid must set it before the toggle is used.
     */
    public FileInfoAdapter fileAdapter;

    /**
     * Value passed to setResult when handleBack closes the screen.
     */
    public static final int RESULT_CANCELED = 0;

    // Picks the cached file list of one category off the main thread.
    @SuppressLint("StaticFieldLeak")
    public class LoadFilesTask extends AsyncTask {
        /**
         * Category captured at construction and used to choose the list; onPostExecute builds the
         * adapter with the activity's skipType.
         */
        public int skipType;
        public List<FileInfo> files = null;

        public LoadFilesTask(int skipType) {
            this.skipType = skipType;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Only reads the cached AppState list for the category; type 1 and any unknown value
            // leave files null.
            if (skipType == 2) {
                files = AppState.videoList;
            } else if (skipType == 4) {
                files = AppState.musicList;
            } else if (skipType == 5) {
                files = AppState.fileList;
            } else if (skipType == 6) {
                files = AppState.apkList;
            } else if (skipType == 7) {
                files = AppState.zipList;
            } else if (skipType == 3) {
                files = AppState.contactList;
            } else if (skipType == 8) {
                files = AppState.recentList;
            }
            return files;
        }

        @Override
        public void onPostExecute(Object res) {
            // Runs on the main thread; a null list (type 1 or an unknown value) leaves the screen
            // without a file list.
            if (this.files != null) {
                fileAdapter = new FileInfoAdapter(FileChooseActivity.this, this.files, FileChooseActivity.this.skipType);
                showFileList(this.files);
            }
        }
    }

    @OnClick({R.id.ll_title, R.id.fl_back, R.id.tv_select, R.id.tv_send})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select:
                // Each case toggles one category. An empty list does nothing; otherwise all of its
                // items are added to or removed from FileSelection, that category's flag flips and
                // the button is relabelled. E.g. the first tap on a 10-video list adds whichever
                // of the 10 are not yet selected and shows the deselect label.
                switch (skipType) {
                    case 1:
                        if (allFiles.size() > 0) {
                            if (allSelected) {
                                deselectFiles(allFiles);
                            } else {
                                selectFiles(allFiles);
                            }
                            allSelected = !allSelected;
                            tv_select.setText(getSelectToggleText(allSelected));
                        }
                        break;
                    case 2:
                        if (AppState.videoList.size() > 0) {
                            if (selectedType2) {
                                deselectFiles(AppState.videoList);
                            } else {
                                selectFiles(AppState.videoList);
                            }
                            selectedType2 = !selectedType2;
                            tv_select.setText(getSelectToggleText(selectedType2));
                        }
                        break;
                    case 4:
                        if (AppState.musicList.size() > 0) {
                            if (selectedType4) {
                                deselectFiles(AppState.musicList);
                            } else {
                                selectFiles(AppState.musicList);
                            }
                            selectedType4 = !selectedType4;
                            tv_select.setText(getSelectToggleText(selectedType4));
                        }
                        break;
                    case 5:
                        if (AppState.fileList.size() > 0) {
                            if (selectedType5) {
                                deselectFiles(AppState.fileList);
                            } else {
                                selectFiles(AppState.fileList);
                            }
                            selectedType5 = !selectedType5;
                            tv_select.setText(getSelectToggleText(selectedType5));
                        }
                        break;
                    case 6:
                        if (AppState.apkList.size() > 0) {
                            if (selectedType6) {
                                deselectFiles(AppState.apkList);
                            } else {
                                selectFiles(AppState.apkList);
                            }
                            selectedType6 = !selectedType6;
                            tv_select.setText(getSelectToggleText(selectedType6));
                        }
                        break;
                    case 7:
                        if (AppState.zipList.size() > 0) {
                            if (selectedType7) {
                                deselectFiles(AppState.zipList);
                            } else {
                                selectFiles(AppState.zipList);
                            }
                            selectedType7 = !selectedType7;
                            tv_select.setText(getSelectToggleText(selectedType7));
                        }
                        break;
                    case 3:
                        if (AppState.contactList.size() > 0) {
                            if (selectedType3) {
                                deselectFiles(AppState.contactList);
                            } else {
                                selectFiles(AppState.contactList);
                            }
                            selectedType3 = !selectedType3;
                            tv_select.setText(getSelectToggleText(selectedType3));
                        }
                        break;
                    case 8:
                        if (AppState.recentList.size() > 0) {
                            if (selectedType8) {
                                deselectFiles(AppState.recentList);
                            } else {
                                selectFiles(AppState.recentList);
                            }
                            selectedType8 = !selectedType8;
                            tv_select.setText(getSelectToggleText(selectedType8));
                        }
                        break;
                }
                break;
            case R.id.ll_title:
                if (typePopup != null) {
                    if (typePopup.isShowing()) {
                        typePopup.dismiss();
                    } else {
                        // Shown at the top centre of the window, pushed down by dpToPx(66); the
                        // arrow switches to the up icon while the popup is open.
                        typePopup.showAtLocation(tvTitle, Gravity.TOP | Gravity.CENTER, 0, AppUtilsKt.dpToPx(this, 66.0F));
                        iv_down.setImageResource(R.drawable.ic_up);
                    }
                }
                break;
            case R.id.fl_back:
                handleBack();
                break;
            case R.id.tv_send:
                // With an empty selection, send only shows a toast and returns, leaving the screen
                // open.
                boolean hasSelect = FileSelection.getInstance().selectedFiles.size() > 0;
                if (!hasSelect) {
                    AppUtilsKt.showToast(this, getResources().getString(R.string.str_please_select_your_data_trans));
                    return;
                }
                // selectSource must be non-null here. Only an entry from "LocalFragment" goes on
                // to NearbyActivity; other callers just get this screen closed, with the selection
                // left in FileSelection.
                if ("LocalFragment".equals(selectSource)) {
                    Intent intent = new Intent(FileChooseActivity.this, NearbyActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void selectFiles(List<FileInfo> files) {
        // Iterates a copy, so removing each item through the iterator never touches the caller's
        // list, which may be a cached AppState list.
        List<FileInfo> copy = new ArrayList<>(files);
        for (Iterator<FileInfo> iterator = copy.iterator(); iterator.hasNext(); ) {
            FileInfo fileInfo = iterator.next();
            // The contains check keeps an item from being added twice when it was already picked
            // on its own.
            if (!FileSelection.getInstance().contains(fileInfo)) {
                FileSelection.getInstance().addFile(fileInfo);
            }
            iterator.remove();
        }
        // Updates the send button's count first, then redraws the rows; fileAdapter must already
        // exist.
        updateSelectionUi();
        fileAdapter.notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void deselectFiles(List<FileInfo> files) {
        // Removes only the selected items of this list; items from other categories stay in
        // FileSelection.
        for (FileInfo fileInfo : files) {
            if (FileSelection.getInstance().contains(fileInfo)) {
                FileSelection.getInstance().removeFile(fileInfo);
            }
        }
        updateSelectionUi();
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        // Without extras the defaults stay: photos, non-iOS names and a null selectSource.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectSource = bundle.getString("KEY_SELECT_ENTER");
            skipType = bundle.getInt("KEY_SKIP_TYPE", 1);
            isIos = bundle.getBoolean("KEY_PLATFORM_IS_IOS", false);
        }

        fl_back.setVisibility(View.VISIBLE);
        iv_down.setVisibility(View.VISIBLE);

        int nameId = isIos ? AppState.shortCategoryNames[skipType - 1] : AppState.categoryNames[skipType - 1];
        tvTitle.setText(getResources().getString(nameId));

        View popView = LayoutInflater.from(this).inflate(R.layout.view_pop_file_type, null, false);
        if (typePopup == null) {
            // Created only once; with a background set and both focusable and outside-touchable, a
            // tap outside dismisses it.
            typePopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            typePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_menu_bg));
            typePopup.setFocusable(true);
            typePopup.setOutsideTouchable(true);
        }
        typePopup.setOnDismissListener(new FileChooseDismissListener(this));

        RecyclerView rlv_type = popView.findViewById(R.id.rlv_type);
        rlv_type.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The popup lists the same name array that the title was taken from.
        FileTypePopAdapter adapter = new FileTypePopAdapter(this, Arrays.asList(isIos ? AppState.shortCategoryNames : AppState.categoryNames));
        rlv_type.setAdapter(adapter);
        adapter.listener = new FileTypeSelectListener(this);

        // Send starts disabled until updateSelectionUi sees a selection.
        setSendEnabled(false);

        // Photos show albums first; the other categories use a vertical list that is filled when
        // LoadFilesTask finishes on AppState.workerExecutor.
        if (skipType == 1) {
            showAlbumList();
        } else {
            rlv_file.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            if (skipType == 2) {
                new FileChooseActivity.LoadFilesTask(2).executeOnExecutor(AppState.workerExecutor, new String[0]);
            } else if (skipType == 4) {
                new FileChooseActivity.LoadFilesTask(4).executeOnExecutor(AppState.workerExecutor, new String[0]);
            } else if (skipType == 5) {
                new FileChooseActivity.LoadFilesTask(5).executeOnExecutor(AppState.workerExecutor, new String[0]);
            } else if (skipType == 6) {
                new FileChooseActivity.LoadFilesTask(6).executeOnExecutor(AppState.workerExecutor, new String[0]);
            } else if (skipType == 7) {
                new FileChooseActivity.LoadFilesTask(7).executeOnExecutor(AppState.workerExecutor, new String[0]);
            } else if (skipType == 3) {
                new FileChooseActivity.LoadFilesTask(3).executeOnExecutor(AppState.workerExecutor, new String[0]);
            } else if (skipType == 8) {
                new FileChooseActivity.LoadFilesTask(8).executeOnExecutor(AppState.workerExecutor, new String[0]);
            }
        }
    }

    // Clears the selection; from a photo list goes back to the albums, otherwise closes.
    public final void handleBack() {

        // The whole shared selection is cleared on every back, in both branches, not only this
        // category's items.
        FileSelection.getInstance().selectedFiles.clear();
        // Type 1 with rlv_file visible means a photo list opened from the album list is showing.
        if (skipType == 1 && rlv_file.getVisibility() == View.VISIBLE) {
            rlv_file.setVisibility(View.GONE);
            rlv_album.setVisibility(View.VISIBLE);

            tv_select.setVisibility(View.GONE);

            // Called after the clear, so the send button is disabled and its label shows no count.
            updateSelectionUi();
            allSelected = false;
            tv_select.setText(getResources().getString(R.string.select_all));
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    public final void updateSelectionUi() {
        // Example: 3 selected files enable send and format str_has_selected_detail with 3, while 0
        // or a null list disables it.
        int size = FileSelection.getInstance().selectedFiles != null ? FileSelection.getInstance().selectedFiles.size() : 0;
        if (size > 0) {
            setSendEnabled(true);
            tvSend.setText(getResources().getString(R.string.str_has_selected_detail, size));
        } else {
            setSendEnabled(false);
            tvSend.setText(getResources().getString(R.string.str_has_selected));
        }
    }

    public final String getSelectToggleText(boolean allSelected) {
        return allSelected ? getResources().getString(R.string.deselect_all) : getResources().getString(R.string.select_all);
    }

    public final void setSendEnabled(boolean enabled) {
        // The enabled and disabled states also differ in background drawable and text colour.
        if (enabled) {
            tvSend.setEnabled(true);
            tvSend.setBackgroundResource(R.drawable.shape_gradient);
            tvSend.setTextColor(getResources().getColor(R.color.color_white));
        } else {
            tvSend.setEnabled(false);
            tvSend.setBackgroundResource(R.drawable.shape_normal);
            tvSend.setTextColor(getResources().getColor(R.color.color_gray_n_click));
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void showFileList(List<FileInfo> files) {
        // Switches from albums to files and shows the select toggle; the caller must set
        // fileAdapter first.
        rlv_file.setVisibility(View.VISIBLE);
        rlv_album.setVisibility(View.GONE);
        tv_select.setVisibility(View.VISIBLE);

        rlv_file.setAdapter(fileAdapter);
        // The listener receives the shown list and 1, where showAlbumList passes the albums and 0.
        fileAdapter.listener = new FileSelectListener(this, files, 1);
    }

    public final void setupFileGrid(List<FileInfo> files, int spanCount) {
        // Relabels the toggle from the current category's flag, so a list shown again offers the
        // matching action.
        if (skipType == 1) {
            tv_select.setText(getSelectToggleText(allSelected));
        } else if (skipType == 2) {
            tv_select.setText(getSelectToggleText(selectedType2));
        } else if (skipType == 4) {
            tv_select.setText(getSelectToggleText(selectedType4));
        } else if (skipType == 5) {
            tv_select.setText(getSelectToggleText(selectedType5));
        } else if (skipType == 6) {
            tv_select.setText(getSelectToggleText(selectedType6));
        } else if (skipType == 7) {
            tv_select.setText(getSelectToggleText(selectedType7));
        } else if (skipType == 3) {
            tv_select.setText(getSelectToggleText(selectedType3));
        } else if (skipType == 8) {
            tv_select.setText(getSelectToggleText(selectedType8));
        }

        // A grid with spanCount columns, e.g. 4 puts four items in each row; the new adapter
        // replaces any earlier one.
        rlv_file.setLayoutManager(new GridLayoutManager(this, spanCount));
        fileAdapter = new FileInfoAdapter(FileChooseActivity.this, files, skipType);
        showFileList(files);
    }


    public final void showAlbumList() {
        rlv_file.setVisibility(View.GONE);
        rlv_album.setVisibility(View.VISIBLE);
        tv_select.setVisibility(View.GONE);

        // The album list starts with an "all photos" entry. Its count holds the photo count and
        // its files hold every photo, and AppState.albums follow it.
        Album allAlbum = new Album();
        allAlbum.name = getResources().getString(R.string.pic_all);
        allAlbum.count = AppState.photoList.size();
        allAlbum.files = AppState.photoList;
        ArrayList<Album> albums = new ArrayList<>();
        albums.add(allAlbum);
        albums.addAll(AppState.albums);

        // Album rows report clicks through FileSelectListener, which gets the full list with the
        // all-photos entry at index 0.
        AlbumAdapter adapter = new AlbumAdapter(FileChooseActivity.this, albums);
        rlv_album.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rlv_album.setAdapter(adapter);

        adapter.itemListener = new FileSelectListener(this, albums, 0);
    }

    @Override
    public void onBackPressed() {
        // Back goes through handleBack instead of super, so it clears the selection and may stay
        // on this screen.
        handleBack();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_choose;
    }
}
