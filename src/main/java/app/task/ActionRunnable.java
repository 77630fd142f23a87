/*
 * Runs one of two jobs, chosen by which fields are set. run checks only activity and otherwise
 * assumes that savePath and parts are present, so the two constructors are the only valid setups.
 * The transfer job works on the screen's dialog and starts an activity. The SMS job writes a file
 * and reports nothing back.
 */
package app.task;

import android.text.Html;

import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import app.transfer.ui.DeviceTransferActivity;

/**
 * Two tasks of the transfer screens, told apart by the constructor used:
 * (activity, device) runs on the UI thread when the asked device accepted our connection: the
 * waiting dialog closes and the transfer screen opens for that device;
 * (savePath, parts) writes a received SMS, parts = {address, text}, as an HTML file at savePath.
 */
public class ActionRunnable implements Runnable {
    public final DeviceTransferActivity activity;
    public final SubCmdDeviceInfo deviceInfo;
    public final String savePath;
    public final String[] parts;

    public ActionRunnable(DeviceTransferActivity activity, SubCmdDeviceInfo deviceInfo) {
        this.activity = activity;
        this.deviceInfo = deviceInfo;
        this.savePath = null;
        this.parts = null;
    }

    public ActionRunnable(String savePath, String[] parts) {
        this.activity = null;
        this.deviceInfo = null;
        this.savePath = savePath;
        this.parts = parts;
    }

    @Override
    public void run() {
        // A null activity is taken to mean the SMS constructor was used; there is no third case.
        if (activity != null) {
            openTransfer();
        } else {
            saveSms();
        }
    }

    private void openTransfer() {
        // Only a dialog that exists and is showing is dismissed, so one never shown or already
        // closed is left alone.
        if (activity.permissionDialog != null && activity.permissionDialog.isShowing()) {
            activity.permissionDialog.dismiss();
        }
        // Adds the device to the connected list when it is not there yet.
        activity.startActivity(activity.buildTransferIntent(deviceInfo.getDeviceName(), deviceInfo.getIp(),
                deviceInfo.getDeviceId(), false, false));
    }

    private void saveSms() {
        File file = new File(savePath);
        File parent = file.getParentFile();
        // FileOutputStream cannot create missing folders, so the parents are made first; a path
        // with no parent folder skips this.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n<title>SMS</title>\n</head>\n<body>\n");
        // Escaping keeps markup characters in the address or text literal, e.g. "a<b & c" is
        // written as "a&lt;b &amp; c".
        html.append("<h3>").append(Html.escapeHtml(parts[0])).append("</h3>\n");
        html.append("<p>").append(Html.escapeHtml(parts[1])).append("</p>\n");
        html.append("</body>\n</html>\n");
        // The writer encodes in UTF-8 to match the meta charset above, and try-with-resources
        // closes it even when write fails; failures are only printed, so the caller never learns
        // that the file is missing or partial.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(html.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
