/*
 * Drives the home screen, where two entry rows open nearby-phone transfer or the PC scanner and
 * two guidance rows open help screens. A list shows past transfer batches stored in preferences
 * under KEY_HISTORY_LIST. initViews must run first, because refreshHistory relies on the
 * mainActivity and layout manager it sets. The history reloads on every onResume and whenever a
 * sticky HistoryChangedEvent arrives. A non-empty history sets a preference flag that hides the
 * guidance panel, and nothing shown here clears that flag.
 */
package welnofen.filetransfer.syncdata.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.BaseFragment;
import app.confirm.ConfirmDialog;
import app.model.TransferBatch;
import app.util.EventBus;
import app.util.HistoryChangedEvent;
import app.util.PreferenceUtils;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.MainActivity;
import welnofen.filetransfer.syncdata.activity.NearbyActivity;
import welnofen.filetransfer.syncdata.activity.PcGuidanceActivity;
import welnofen.filetransfer.syncdata.activity.PhoneGuidanceActivity;
import welnofen.filetransfer.syncdata.adapter.FileHistoryAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.r_phone)
    public RelativeLayout rl_phone;
    @BindView(R.id.iv_phone)
    public ImageView iv_phone;

    @BindView(R.id.scroll_home)
    public NestedScrollView scrollView;
    @BindView(R.id.ll_history)
    public LinearLayout ll_history;
    @BindView(R.id.rlv_history)
    public RecyclerView rlv_history;
    @BindView(R.id.rl_gui)
    public RelativeLayout rl_gui;

    public MainActivity mainActivity;
    /**
     * Built once in initViews; onDestroy dismisses it if it is still showing, so its window does
     * not outlive the fragment.
     */
    public ConfirmDialog hintDialog;
    public List<TransferBatch> historyList;
    public FileHistoryAdapter historyAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onDestroy() {
        if (hintDialog != null) {
            if (hintDialog.isShowing()) {
                hintDialog.dismiss();
            }
            hintDialog = null;
        }
        super.onDestroy();
        EventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the flag check, so a history that has just become non-empty sets
        // KEY_DIS_GUIDANCE and the panel hides on this same resume.
        refreshHistory();
        boolean disGuidance = PreferenceUtils.getBoolean(mainActivity, "KEY_DIS_GUIDANCE", false);
        if (disGuidance) {
            rl_gui.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews(View view) {
        mainActivity = (MainActivity) getActivity();
        LinearLayoutManager manager = new LinearLayoutManager(mainActivity);
        rlv_history.setLayoutManager(manager);
        rlv_history.setNestedScrollingEnabled(false);

        hintDialog = new ConfirmDialog(mainActivity);
        hintDialog.params.title = getResources().getString(R.string.hint_del_his_title);
        hintDialog.params.message = getResources().getString(R.string.hint_del_his_msg);
        hintDialog.params.cancelable = false;
        hintDialog.params.negativeText = getResources().getString(R.string.str_cancel);
        hintDialog.params.positiveText = getResources().getString(R.string.str_ok);
        // The box lets DeleteHistoryItemCallback delete the transferred items as well.
        hintDialog.params.showCheckBox = true;
    }

    /**
     * Reads the stored list, removes duplicates, sets the section's visibility and binds a fresh
     * adapter. When preferences return null, nothing changes, and the previous adapter and
     * visibility stay as they were.
     */
    public final void refreshHistory() {
        historyList = PreferenceUtils.getList(mainActivity, "KEY_HISTORY_LIST");
        if (historyList != null) {
            // drop entries that repeat the same name and path
            for (int i = 0; i < historyList.size(); i++) {
                TransferBatch transferBatch = historyList.get(i);
                // Each removal is saved back at once, so the stored list also loses the duplicate.
                // Example: in [A, B, A'] where A' matches A by name and path, i = 0 meets j = 2
                // and removes A', leaving [A, B] with the earlier entry kept.
                for (int j = 0; j < historyList.size(); j++) {
                    if (j != i) {
                        TransferBatch otherBatch = historyList.get(j);
                        if (otherBatch.name.equals(transferBatch.name)
                                && otherBatch.path.equals(transferBatch.path)) {
                            historyList.remove(j);
                            PreferenceUtils.putList(mainActivity, "KEY_HISTORY_LIST", historyList);
                        }
                    }
                }
            }
            if (historyList.size() > 0) {
                // Once any batch has been recorded, this flag stays true, and onResume keeps
                // hiding the guidance panel even if the history later empties.
                PreferenceUtils.putBoolean(mainActivity, "KEY_DIS_GUIDANCE", true);
                ll_history.setVisibility(View.VISIBLE);
            } else {
                ll_history.setVisibility(View.GONE);
            }
            historyAdapter = new FileHistoryAdapter(mainActivity, historyList);
            rlv_history.setAdapter(historyAdapter);
            historyAdapter.listener = new HomeFragmentHolder(this);
        }
    }

    @OnClick({R.id.r_phone, R.id.r_pc, R.id.rl_gui_phone, R.id.rl_gui_pc})
    public void onClick(View view) {
        Intent intent = null;
        // r_pc goes through MainActivity.openScanner rather than an intent; the other three rows
        // start activities directly.
        switch (view.getId()) {
            case R.id.r_phone:
                intent = new Intent(mainActivity, NearbyActivity.class);
                startActivity(intent);
                break;
            case R.id.r_pc:
                mainActivity.openScanner();
                break;
            case R.id.rl_gui_phone:
                intent = new Intent(getActivity(), PhoneGuidanceActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_gui_pc:
                intent = new Intent(getActivity(), PcGuidanceActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void updateRefreshHistory(final HistoryChangedEvent event) {
        // Sticky delivery hands over an event posted while this subscriber was unregistered.
        // Removing the event first stops it from being delivered again at a later registration.
        // The MAIN thread mode is needed because refreshHistory touches views.
        EventBus.removeSticky(event);
        refreshHistory();
    }
}
