/*
 * Handles clicks from four widgets: an album grid, a file type popup, a device list and a radar
 * view. Each widget has its own constructor, which fixes kind and stores the item position.
 * onClick casts target back to that constructor's type and dispatches. Album and type clicks drive
 * FileChooseActivity's file grid and selection state. Device list and radar clicks start a
 * connection, either opening the transfer screen for an already connected radar device or sending
 * a CONN request and showing a permission dialog.
 */
package app.listener;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalrotor.lib_tool.bean.CmdRequestInfo;
import com.jalrotor.lib_tool.bean.FileInfo;
import com.jalrotor.lib_tool.bean.SubCmdConnectInfo;
import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;
import welnofen.filetransfer.syncdata.R;

import java.util.List;

import app.callback.DeviceDiscoveryCallback;
import app.callback.FileSelectListener;
import app.callback.NearbyConnectCallback;
import app.model.Album;
import app.state.AppState;
import app.util.AppUtilsKt;
import app.util.FileSelection;

import welnofen.filetransfer.syncdata.activity.FileChooseActivity;
import welnofen.filetransfer.syncdata.activity.MainActivity;
import welnofen.filetransfer.syncdata.activity.NearbyActivity;
import welnofen.filetransfer.syncdata.adapter.AlbumAdapter;
import welnofen.filetransfer.syncdata.adapter.FileTypePopAdapter;
import welnofen.filetransfer.syncdata.adapter.OutterShareDeviceAdapter;
import welnofen.filetransfer.syncdata.widget.WifiRadarViewGroup;

/**
 * OnClickListener 适配器类
 * 用于处理多个 View 的点击事件，通过 kind 值区分不同的逻辑
 */
public final class MultiClickListener implements View.OnClickListener {

  // ===== 成员变量 =====
  private final int kind;
  /**
   * Holds the adapter or view passed to the constructor; its runtime type must match kind for the
   * cast in onClick.
   */
  private final Object target;
  private final int position;

  // ===== 构造函数 =====

  /** kind 0: AlbumAdapter */
  public MultiClickListener(AlbumAdapter target, int position) {
    this.kind = 0;
    this.target = target;
    this.position = position;
  }

  /** kind 1: FileTypePopAdapter */
  public MultiClickListener(FileTypePopAdapter target, int position) {
    this.kind = 1;
    this.target = target;
    this.position = position;
  }

  /** kind 2: OutterShareDeviceAdapter */
  public MultiClickListener(OutterShareDeviceAdapter target, int position) {
    this.kind = 2;
    this.target = target;
    this.position = position;
  }

  /** kind 3: WifiRadarViewGroup */
  public MultiClickListener(WifiRadarViewGroup target, int position) {
    this.kind = 3;
    this.target = target;
    this.position = position;
  }

  // ===== 主要业务逻辑 =====

  @SuppressWarnings("unchecked")
  @Override
  public final void onClick(View view) {
    switch (kind) {
      case 0:
        showAlbumFiles((AlbumAdapter) target, position);
        break;
      case 1:
        selectFileType((FileTypePopAdapter) target, position);
        break;
      case 2:
        connectToListedDevice((OutterShareDeviceAdapter) target, position);
        break;
      case 3:
        connectToRadarDevice((WifiRadarViewGroup) target, position);
        break;
      // No constructor sets a kind outside 0 to 3, so this branch does nothing.
      default:
        // 未知分支
        break;
    }
  }

  private void showAlbumFiles(@NonNull AlbumAdapter target, int position) {
    if (target.itemListener != null) {
      // The album adapter's item listener is expected to be a FileSelectListener, which carries
      // both the activity and the album list that position indexes.
      FileSelectListener listener = (FileSelectListener) target.itemListener;
      FileChooseActivity activity = listener.activity;
      List<?> albums = listener.items;
      // Stores the album's files as allFiles and passes the same list to setupFileGrid with
      // mode 4.
      activity.setupFileGrid(activity.allFiles = ((Album) albums.get(position)).files, 4);
    }
  }

