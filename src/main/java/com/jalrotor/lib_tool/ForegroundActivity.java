/*
 * Has no layout; because it finishes inside onCreate, only the task switch caused by launching it
 * is seen.
 */
package com.jalrotor.lib_tool;

import android.app.Activity;
import android.os.Bundle;

/**
 * Target of the app's notifications. Opened in the app's task, it brings that task to the front
 * and closes at once, so the screen that was open shows again.
 */
public class ForegroundActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
