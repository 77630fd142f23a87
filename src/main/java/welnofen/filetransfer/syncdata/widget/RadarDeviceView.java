/*
 * A clickable view that sizes itself to a bitmap stacked above one line of text and draws both
 * centred horizontally. Both setters request a new layout, because the measured size depends on
 * the bitmap's width and height and on the text's width. proportion is only stored and returned;
 * nothing in this class reads it.
 */
package welnofen.filetransfer.syncdata.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One device on the radar of WifiRadarViewGroup: its platform icon with the device name below.
 * The proportion is the device's distance from the radar centre as a share of the radius.
 */
public class RadarDeviceView extends View {
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float proportion;
    public String phoneName = "";
    public Bitmap mBitmap;

    public RadarDeviceView(Context context) {
        super(context);
        textPaint.setColor(Color.parseColor("#FF272A33"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 12 sp: scaledDensity also follows the user's font size setting.
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        setClickable(true);
    }

    public float getProportion() {
        return proportion;
    }

    public void setProportion(float proportion) {
        this.proportion = proportion;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        // Null becomes an empty string, so measure and draw never see null; the name also serves
        // as the accessibility label.
        this.phoneName = phoneName == null ? "" : phoneName;
        setContentDescription(this.phoneName);
        requestLayout();
        invalidate();
    }

    public void setmBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int iconWidth = mBitmap == null ? 0 : mBitmap.getWidth();
        int iconHeight = mBitmap == null ? 0 : mBitmap.getHeight();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so this is the full line height: an ascent of -28.2 and a descent of
        // 7.4 give 36 px.
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        int width = Math.max(iconWidth, (int) Math.ceil(textPaint.measureText(phoneName)));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(iconHeight + textHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int iconHeight = 0;
        if (mBitmap != null) {
            // If the view is narrower than the bitmap, x goes negative and the bitmap is clipped
            // evenly on both sides.
            canvas.drawBitmap(mBitmap, (getWidth() - mBitmap.getWidth()) / 2f, 0, bitmapPaint);
            iconHeight = mBitmap.getHeight();
        }
        // The baseline sits one ascent below the bitmap, so the top of the text meets the bottom
        // of the bitmap; with no bitmap the text starts at the top.
        canvas.drawText(phoneName, getWidth() / 2f, iconHeight - textPaint.getFontMetrics().ascent, textPaint);
    }
}
