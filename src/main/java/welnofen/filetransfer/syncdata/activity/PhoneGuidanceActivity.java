/*
 * Guides the user through linking this phone with another phone. Two instruction lines get a
 * tappable trailing link: one opens a panel holding a QR code and the other opens tethering
 * settings. The connect button posts a search event and moves on to NearbyActivity. initView sizes
 * the panel and the QR image from the screen width and keeps the generated bitmap so onDestroy can
 * recycle it.
 */
package welnofen.filetransfer.syncdata.activity;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import welnofen.filetransfer.syncdata.R;

import app.transfer.ui.DeviceTransferActivity;

import app.util.EventBus;
import app.util.StartSearchEvent;

import network.NetworkChecker;
import qrcode.QrCodeUtils;

import static app.util.AppUtilsKt.dpToPx;
import static app.util.AppUtilsKt.showToast;

public class PhoneGuidanceActivity extends DeviceTransferActivity {
    @BindView(R.id.fl_back)
    public FrameLayout fl_back;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.rl_gp_code)
    public RelativeLayout rl_gp_code;
    @BindView(R.id.rl_gp)
    public RelativeLayout rl_gp;
    @BindView(R.id.tv_connect)
    public TextView tvConnect;
    @BindView(R.id.tv_friend)
    public TextView tvFriend;
    @BindView(R.id.tv_hot)
    public TextView tvHot;
    @BindView(R.id.iv_gp_preview)
    public ImageView ivGPPreview;
    public Bitmap qrBitmap;
    public NetworkChecker networkHelper;//统一监听网络

    @OnClick({R.id.fl_back, R.id.tv_connect, R.id.fl_cancel, R.id.tv_contact, R.id.tv_url, R.id.tv_copy})
    public void onClick(View view) {
        switch (view.getId()) {
            // Both copy views put the same fixed store link on the clipboard and show the success
            // toast, but only when the clipboard service is available.
            case R.id.tv_copy:
            case R.id.tv_url:
                ClipboardManager clipboard = (ClipboardManager) this.getSystemService(this.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setText("https://play.google.com/store/apps/details?id=databridge.filetransfer.shareapp");
                    showToast(this, this.getResources().getString(R.string.str_copy_success));
                }
                break;
            case R.id.tv_contact:
                Uri uri = Uri.parse("mailto:support@databridge.example");
                Intent intent = new Intent("android.intent.action.SENDTO", uri);
                // The address is put in the extra and also in the mailto Uri, and the chooser
                // makes the user pick a mail app each time.
                intent.putExtra(Intent.EXTRA_EMAIL, "support@databridge.example");
                startActivity(Intent.createChooser(intent, "Please select feedback mode："));
                break;
            case R.id.fl_back:
                finish();
                break;
            case R.id.tv_connect:
                // Without a network only a toast is shown and the screen stays open; with one, the
                // search starts and this screen is replaced by NearbyActivity.
                if (networkHelper.isNetworkAvailable()) {
                    EventBus.post(new StartSearchEvent());
                    Intent intent1 = new Intent(PhoneGuidanceActivity.this, NearbyActivity.class);
                    startActivity(intent1);
                    finish();
                } else {
                    showToast(this, getResources().getString(R.string.error_network));
                }
                break;
            // The cancel view hides the same panel that a guidance link opens and that
            // onBackPressed hides.
            case R.id.fl_cancel:
                rl_gp.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_guidance;
    }

    @Override
    public void initView() {
        tv_title.setText(getResources().getString(R.string.connect_phone));
        fl_back.setVisibility(View.VISIBLE);
        networkHelper = new NetworkChecker(this);
        tvFriend.setText(createSpannable(tvFriend.getText().toString().trim()));
        tvFriend.setMovementMethod(LinkMovementMethod.getInstance());
        tvHot.setText(createSpannable(tvHot.getText().toString().trim()));
        tvHot.setMovementMethod(LinkMovementMethod.getInstance());
        int width = getResources().getDisplayMetrics().widthPixels;
        // Makes a square that fills the screen width minus 60dp, centred. For example, at 1080px
        // wide and density 3 it is 900x900.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width - dpToPx(this, 60), width - dpToPx(this, 60));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_gp_code.setLayoutParams(layoutParams);
        // The QR image is half the screen width in pixels, 540px at 1080px wide, and the same
        // value is passed to createQrBitmap so the bitmap fits the view without scaling.
        int finalWidth = width / 2;
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(finalWidth, finalWidth);
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams1.topMargin = dpToPx(this, 16);
        ivGPPreview.setLayoutParams(layoutParams1);
        String text = "https://www.databridge.example/download-app/";
        // The bitmap is kept in a field so onDestroy can recycle it.
        qrBitmap = QrCodeUtils.createQrBitmap(text, finalWidth);
        ivGPPreview.setImageBitmap(qrBitmap);
    }

    /**
     * Applies underline, blue colour and a click span to the trimmed text after the last '.', or
     * to the whole text when there is no dot. The click acts only when the whole text equals
     * str_app_guidance1, which shows the panel, or str_app_guidance2, which opens tethering
     * settings. If tethering settings cannot be started, the exception is caught and the
     * enter_hs_failure toast is shown.
     */
    public final SpannableString createSpannable(String text) {
        int lastDot = text.lastIndexOf(".");
        int end = text.length();
        int start = lastDot + 1;
        SpannableString spannableString = new SpannableString(text);
        UnderlineSpan uSpan = new UnderlineSpan();
        ForegroundColorSpan cSpan = new ForegroundColorSpan(Color.BLUE);
        spannableString.setSpan(uSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (text.equals(getResources().getString(R.string.str_app_guidance1))) {
                    rl_gp.setVisibility(View.VISIBLE);
                } else if (text.equals(getResources().getString(R.string.str_app_guidance2))) {
                    try {
                        Intent intent = new Intent();
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.setComponent(new ComponentName("com.android.settings",
                                "com.android.settings.Settings$TetherSettingsActivity"));
                        startActivity(intent);
                    } catch (Exception ex) {
                        showToast(PhoneGuidanceActivity.this, getResources().getString(R.string.enter_hs_failure));
                    }
                }
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(cSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the QR panel when it is showing, and only finishes the screen once the
        // panel is hidden.
        if (rl_gp.getVisibility() == View.VISIBLE) {
            rl_gp.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * Created on the main thread during construction. Messages with what == 1 are shown as a toast
     * of String.valueOf(obj); other messages are ignored.
     */
    final private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                showToast(PhoneGuidanceActivity.this, String.valueOf(msg.obj));
            }
        }
    };

    @Override
    public void onDestroy() {
        // Recycling frees the bitmap's pixel memory right away. Clearing the field afterwards,
        // together with the isRecycled check, stops it from being recycled twice.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        super.onDestroy();
    }
}