  private void selectFileType(@NonNull FileTypePopAdapter target, int position) {
    // 确保 listener 不为空
    if (target.listener != null) {
      FileChooseActivity activity =
          ((FileTypeSelectListener) target.listener).activity; // 从监听器获取 Activity
      // Types are one-based: popup row 0 becomes type 1 (albums), and row 4 becomes type 5
      // (AppState.fileList).
      int newType = position + 1;

      // 仅当类型发生变化时才执行更新
      if (activity.skipType != newType) {
        // 清空已选文件
        FileSelection.getInstance().selectedFiles.clear();
        // 重置所有 UI 和列表状态
        activity.selectedType6 = false;
        // All selection flags are cleared along with the shared selection list, and
        // updateSelectionUi then redraws from these cleared values.
        activity.allSelected = false;
        activity.selectedType4 = false;
        activity.selectedType2 = false;
        activity.selectedType7 = false;
        activity.selectedType5 = false;
        activity.selectedType3 = false;
        activity.selectedType8 = false;
        activity.updateSelectionUi(); // 调用 Activity 中的方法来更新 UI

        // 更新标题和类型
        int titleRes;
        // iOS mode uses the short name table. Both tables are indexed by the popup row, not by the
        // one-based type.
        if (activity.isIos) {
          titleRes = AppState.shortCategoryNames[position];
        } else {
          titleRes = AppState.categoryNames[position];
        }
        activity.tvTitle.setText(activity.getResources().getString(titleRes));
        // Must be assigned before the switch below, which reads skipType rather than newType.
        activity.skipType = newType;

        // 根据类型加载数据
        List<FileInfo> listToLoad;
        // Type 1 shows the album list, and types 2 to 8 each load one AppState list into the grid
        // with mode 1. Any other type loads nothing.
        switch (activity.skipType) {
          case 1:
            activity.showAlbumList(); // 调用 Activity 中的方法
            break;
          case 2:
            listToLoad = AppState.videoList;
            activity.setupFileGrid(listToLoad, 1);
            break;
          case 3:
            listToLoad = AppState.contactList;
            activity.setupFileGrid(listToLoad, 1);
            break;
          case 4:
            listToLoad = AppState.musicList;
            activity.setupFileGrid(listToLoad, 1);
            break;
          case 5:
            listToLoad = AppState.fileList;
            activity.setupFileGrid(listToLoad, 1);
            break;
          case 6:
            listToLoad = AppState.apkList;
            activity.setupFileGrid(listToLoad, 1);
            break;
          case 7:
            listToLoad = AppState.zipList;
            activity.setupFileGrid(listToLoad, 1);
            break;
          case 8:
            listToLoad = AppState.recentList;
            activity.setupFileGrid(listToLoad, 1);
            break;
          default:
            break;
        }
      }

      // 关闭弹窗
      if (activity.typePopup.isShowing()) {
        // The popup closes even when the chosen type equals the current one and nothing was
        // reloaded.
        activity.typePopup.dismiss();
      }
    }
  }

  private void connectToListedDevice(@NonNull OutterShareDeviceAdapter target, int position) {
    if (target.listener != null) {
      // Type 1 picks from the connected list and passes true. Any other type picks from deviceList
      // and passes false. position must index the list for that type.
      switch (((DeviceDiscoveryCallback) target.listener).type) {
        case 1:
          ((DeviceDiscoveryCallback) target.listener)
              .activity.connectToDevice(
                  AppState.connectedDeviceList.get(position), true);
          break;
        case 2:
          ((DeviceDiscoveryCallback) target.listener)
              .activity.connectToDevice(
                  AppState.deviceList.get(position), false);
          break;
        default:
          ((DeviceDiscoveryCallback) target.listener)
              .activity.connectToDevice(
                  AppState.deviceList.get(position), false);
          break;
      }
    }
  }

  private void connectToRadarDevice(@NonNull WifiRadarViewGroup target, int position) {
    if (target.radarClickListener != null) {
      NearbyActivity activity = (NearbyActivity) target.radarClickListener;
      // Radar positions are one-based relative to deviceList, so position 1 reads index 0.
      SubCmdDeviceInfo deviceInfo = activity.deviceList.get(position - 1);
      String currentIP = deviceInfo.getIp();
      boolean isContains = false;
      // The loop stops at the first match. An empty connectedDeviceList leaves isContains false,
      // which leads to the CONN request.
      for (SubCmdDeviceInfo connectedDevice :
          AppState.connectedDeviceList) {
        // A device counts as connected only when both its name and its id match an entry.
        if (deviceInfo.getDeviceName().equals(connectedDevice.getDeviceName())
            && deviceInfo.getDeviceId().equals(connectedDevice.getDeviceId())) {
          isContains = true;
          break;
        }
      }
      // A connected device with a non-empty token opens the transfer screen directly and closes
      // this activity. Otherwise a CONN request is sent.
      if (isContains && !TextUtils.isEmpty(deviceInfo.getToken())) {
        activity.startActivity(
            activity.buildTransferIntent(
                deviceInfo.getDeviceName(), currentIP, deviceInfo.getDeviceId(), true, false));
        activity.finish();
      } else {

        // The request payload carries the action "open" and this app's display name.
        SubCmdConnectInfo connectInfo = new SubCmdConnectInfo("open", activity.getResources().getString(R.string.app_name));
        int version = deviceInfo.getProtocolVersion();
        // old version
        boolean oldVersion = version < 3;
        activity.sendToDevice(deviceInfo,
            AppUtilsKt.toJson(new CmdRequestInfo("CONN", oldVersion ? AppUtilsKt.toJson(connectInfo) : connectInfo)), false);
        // The device is flagged as server after the request is sent, whether or not the permission
        // dialog exists.
        deviceInfo.setServer(true);
        if (activity.permissionDialog != null) {
          // The callback receives the activity, the oldVersion flag and the device just flagged as
          // server.
          activity.permissionDialog.callback = new NearbyConnectCallback(activity, oldVersion, deviceInfo);
          activity.permissionDialog.show();
        }
      }
    }
  }
}
