/*
 * Builds its layout in code: a full-screen SurfaceView with an optional hint text on top. The
 * camera is opened in onResume and released in onPause. The preview starts only when both the
 * camera and the surface exist, whichever comes last. Each preview frame goes to onPreviewFrame,
 * which decodes its luminance plane with one shared zxing reader. The first frame that yields text
 * sets decoded and returns that text through deliver().
 */
package com.jalrotor.lib_qr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import welnofen.filetransfer.syncdata.R;

/**
 * Scans a QR code with the camera and returns its text as the "code" extra with RESULT_OK. Each
 * preview frame (NV21) is decoded with zxing until one holds a code; back returns RESULT_CANCELED.
 * With the "showTip" extra a hint is shown over the preview.
 */
public class ScanCodeActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String KEY_CODE = "code";
    public static final String KEY_SHOW_TIP = "showTip";

    /**
     * One reader is shared by every frame; its hints are set once in onCreate and decodeWithState
     * reuses them, so the reader is reset after each attempt.
     */
    public final MultiFormatReader reader = new MultiFormatReader();
    public Camera camera;
    public SurfaceView surfaceView;
    /**
     * Tracks whether the surface exists, because the surface and onResume can come in either order
     * and startPreview needs both the camera and the surface.
     */
    public boolean surfaceReady;
    /**
     * Set once a code is returned, so frames already queued before finish() takes effect do not
     * deliver a second result.
     */
    public boolean decoded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Restricting the formats to QR keeps zxing from trying other formats on every frame;
        // TRY_HARDER spends more time per frame for better detection.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);

        FrameLayout root = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (getIntent().getBooleanExtra(KEY_SHOW_TIP, false)) {
            TextView tip = new TextView(this);
            tip.setText(R.string.str_scan_hint);
            tip.setTextColor(Color.WHITE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // The margin is in pixels, not dp, so the hint's distance from the bottom varies with
            // screen density.
            params.bottomMargin = 96;
            root.addView(tip, params);
        }
        setContentView(root);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Opens the first back-facing camera. It throws when the camera is in use or access is
            // denied, which leaves camera null, so startPreview then does nothing and no frames
            // arrive.
            camera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
            camera = null;
        }
        // Covers a resume while the surface still exists; if the surface is created later,
        // surfaceCreated starts the preview instead.
        if (surfaceReady) {
            startPreview(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frame reaches
            // onPreviewFrame with a released camera; the camera is opened again in onResume.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; the camera itself is released in onPause.
        surfaceReady = false;
    }

    public void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            // Rotates only what is shown; the frames passed to onPreviewFrame keep the sensor's
            // orientation, and QR detection still finds rotated codes.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // A failure here leaves the camera open with no preview and no frames until the next
            // resume.
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The camera parameter hides the field of the same name; the one passed in is the one
        // used.
        if (decoded || data == null || camera == null) {
            return;
        }
        // The parameters are read on every frame, and the preview size gives the frame's
        // dimensions; for example 1280x720 means the first 921600 bytes are the luminance plane.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            deliver(text);
        }
    }

    /**
     * The text of the QR code in an NV21 frame of the given size, or null if there is none.
     */
    public String decode(byte[] yuv, int width, int height) {
        // Only the Y plane at the start of the NV21 buffer is read, as a full-frame crop with no
        // horizontal flip.
        return decode(new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false));
    }

    /**
     * The text of the QR code in a picture, or null if there is none.
     */
    public String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, so for example a 1000x1000 picture needs 4,000,000 bytes here.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    public String decode(LuminanceSource source) {
        try {
            // decodeWithState uses the hints set in onCreate; a frame with no code throws
            // NotFoundException, which is a ReaderException, and so yields null.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Clears the reader's state after both success and failure, so one frame's partial
            // results do not affect the next.
            reader.reset();
        }
    }

    /**
     * Returns the text to the screen that started the scan.
     */
    public void deliver(String text) {
        // Set before finish() because more frames can still arrive until the camera is released in
        // onPause.
        decoded = true;
        Intent data = new Intent();
        data.putExtra(KEY_CODE, text);
        setResult(RESULT_OK, data);
        finish();
    }
}
