/*
 * A Drawable that strokes a white outline around its bounds and fills a white square into each
 * corner. The constructor turns the dp sizes into pixels once, using the screen density. Alpha and
 * colour filter are applied to both paints together, and each change triggers a redraw.
 */
package welnofen.filetransfer.syncdata.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The crop box of CropView: a frame over its bounds with a square handle in each corner. The
 * handle size is what CropView's touch test uses to tell a corner drag from a move.
 */
public class CropHandle extends Drawable {
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int handleWidth;
    public final int handleHeight;

    public CropHandle(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Corner squares of 24 dp are large enough to hit with a finger.
        handleWidth = (int) (24 * density);
        // At density 3 each handle is 72 px; the cast truncates, so density 1.33 gives 31 px.
        handleHeight = (int) (24 * density);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        // The line is 2 dp but never thinner than 1 px: density 0.4 would give 0.8, so 1 is used.
        framePaint.setStrokeWidth(Math.max(1f, 2 * density));
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.WHITE);
    }

    public int getHandleWidth() {
        return handleWidth;
    }

    public int getHandleHeight() {
        return handleHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        canvas.drawRect(r, framePaint);
        // The handles are drawn inside the box, where CropView looks for them.
        int w = Math.min(handleWidth, r.width()) / 2;
        int h = Math.min(handleHeight, r.height()) / 2;
        canvas.drawRect(r.left, r.top, r.left + w, r.top + h, handlePaint);
        canvas.drawRect(r.right - w, r.top, r.right, r.top + h, handlePaint);
        canvas.drawRect(r.left, r.bottom - h, r.left + w, r.bottom, handlePaint);
        canvas.drawRect(r.right - w, r.bottom - h, r.right, r.bottom, handlePaint);
    }

    @Override
    public void setAlpha(int alpha) {
        framePaint.setAlpha(alpha);
        handlePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        framePaint.setColorFilter(colorFilter);
        handlePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
