/*
 * Timer task that plays a frame animation on the nearby screen. Each run looks up the drawable
 * named frame_search_ plus the current index, hands it to the UI thread through ShowFrameRunnable
 * and advances the shared frameIndex.
 */
package app.callback;

import android.graphics.drawable.Drawable;

import java.util.TimerTask;

import app.action.ShowFrameRunnable;
import welnofen.filetransfer.syncdata.activity.NearbyActivity;

public class FrameAnimationTask extends TimerTask {

    public final NearbyActivity activity;

    @Override
    public void run() {
        String idCode = "frame_search_";
        int idFrame = activity.getResources().getIdentifier(idCode + activity.frameIndex, "drawable", activity.getPackageName());
        Drawable drawableFrame = activity.getResources().getDrawable(idFrame);
        activity.runOnUiThread(new ShowFrameRunnable(this, drawableFrame));
        int index = activity.frameIndex;
        // Cycle through frames 0..23
        if (index < 23) {
            index += 1;
            // At 23 the index wraps to 0, so the run that shows frame_search_23 prepares
            // frame_search_0 for the next tick.
            activity.frameIndex = index;
        } else {
            activity.frameIndex = 0;
        }
    }

    public FrameAnimationTask(NearbyActivity activity) {
        this.activity = activity;
    }
}
