package app.paint;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A class to manage all of the shadow paints required to draw the various shadow parts
 * on the screen.
 */
public class ShadowPaints {
    public static final int[] shadowColors = new int[3];
    /**
     * Each positions array must have as many entries as its colors array: three for the shadow,
     * four for the ambient gradient.
     */
    public static final float[] shadowPositions = new float[]{0.0f, 0.5f, 1.0f};
    public static final int[] ambientColors = new int[4];
    public static final float[] ambientPositions = new float[]{0.0f, 0.0f, 0.5f, 1.0f};

    public int shadowAlpha;
    public int ambientAlpha;
    public int spotAlpha;

    public final Path path = new Path();
    public Paint clearPaint = new Paint();
    public final Paint ambientPaint = new Paint();
    public final Paint blurPaint;
    public final Paint tintPaint;

    public ShadowPaints() {
        // This call only touches the alpha fields and ambientPaint, which is already built, so it
        // can run before the final paints are assigned.
        setBaseColor(Color.BLACK);
        clearPaint.setColor(Color.TRANSPARENT);
        blurPaint = new Paint(Paint.DITHER_FLAG);
        blurPaint.setStyle(Paint.Style.FILL);
        tintPaint = new Paint(blurPaint);
    }

    public void setBaseColor(int color) {
        shadowAlpha = r0.a_2.d(color, 0x44);
        ambientAlpha = r0.a_2.d(color, 0x14);
        spotAlpha = r0.a_2.d(color, 0);
        ambientPaint.setColor(shadowAlpha);
    }
}
