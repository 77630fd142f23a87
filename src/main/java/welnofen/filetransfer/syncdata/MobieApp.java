/*
 * Application entry point. It stores itself in a static field, starts ServerStopRunnable on a new
 * thread, sets up crash reporting and registers an activity lifecycle tracker. Crash uploads are
 * limited to the main process: the current process name is read from /proc/<pid>/cmdline and
 * compared with the package name.
 */
package welnofen.filetransfer.syncdata;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import app.BaseApplication;

import lifecycle.ActivityLifecycleTracker;

import tasks.ServerStopRunnable;

import app.util.HttpClientHolder;

public class MobieApp extends BaseApplication {
    public static MobieApp instance;
    public int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        new Thread(new ServerStopRunnable(this)).start();
        /**
         * 注册崩溃回调函数
         */

        String packageName = getPackageName();
        // Stays null if reading cmdline fails. The process is then treated as the main one, and
        // uploads stay enabled.
        String processName = null;
        int pid = android.os.Process.myPid();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String cmdName = reader.readLine();
            if (!TextUtils.isEmpty(cmdName)) {
                // trim also strips the trailing NUL characters that cmdline pads the name with, so
                // the comparison with the package name can match.
                cmdName = cmdName.trim();
            }
            processName =  cmdName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setUploadProcess(processName == null || processName.equals(packageName)); // 设置默认上报的进程

        // A custom report server is set only when one is configured, and this must happen before
        // initialization.
        if (HttpClientHolder.serverSetting() != null) {
            CrashReport.setServerUrl(HttpClientHolder.serverSetting());
        }
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        // Registered last, so activity tracking starts after crash reporting is ready.
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
    }
}
