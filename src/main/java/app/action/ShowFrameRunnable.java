/*
 * Pairs one frame's drawable with the FrameAnimationTask whose activity holds iv_ani_search; each
 * run() replaces that image with its drawable and does nothing else.
 */
package app.action;

import android.graphics.drawable.Drawable;

import app.callback.FrameAnimationTask;

/**
 * Shows one frame of the Nearby search animation on the search image; run on the UI thread.
 */
public class ShowFrameRunnable implements Runnable {
    public final FrameAnimationTask task;
    public final Drawable drawable;

    public ShowFrameRunnable(FrameAnimationTask task, Drawable drawable) {
        this.task = task;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        task.activity.iv_ani_search.setImageDrawable(drawable);
    }
}
