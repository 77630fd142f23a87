/*
 * Checks the QR screen opened from the drawer by decoding, with ZXing, the bitmaps its image views
 * show. The phone's code must be a JSON object naming the app, this device's id, and the loopback
 * address and port held in AppState. The download tab must show a second code for the download
 * page. The copy button must put the store link on the clipboard. The qr helper is package-visible
 * and static, so other tests in this package can decode codes too.
 */
package welnofen.filetransfer.syncdata.activity;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.state.AppState;
import welnofen.filetransfer.syncdata.AppRun;
import welnofen.filetransfer.syncdata.R;

@RunWith(RobolectricTestRunner.class)
public class CodePreviewActivityTest {

    @After
    public void closeApp() {
        AppRun.closeAll();
    }

    /**
     * Casts the drawable to BitmapDrawable, so it works only for views showing a bitmap; the ARGB
     * pixels go into an RGBLuminanceSource, HybridBinarizer turns them black and white, and decode
     * throws if it finds no QR code.
     */
    static String qr(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** J14: the drawer's "my code" shows this phone's QR, the download QR, and copies the store link. */
    @Test
    public void myCodeDownloadCodeAndCopyLink() throws Exception {
        MainActivity main = (MainActivity) AppRun.startOnLoopbackWifi();
        AppRun.click(main, R.id.tv_drawer_my_code);
        CodePreviewActivity preview = (CodePreviewActivity) AppRun.follow(main, 0);

        // The decoded text is parsed as a JSON object so each field can be checked by name.
        JsonObject code = new Gson().fromJson(qr(preview.ivCodePreview), JsonObject.class);
        assertEquals("File Transfer", code.get("appName").getAsString());
        assertEquals(AppState.deviceId, code.get("deviceId").getAsString());
        assertEquals("127.0.0.1", code.get("ip").getAsString());
        assertEquals(AppState.port, code.get("port").getAsInt());

        // The download code sits in rl_gp, which must become visible once the tab is clicked.
        AppRun.click(preview, R.id.tv_gp);
        assertEquals(View.VISIBLE, preview.rl_gp.getVisibility());
        assertEquals("https://www.vendor.example/download-app/", qr(preview.ivGPPreview));

        // The copy button writes the link as the first item of the primary clip, which is read
        // back here.
        AppRun.click(preview, R.id.tv_copy);
        ClipboardManager clipboard = (ClipboardManager) preview.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.shareapp",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
