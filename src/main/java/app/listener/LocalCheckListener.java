/*
 * Forwards a checkbox's new state, together with the row position captured at construction, to the
 * LocalAdapter's listener through onCheckChanged, and does nothing while that listener is null.
 */
package app.listener;

import android.widget.CompoundButton;

import welnofen.filetransfer.syncdata.adapter.LocalAdapter;

/**
 * CompoundButton.OnCheckedChangeListener 适配器类
 */
public final class LocalCheckListener implements CompoundButton.OnCheckedChangeListener {
    // ===== 成员变量 =====
    private final LocalAdapter adapter;
    private final int position;

    public LocalCheckListener(LocalAdapter adapter,int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(adapter.listener != null){
            adapter.listener.onCheckChanged(position, isChecked);
        }
    }
}
