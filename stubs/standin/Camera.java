package standin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalrotor.lib_qr.ScanCodeActivity;

/**
 * Stand-in for the phone's camera (a device, not rebuilt). Pointed at a picture (a QR code on
 * another screen), it does what the camera and the display do for ScanCodeActivity: the preview
 * surface appears, and while the scanner previews, the camera gives its preview callback a frame of
 * what it sees, in the camera's preview format (NV21) and preview size.
 */
public final class Camera {

    private Camera() {
    }

    /** The scanner's surface appears and its camera sees the picture; false if it is not previewing. */
    public static boolean show(ScanCodeActivity scanner, Bitmap picture) {
        SurfaceView view = scanner.surfaceView;
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        android.hardware.Camera camera = scanner.camera;
        if (camera == null || !shadowOf(camera).isPreviewing()) {
            return false;
        }
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(picture, size.width, size.height));
        return true;
    }

    /** An NV21 frame of the given size: the picture, centred and scaled to fit, on white. */
    static byte[] frame(Bitmap picture, int width, int height) {
        int pw = picture.getWidth();
        int ph = picture.getHeight();
        int[] pixels = new int[pw * ph];
        picture.getPixels(pixels, 0, pw, 0, 0, pw, ph);
        double scale = Math.min(1.0, 0.9 * Math.min((double) width / pw, (double) height / ph));
        int sw = (int) (pw * scale);
        int sh = (int) (ph * scale);
        int left = (width - sw) / 2;
        int top = (height - sh) / 2;
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = Color.WHITE;
                if (x >= left && x < left + sw && y >= top && y < top + sh) {
                    color = pixels[(int) ((y - top) / scale) * pw + (int) ((x - left) / scale)];
                }
                int luma = (66 * Color.red(color) + 129 * Color.green(color) + 25 * Color.blue(color) + 128 >> 8) + 16;
                nv21[y * width + x] = (byte) luma;
            }
        }
        // The chroma half of the frame is filled with 128, so every frame is grey whatever colours
        // the picture has, whereas a real camera's NV21 frame carries the scene's colour in that
        // half. Only the luma bytes written above hold the picture.
        java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        return nv21;
    }
}
