/*
 * Shows a QR code built from the text in the KEY_CODE_PREVIEW extra, plus a second QR code of a
 * fixed download page inside the rl_gp overlay. initView sizes both codes from the screen width
 * and keeps the bitmaps in fields so onDestroy can recycle them. Clicks open or close the overlay,
 * copy a fixed store link, or finish the screen. Back closes the overlay before it closes the
 * screen.
 */
package welnofen.filetransfer.syncdata.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import welnofen.filetransfer.syncdata.R;

import qrcode.QrCodeUtils;

import app.transfer.ui.DeviceTransferActivity;

import app.util.AppUtilsKt;

public class CodePreviewActivity extends DeviceTransferActivity {

    @BindView(R.id.fl_back)
    public FrameLayout fl_back;

    @BindView(R.id.tv_title)
    public TextView tvTitle;

    @BindView(R.id.iv_code_preview)
    public ImageView ivCodePreview;

    @BindView(R.id.iv_gp_preview)
    public ImageView ivGPPreview;

    @BindView(R.id.rl_gp)
    public RelativeLayout rl_gp;
    @BindView(R.id.rl_gp_code)
    public RelativeLayout rl_gp_code;

    /**
     * Held so onDestroy can recycle them; codeBitmap stays null when the extra is missing or
     * empty.
     */
    public Bitmap codeBitmap, gpBitmap;

    @OnClick({R.id.tv_copy, R.id.fl_back, R.id.tv_gp, R.id.fl_cancel, R.id.tv_url})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.tv_copy:
            case R.id.tv_url:
                // Both copy buttons put the same fixed store link on the clipboard, and the toast
                // appears only when the clipboard service was found.
                ClipboardManager clipboard =
                        (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setText("https://play.google.com/store/apps/details?id=com.example.shareapp");
                    AppUtilsKt.showToast(this, getResources().getString(R.string.str_copy_success));
                }
                break;
            // tv_gp and fl_cancel only show or hide the overlay that holds the download-page QR
            // code; nothing is rebuilt.
            case R.id.tv_gp:
                rl_gp.setVisibility(View.VISIBLE);
                break;
            case R.id.fl_cancel:
                rl_gp.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void initView() {
        tvTitle.setText(getResources().getString(R.string.my_qr_code));

        fl_back.setVisibility(View.VISIBLE);

        // The screen width in pixels drives every size below, so the layout scales with the
        // device.
        int size = getResources().getDisplayMetrics().widthPixels;
        String content = getIntent().getStringExtra("KEY_CODE_PREVIEW");

        if (!TextUtils.isEmpty(content)) {
            // Integer division runs first: a 1080 px width gives 1080 / 3 = 360, times 2 = 720 px,
            // while a 1000 px width gives 333 * 2 = 666.
            codeBitmap = QrCodeUtils.createQrBitmap(content, size / 3 * 2);
            ivCodePreview.setImageBitmap(codeBitmap);
        }

        // Square frame for the overlay content, sized to the screen width less dpToPx(60) on each
        // side length and centred in its parent.
        RelativeLayout.LayoutParams rl_gp_code_lp = new RelativeLayout.LayoutParams(size - AppUtilsKt.dpToPx(this, 60.0F), size - AppUtilsKt.dpToPx(this, 60.0F));
        rl_gp_code_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_gp_code.setLayoutParams(rl_gp_code_lp);

        // QR code of the download page
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size / 2, size / 2);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = AppUtilsKt.dpToPx(this, 16.0F);
        ivGPPreview.setLayoutParams(layoutParams);
        // Built with the same size / 2 as the image view's layout, e.g. 540 px for both on a 1080
        // px screen.
        gpBitmap = QrCodeUtils.createQrBitmap("https://www.vendor.example/download-app/", size / 2);
        ivGPPreview.setImageBitmap(gpBitmap);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_code_preview;
    }


    @Override
    public void onBackPressed() {
        // An open overlay is closed first; otherwise finish is called directly instead of
        // super.onBackPressed.
        if (rl_gp.getVisibility() == View.VISIBLE) {
            rl_gp.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each bitmap is recycled only if present and not yet recycled, and the field is then
        // nulled so a later check skips it.
        if (codeBitmap != null && !codeBitmap.isRecycled()) {
            codeBitmap.recycle();
            codeBitmap = null;
        }
        if (gpBitmap != null && !gpBitmap.isRecycled()) {
            gpBitmap.recycle();
            gpBitmap = null;
        }
    }
}
