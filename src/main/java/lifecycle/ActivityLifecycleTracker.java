/*
 * Only onActivityStarted and onActivityStopped change anything, so foreground state follows
 * started activities, not resumed ones. A screen that is paused but still visible counts as
 * foreground.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import welnofen.filetransfer.syncdata.MobieApp;

/**
 * Keeps MobieApp.startedActivities at the number of started activities, so startedActivities > 0
 * means that the app is in the foreground.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public final MobieApp app;

    public ActivityLifecycleTracker(MobieApp app) {
        this.app = app;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The count is right only if the tracker is registered before the first activity starts;
        // otherwise a stop with no matching start drives it below zero.
        app.startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When moving between two screens the next one starts before the previous one stops, so
        // the count stays above zero and the app is not seen as leaving the foreground.
        app.startedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
