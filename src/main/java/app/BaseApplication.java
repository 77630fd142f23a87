/*
 * Stores the application context in AppState.appContext when the process starts, before any
 * activity or service is created.
 */
package app;

import android.app.Application;

import app.state.AppState;

/**
 * Makes the application context available to code without a context of its own.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppState.appContext = getApplicationContext();
    }
}
