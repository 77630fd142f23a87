/*
 * Keeps one shared record of open screens and uses it to close them all and end the app. The
 * screen list is static, while the back-press timer lives on the single instance from getInstance,
 * so callers must go through getInstance for the timer to last between presses. exit relies on
 * finishAll emptying the list before the process is killed.
 */
package app.stack;

import android.app.Activity;
import android.content.Context;
import android.os.Process;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Stack;

import welnofen.filetransfer.syncdata.R;

/**
 * The screens that are open, oldest first. BaseActivity pushes each screen in onCreate and removes
 * it in onDestroy.
 */
public class ActivityStack {

    public static Stack<Activity> activities;

    public static volatile ActivityStack instance;

    /**
     * Time of the last back press that asked for a second one, see handleBackPressed.
     */
    public long lastBackPressTime = 0;

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built object,
     * and the second check inside the lock stops two threads from each creating one.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * Finishes every screen on the stack and empties it.
     */
    public void finishAll() {
        if (activities == null) {
            return;
        }
        // Walks a copy, so screens leaving the stack while this loop runs cannot disturb the
        // iteration; screens already finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * Finishes every screen, then ends the process.
     */
    public void exit(Context context) {
        finishAll();
        Process.killProcess(Process.myPid());
    }

    /**
     * Back on a root screen: the first press shows the exit hint, a second one within 2 s exits.
     */
    public void handleBackPressed(Activity activity) {
        // The gap must exceed 2000 ms: presses at 10000 and 12000 exit, while presses at 10000 and
        // 12500 show the hint again and restart the wait from 12500.
        if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
            Toast.makeText(activity, activity.getResources().getString(R.string.hint_exit),
                    Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            exit(activity);
        }
    }
}
