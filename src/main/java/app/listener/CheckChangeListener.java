/*
 * Copies a compound button's checked state into a bound object when the user toggles it. The
 * constructor fixes a kind and a target, and onCheckedChanged switches on kind: kinds 0 and 1
 * write through FileInfo.setChecked, and any other kind writes into the HintDialog's checked
 * field.
 */
package app.listener;

import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.jalrotor.lib_tool.bean.FileInfo;

import app.dialog.HintDialog;

/**
 * OnCheckedChangeListener 适配器类
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
  
  // ===== 成员变量 =====
  private final int kind;
  /**
   * Typed as Object because it holds either a FileInfo or a HintDialog; onCheckedChanged casts it
   * according to kind.
   */
  private final Object target;
  

  // ===== 构造函数 =====
  
  /** kind 0/1: FileInfo */
  public CheckChangeListener(FileInfo target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  /** kind 2: HintDialog */
  public CheckChangeListener(HintDialog target) {
    this.kind = 2;
    this.target = target;
  }
  
  
  // ===== 主要业务逻辑 =====
  
  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    switch (kind) {
      case 0:
        // 设置checked
        onReceiveChecked((FileInfo) target, buttonView, isChecked);
        break;
      case 1:
        // 设置checked
        onSendChecked((FileInfo) target, buttonView, isChecked);
        break;
      // Any kind other than 0 or 1 lands here, so the target must then be a HintDialog, as the
      // second constructor provides.
      default:
        // 设置checked
        onDialogChecked((HintDialog) target, buttonView, isChecked);
        break;
    }
  }
  
  private void onReceiveChecked(@NonNull FileInfo target, CompoundButton buttonView, boolean isChecked) {
    target.setChecked(isChecked);
  }

  private void onSendChecked(@NonNull FileInfo target, CompoundButton buttonView, boolean isChecked) {
    target.setChecked(isChecked);
  }
  
  private void onDialogChecked(@NonNull HintDialog target, CompoundButton buttonView, boolean isChecked) {
    // 勾选框改变事件
    target.checked = isChecked;
  }
}
