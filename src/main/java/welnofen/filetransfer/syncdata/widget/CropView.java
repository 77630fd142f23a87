/*
 * Shows an image fitted into an area as wide as the view and showHeight tall, darkens everything
 * outside a crop rectangle, and lets one finger resize that rectangle by a corner or move it from
 * inside. onDraw lays out the image and recentres the crop box whenever needsLayout is set, which
 * updateCropRect does after each corner drag. Lifting the finger slides the box back inside the
 * image. getCropImage redraws the image off-screen and cuts out the crop rectangle. showHeight,
 * image, cropWidth and cropHeight have to be set before the first draw.
 */
package welnofen.filetransfer.syncdata.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;


/**
 * @ClassName: CropView
 * @Description: CropView：裁剪View
 */
/**
 * 图片裁剪控件
 */
public class CropView extends View {

    public float touchX = 0, touchY = 0; //上次触摸的坐标
    /**
     * Becomes 2 on the first multi-pointer event and 3 on later ones; only mode 1 moves the box.
     */
    public int gestureMode = 1; //1: 一个手指 2: 2两个手指
    // 拖动的接杆类型：1 左上, 2 右上, 3 左下, 4 右下, 5 移动, 6 框外, 7 无
    public int dragHandle = 7;
    /**
     * Image width divided by height, recomputed on each layout. A value of 1 or more is fitted to
     * the view width; a value below 1 is fitted to showHeight.
     */
    public float aspectRatio = 0; //显示比例

    /**
     * Screen area of the fitted image; onDraw sets imageBounds equal to it.
     */
    public Rect fitRect = new Rect(); //适合显示的裁剪框
    public Rect imageBounds = new Rect(); //图片的坐标与尺寸
    public Rect cropRect = new Rect(); //裁剪区域坐标与宽高

    public boolean needsLayout = true; //如果为真，基线和裁剪矩形需要重新计算
    public boolean moveEnabled = true;
    /**
     * Its bounds are set equal to cropRect on every draw, and its handle width and height size the
     * corner hit zones in onTouchEvent.
     */
    public CropHandle handle;
    public Drawable image; //需要裁剪的图片

