/*
 * Turns an arc in a loop: start sets running and asks for a redraw, draw paints the arc and
 * schedules run, and run turns the arc and asks for the next redraw. stop breaks the loop by
 * clearing the flag and removing the pending run. Scheduling and redraws go through the drawable's
 * callback, so the spinner moves only while a view holds it.
 */
package widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A spinning arc shown while a scan is still running. The arc is drawn with paint, whose colour
 * the caller may set; start() turns it and stop() halts it.
 */
public class LoadingDrawable extends Drawable implements Animatable, Runnable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcRect = new RectF();
    public float angle = 0;
    public boolean running = false;

    /**
     * Degrees turned per frame, and the frame interval in milliseconds.
     */
    public static final float STEP = 12f;
    public static final long FRAME_DELAY = 16;

    public LoadingDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        float size = Math.min(getBounds().width(), getBounds().height());
        if (size <= 0) {
            return;
        }
        // The stroke is an eighth of the side, and the arc box is inset by a whole stroke: 64 px
        // bounds give an 8 px line on a 48 px box.
        float stroke = size / 8f;
        paint.setStrokeWidth(stroke);
        arcRect.set(getBounds().centerX() - size / 2f + stroke, getBounds().centerY() - size / 2f + stroke,
                getBounds().centerX() + size / 2f - stroke, getBounds().centerY() + size / 2f - stroke);
        // A 270 degree sweep leaves a quarter-circle gap, which is what makes the turning visible.
        canvas.drawArc(arcRect, angle, 270f, false, paint);
        // The next frame is queued from draw, so a spinner started before it was attached to a
        // view begins turning once the view draws it.
        if (running) {
            // Removing any pending run first keeps at most one frame queued, however often draw is
            // called.
            unscheduleSelf(this);
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    }

    @Override
    public void run() {
        // 12 degrees every 16 ms is about two turns a second if frames keep pace; the modulo keeps
        // angle between 0 and 360.
        angle = (angle + STEP) % 360f;
        invalidateSelf();
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        if (running) {
            running = false;
            // angle is kept, so a later start resumes from the same position.
            unscheduleSelf(this);
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
