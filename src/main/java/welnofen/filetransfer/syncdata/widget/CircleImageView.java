/*
 * Draws its drawable clipped to a rounded rectangle that fills the view, with the corner radius
 * read from the radius attribute. onDraw turns the drawable into a bitmap, scales it through a
 * shader so it covers the whole view, and paints a rounded rect with that shader. This replaces
 * the default image drawing. The matrix and paint fields are reused on every draw.
 */
package welnofen.filetransfer.syncdata.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import welnofen.filetransfer.syncdata.R;

/**
 * @ClassName: CircleImageView
 * @Description: CircleImageView： 自定义ImageView
 */
public class CircleImageView extends ImageView {
    public final Matrix matrix = new Matrix();
    public final int cornerRadius;
    public final Paint paint = new Paint();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        paint.setAntiAlias(true); // 设置抗锯齿
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        // getDimension returns pixels, and when the attribute is absent the radius is 10 px. On a
        // square view, a radius of half the side gives a circle.
        cornerRadius = (int) attrsArray.getDimension(R.styleable.CircleImageView_radius, 10.0f); // 设置圆角半径
        attrsArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Bitmap bitmap; // 声明一个位图对象

        if (getDrawable() == null) { // 如果ImageView的图像为空
            return; // 直接返回
        }

        Drawable drawable = getDrawable(); // 获取ImageView的图像

        if (drawable instanceof BitmapDrawable) { // 如果图像是BitmapDrawable类型
            bitmap = ((BitmapDrawable) drawable).getBitmap(); // 获取图像的位图
        } else { // 如果图像不是BitmapDrawable类型
            // Drawables that report no intrinsic size are rendered into a new ARGB_8888 bitmap at
            // the view's own size.
            int width = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable.getIntrinsicWidth(); // 获取图像的宽度
            int height = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable.getIntrinsicHeight(); // 获取图像的高度
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // 创建一个新的位图对象
            Canvas bitmapCanvas = new Canvas(bitmap); // 创建一个新的Canvas对象
            drawable.setBounds(0, 0, width, height); // 设置图像的边界
            drawable.draw(bitmapCanvas); // 绘制图像
        }

        if (bitmap != null) { // 如果位图不为空
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP); // 创建一个BitmapShader对象
            float scale = 1.0F; // 声明一个缩放比例变量

            // 如果图像的宽度或高度不等于ImageView的宽度或高度
            if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                // 计算缩放比例
                scale = Math.max(getWidth() * 1.0F / bitmap.getWidth(),
                        getHeight() * 1.0F / bitmap.getHeight());
            }

            // The larger of the two ratios makes the bitmap cover both dimensions. With no
            // translation, any overflow is cut off at the right or bottom. Example: a 200x100
            // bitmap in a 100x100 view gets max(0.5, 1.0) = 1.0, so its left 100x100 shows; a
            // 50x50 bitmap gets 2.0.
            matrix.setScale(scale, scale); // 设置缩放比例
            bitmapShader.setLocalMatrix(matrix); // 设置BitmapShader的局部矩阵
            paint.setShader(bitmapShader); // 设置Paint的着色器
            RectF rectF = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        }
    }
}