    /**
     * Target crop size. onDraw centres a box of this size, shrunk proportionally if it exceeds the
     * view width or showHeight.
     */
    public float cropWidth, cropHeight; //裁剪框的高宽
    public float showHeight;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handle = new CropHandle(context);
    }


    /**
     * 根据所选scale均匀的更新裁剪框
     */
    public final void updateCropRect() {
        float width;
        float height;
        if (aspectRatio >= 1) {
            // Landscape: width is held between 30 and the view width, and height between 30 and
            // the fitted image height. A drag past the opposite corner gives a negative size here,
            // which the max lifts to 30.
            width = cropRect.width() > getRight() ? getRight() : Math.max(cropRect.width(), 30);
            height = cropRect.height() > getRight() / aspectRatio ? (int) (getRight() / aspectRatio) : Math.max(cropRect.height(), 30);
        } else {
            // Portrait: width is limited to the fitted image width showHeight*aspectRatio, and
            // height to showHeight.
            width = cropRect.width() > showHeight * aspectRatio ? showHeight * aspectRatio : Math.max(cropRect.width(), 30);
            height = cropRect.height() > showHeight ? showHeight : Math.max(cropRect.height(), 30);
        }
        // Both crop dimensions end up equal to width, so the box stays square. Example: with ratio
        // 2, view width 1000 and a 600x700 box, width is 600, height is capped at 500, width then
        // becomes 500, giving a 500x500 box.
        if (aspectRatio > 1) {
            width = height;
        }
        this.cropWidth = width;
        this.cropHeight = width;
        // needsLayout makes the next onDraw recentre the new square instead of leaving it where
        // the finger left it.
        needsLayout = true;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn without an image or with a zero intrinsic size, which also keeps the
        // ratio below from dividing by zero.
        if (image == null) {
            return; //现在不能画任何东西
        } else if (image.getIntrinsicWidth() == 0 || image.getIntrinsicHeight() == 0) {
            return;
        }
        // 如有必要，布局/更新图像基线和裁剪区域。
        if (needsLayout) {
            //重新计算边界
            aspectRatio = (float) image.getIntrinsicWidth() / (float) image.getIntrinsicHeight(); //图像的高宽比
            float left, right, top, bottom;
            if (aspectRatio >= 1) {
                // Example: with view width 1000 and showHeight 800, a 2000x1000 image (ratio 2) is
                // 500 tall, with top 150 and bottom 650.
                top = (showHeight - ((float) getRight() / aspectRatio)) / 2;
                left = 0;
                right = getRight();
                bottom = (getRight() / aspectRatio) + top;
            } else {
                // Example: with showHeight 800 and view width 1000, a 500x1000 image (ratio 0.5)
                // is 400 wide, with left (1000-400)/2 = 300.
                left = (getRight() - showHeight * aspectRatio) / 2; //固定对齐中心
                top = 0;
                right = left + showHeight * aspectRatio;
                bottom = top + showHeight;
            }
            fitRect.set((int) left, (int) top, (int) right, (int) bottom);
            imageBounds.set(fitRect);
            float width = cropWidth;
            float height = cropHeight;
            // An oversized crop size shrinks while keeping its proportion, first to the view width
            // and then to showHeight.
            if (width > getRight()) {
                width = getRight();
                height = height * width / cropWidth;
            }
            if (height > showHeight) {
                width = cropWidth * showHeight / cropHeight;
                height = showHeight;
            }
            float x = (getRight() - width) / 2;
            float y = (showHeight - height) / 2;
            cropRect.set((int) x, (int) y, (int) (x + width), (int) (y + height));
            needsLayout = false;
        }

        //对齐底片并绘制
        image.setBounds(imageBounds);
        handle.setBounds(cropRect);
        image.draw(canvas);

        //Draw crop window (frame & handles)
        canvas.save();
        // Clipping with DIFFERENCE excludes the crop rectangle, so the translucent black fill
        // darkens only the area around it. save and restore keep that clip off the handle drawing.
        canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
        canvas.drawColor(Color.parseColor("#a0000000"));
        canvas.restore();

        handle.draw(canvas);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        //对触摸事件进行优先级排序
        if (event.getPointerCount() > 1) {
            if (gestureMode == 1) {
                gestureMode = 2;
            } else if (gestureMode == 2) {
                gestureMode = 3;
            }
        } else {
            // On returning to one pointer after a multi-touch, the reference point resets to the
            // current position, so the next move does not jump by the distance the fingers
            // travelled.
            if (gestureMode == 2 || gestureMode == 3) {
                touchX = event.getX();
                touchY = event.getY();
            }
            gestureMode = 1;
        }

        int rawX, rawY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                rawX = (int) touchX;
                rawY = (int) touchY;

                // Corner zones are tested in the order top-left, top-right, bottom-left,
                // bottom-right, so on a box smaller than two handles the earlier corner wins. Any
                // other point inside the box is a move; any point outside is 6.
                if (handle.getBounds().left <= rawX
                        && rawX < handle.getBounds().left + handle.getHandleWidth() && handle
                        .getBounds().top <= rawY
                        && rawY < handle.getBounds().top + handle.getHandleHeight()) {
                    dragHandle = 1;
                } else if (handle.getBounds().right - handle.getHandleWidth() <= rawX
                        && rawX < handle.getBounds().right && handle
                        .getBounds().top <= rawY
                        && rawY < handle.getBounds().top + handle.getHandleHeight()) {
                    dragHandle = 2;
                } else if (handle.getBounds().left <= rawX
                        && rawX < handle.getBounds().left + handle.getHandleWidth() && handle
                        .getBounds().bottom - handle.getHandleHeight() <= rawY
                        && rawY < handle.getBounds().bottom) {
                    dragHandle = 3;
                } else if (handle.getBounds().right - handle.getHandleWidth() <= rawX
                        && rawX < handle.getBounds().right && handle
                        .getBounds().bottom - handle.getHandleHeight() <= rawY
                        && rawY < handle.getBounds().bottom) {
                    dragHandle = 4;
                } else if (handle.getBounds().contains(rawX, rawY)) {
                    dragHandle = 5;
                } else {
                    dragHandle = 6;
                }
                moveEnabled = cropRect.contains((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                float x = cropRect.left;
                float y = cropRect.top;
                boolean needRefresh = false;
                float left, top;
                // The image's left and top margins are recomputed as in onDraw. Because the image
                // is centred, the right and bottom limits are the view edges minus those same
                // margins.
                if (aspectRatio >= 1) {
                    top = (showHeight - ((float) getRight() / aspectRatio)) / 2;
                    left = 0;
                } else {
                    left = (getRight() - showHeight * aspectRatio) / 2; // 固定对齐中心
                    top = 0;
                }
                if (cropRect.left < left) {
                    x = left;
                    needRefresh = true;
                }
                if (cropRect.top < top) {
                    y = top;
                    needRefresh = true;
                }
                // The checks run in order, so if the box is wider than the image, the right-edge
                // fix overrides the left one. Example: with margin 300 and view width 1000, a
                // 300-wide box with right 750 moves to x = 1000 - 300 - 300 = 400.
                if (cropRect.right > getRight() - left) {
                    x = getRight() - cropRect.width() - left;
                    needRefresh = true;
                }
                if (cropRect.bottom > showHeight - top) {
                    y = showHeight - cropRect.height() - top;
                    needRefresh = true;
                }
                // offsetTo moves the box without resizing it, and the view is redrawn only when
                // the box actually had to move.
                cropRect.offsetTo((int) x, (int) y);
                if (needRefresh) {
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Offsets are measured from the previous event, not from the down point, so each
                // move applies only the latest step.
                if (gestureMode == 1) {
                    //根据移动的维度调整裁剪框
                    int dragOffsetX = (int) (event.getX() - touchX); //上次触摸时的X偏移量
                    int dragOffsetY = (int) (event.getY() - touchY); //上次触摸时Y的偏移量
                    touchX = event.getX();  //更新变量
                    touchY = event.getY();

                    //如果没有移动，什么都不做
                    if (dragOffsetX != 0
                            || dragOffsetY != 0) {
                        // 移动裁剪区域
                        switch (dragHandle) {
                            // Each corner case moves only the dragged corner's two edges, then
                            // updateCropRect squares and clamps the size and marks the box for
                            // recentring.
                            case 1:
                                cropRect.set(cropRect.left + dragOffsetX, cropRect.top
                                        + dragOffsetY, cropRect.right, cropRect.bottom);
                                updateCropRect();
                                break;

                            case 2:
                                cropRect.set(cropRect.left, cropRect.top
                                        + dragOffsetY, cropRect.right + dragOffsetX, cropRect.bottom);
                                updateCropRect();
                                break;

                            case 3:
                                cropRect.set(cropRect.left + dragOffsetX, cropRect.top, cropRect.right, cropRect.bottom
                                        + dragOffsetY);
                                updateCropRect();
                                break;

                            case 4:
                                cropRect.set(cropRect.left, cropRect.top, cropRect.right + dragOffsetX, cropRect.bottom
                                        + dragOffsetY);
                                updateCropRect();
                                break;

                            case 5:
                                //移动裁剪框而不调整其大小
                                if (moveEnabled) {
                                    cropRect.offset(dragOffsetX, dragOffsetY);
                                }
                                break;
                        }
                        // sort swaps edges that crossed during a drag, so left stays below right
                        // and top below bottom.
                        cropRect.sort();
                        invalidate(); //重新绘制
                    }
                }
                break;
            // Lifting one finger of several ends any drag until the next ACTION_DOWN picks a new
            // handle. Codes 6 and 7 move nothing.
            case MotionEvent.ACTION_POINTER_UP:
                dragHandle = 7;
                break;

        }
        // Returning true for every event keeps the MOVE and UP events of each gesture coming to
        // this view.
        return true;
    }

    /**
     * needsLayout is not set here, so the layout in onDraw uses a new height only on the first
     * draw or after the next updateCropRect.
     */
    public void setShowHeight(float showHeight) {
        this.showHeight = showHeight;
    }

    /**
     * 进行裁剪，完成后需retunr一个bitmap
     */
    public Bitmap getCropImage() {
        // The image is redrawn with its bounds still at imageBounds into a bitmap the size of the
        // display area, so its pixels line up with cropRect's screen coordinates.
        Bitmap bitmap = Bitmap.createBitmap(getRight(), (int) showHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        image.draw(canvas);

        Matrix matrix = new Matrix();
        // Both rects are set equal in onDraw, so s comes out as 1 and the crop keeps its on-screen
        // pixel size.
        float s = (float) fitRect.width() / imageBounds.width();
        matrix.postScale(s, s);
        try {
            // With an empty crop rectangle, or one reaching past the bitmap so that createBitmap
            // throws IllegalArgumentException, the whole uncropped bitmap is returned.
            if (cropRect.width() > 0
                    && cropRect.height() > 0) {
                Rect cR = cropRect;
                Bitmap out = Bitmap.createBitmap(bitmap, cR.left, cR.top,
                        cR.width(), cR.height(), matrix, true);

                bitmap.recycle();
                bitmap = out;
            }
        } catch (IllegalArgumentException argE) {
            //IMAGE COULD NOT BE CROPPED.
        }
        return bitmap;
    }

}
