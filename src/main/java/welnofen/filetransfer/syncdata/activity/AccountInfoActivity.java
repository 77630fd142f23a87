/*
 * Shows the logged-in user's profile and lets them replace the avatar. An image is picked from the
 * gallery and shown in a crop overlay, where it can be rotated or mirrored. On confirm it is
 * scaled to 200x200, Base64-encoded and posted as a multipart form, and AccountUpdateCallback
 * handles the reply. On every resume the user record is read from preferences under
 * KEY_LOGIN_USER, and the screen closes if the record is missing or has no email. Background work
 * reports through a Handler whose message codes show or hide the loading dialog, toast text, or
 * refresh the header image.
 */
package welnofen.filetransfer.syncdata.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrotor.lib_tool.bean.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import network.NetworkChecker;

import app.callback.AccountPermissionCallback;
import app.callback.AccountUpdateCallback;

import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.widget.CircleImageView;
import welnofen.filetransfer.syncdata.widget.CropView;

import app.transfer.ui.DeviceTransferActivity;

import app.state.AppState;

import app.util.AppUtilsKt;
import app.util.BitmapTransforms;
import app.util.HttpClientHolder;
import app.util.PermissionUtils;
import app.util.PreferenceUtils;

import app.confirm.ConfirmDialog;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AccountInfoActivity extends DeviceTransferActivity {
    public static final int DEFAULT_CODE = 0;
    @BindView(R.id.fl_back)
    public FrameLayout fl_back;
    @BindView(R.id.rl_rotate)
    public RelativeLayout rl_rotate;
    @BindView(R.id.view_crop)
    public CropView view_crop;
    /**
     * Image being edited. Each rotate or mirror replaces it, confirm replaces it with the 200x200
     * crop, and handleBack recycles it when the screen is left.
     */
    public Bitmap avatarBitmap;

    @BindView(R.id.iv_header)
    public CircleImageView iv_header;

    @BindView(R.id.tv_nick)
    public TextView tv_nick;
    @BindView(R.id.tv_verify)
    public TextView tv_verify;


    @BindView(R.id.tv_title)
    public TextView tvTitle;
    /**
     * Created in initView and released in onDestroy; its confirm listener is attached only when
     * the quit row is clicked.
     */
    public ConfirmDialog quitDialog;

    public NetworkChecker networkChecker;
    /**
     * Taken from HttpClientHolder in initView; when it is null, updateAvatar sends nothing.
     */
    public OkHttpClient httpClient;

    /**
     * Message codes: 1 shows the loading dialog if it is not already showing, 2 hides it, 3 toasts
     * message.obj as text, and 4 puts avatarBitmap into the header. Posting here lets callers on
     * other threads reach the UI through this handler's looper.
     */
    public final Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            if (what == 1) {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } else if (what == 2) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } else if (what == 3) {
                AppUtilsKt.showToast(AccountInfoActivity.this, String.valueOf(message.obj));
            } else if (what == 4) {
                iv_header.setImageBitmap(avatarBitmap);
            }
        }
    };

    /**
     * Builds a square crop box from the bitmap's aspect ratio and hands the image to the crop
     * view; it must run again after every change to avatarBitmap. A wide image uses screen width
     * divided by the ratio, which is its height when fitted to the width. A tall image uses the
     * display area's height times the ratio, which is its width when fitted to that height. A
     * square image uses the full width. Example: a 2000x1000 image on a 1080-pixel-wide screen
     * gives a ratio of 2 and a 540-pixel box.
     */
    public final void setupCropView() {
        BitmapDrawable drawable = new BitmapDrawable(avatarBitmap);
        float whRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        float cropWidth = 0.0f;
        if (whRatio > 1.0F) {
            cropWidth = (float) getResources().getDisplayMetrics().widthPixels / whRatio;
        } else if (whRatio < 1.0F) {
            cropWidth = (float) (getResources().getDisplayMetrics().heightPixels - AppUtilsKt.dpToPx(this, 150.0F)) * whRatio;
        } else {
            cropWidth = getResources().getDisplayMetrics().widthPixels;
        }

        // The display area is the screen height minus 150dp, the same figure used for tall images
        // above.
        view_crop.setShowHeight(getResources().getDisplayMetrics().heightPixels - AppUtilsKt.dpToPx(this, 150.0F));
        view_crop.image = drawable;
        view_crop.cropWidth = cropWidth;
        view_crop.cropHeight = cropWidth;
        view_crop.needsLayout = true;
        view_crop.invalidate();
    }

    public void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        String imagePath = null;
        // Cancelled picks are ignored. Only request code 272 from
        // pickImage() is handled.
        if (res == RESULT_OK) {
            switch (req) {
                case 272: // 图片展示
                    Uri uri = data.getData();
                    if (uri != null) {
                        String scheme = uri.getScheme();
                        // A URI with no scheme, or a file URI, holds the path directly. A content
                        // URI is resolved through the MediaStore _data column, and imagePath stays
                        // null if the row or the column is absent.
                        if (scheme == null) {
                            imagePath = uri.getPath();
                        } else if ("file".equals(scheme)) {
                            imagePath = uri.getPath();
                        } else if ("content".equals(scheme)) {
                            Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    int columnIndex = cursor.getColumnIndex("_data");
                                    if (columnIndex > -1) {
                                        imagePath = cursor.getString(columnIndex);
                                    }
                                }
                                cursor.close();
                            }
                        }
                    }

                    // The first decode, with inJustDecodeBounds, reads only the size. The sample
                    // size is then chosen so the result fits roughly within half the screen each
                    // way. Example: a 4000x3000 photo with half-screen limits of 540x960 gives
                    // max(round(7.41), round(3.13)) = 7.
                    if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagePath, options);
                        int maxWidth = getResources().getDisplayMetrics().widthPixels / 2;
                        int maxHeight = getResources().getDisplayMetrics().heightPixels / 2;
                        int outHeight = options.outHeight;
                        int outWidth = options.outWidth;
                        options.inSampleSize = (outWidth > maxWidth || outHeight > maxHeight) ? Math.max(Math.round(((float) outWidth) * 1.0f / ((float) maxWidth)), Math.round(((float) outHeight) * 1.0f / ((float) maxHeight))) : 1;
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        options.inJustDecodeBounds = false;
                        avatarBitmap = BitmapFactory.decodeFile(imagePath, options);
                        // If decoding fails, the crop overlay stays hidden and the pick is dropped
                        // without a message.
                        if (avatarBitmap != null) {
                            rl_rotate.setVisibility(View.VISIBLE);
                            setupCropView();
                        }
                    }
            }
        }
    }

    /**
     * Opens the gallery for any image type under request code 272, the only code onActivityResult
     * handles.
     */
    public final void pickImage() {
        Intent intent = new Intent("android.intent.action.PICK", null);
        intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 272);
    }

    /**
     * Shows the loading dialog, then encodes the bitmap as full-quality JPEG in Base64 with the
     * default flags, which insert line breaks. The form is posted only while the stored login has
     * not expired; otherwise forceLogout runs. The request runs asynchronously, and
     * AccountUpdateCallback receives the activity, the user and the encoded string to finish the
     * update. A null bitmap sends a null avatar_data part.
     */
    private void updateAvatar(Bitmap bitmap, UserInfo userInfo) {
        handler.sendEmptyMessage(1);
        String encodeToString;
        if (bitmap != null) {
            encodeToString = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();
                encodeToString = Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.flush();
                        byteArrayOutputStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else {
            encodeToString = null;
        }

        // user grant valid, do request
        if (AppUtilsKt.compareDateStrings(userInfo.getExpire(), AppUtilsKt.gmtDateTimeNow()) == 1) {
            if (httpClient == null) {
                return;
            }
            // The form carries the action name, the device id, the user id and token for
            // authorization, and the encoded image.
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
            bodyBuilder.setType(MultipartBody.FORM);
            bodyBuilder.addFormDataPart("act", "avatar_update");
            bodyBuilder.addFormDataPart("uuid", AppState.deviceId);
            bodyBuilder.addFormDataPart("user_id", String.valueOf(userInfo.getUser_id()));
            bodyBuilder.addFormDataPart("token", userInfo.getToken());
            bodyBuilder.addFormDataPart("avatar", String.valueOf(-1));
            bodyBuilder.addFormDataPart("avatar_data", encodeToString);
            MultipartBody body = bodyBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.addHeader("User-Agent", "TransferHub/1.0");
            requestBuilder.url("https://api.transferhub.example/v1/");
            requestBuilder.method("POST", body);
            Request request = requestBuilder.build();
            Call call = httpClient.newCall(request);
            AccountUpdateCallback callback = new AccountUpdateCallback(this, userInfo, encodeToString);
            call.enqueue(callback);
            return;
        }
        forceLogout();
    }

    /**
     * Overwrites the stored user with a record of id -1 and null fields. It then toasts through
     * the handler, opens the login screen and closes this one.
     */
    public final void forceLogout() {
        PreferenceUtils.putSerializable(this, "KEY_LOGIN_USER", new UserInfo(-1L, null, null, null, 0));
        showMessage(getResources().getString(R.string.error_login_agein));
        openActivity(AccountLoginActivity.class);
        finish();
    }

    /**
     * Sends the text through the handler as code 3, so this can be called from a network callback
     * thread.
     */
    public final void showMessage(String str) {
        Message message = new Message();
        message.what = 3;
        message.obj = str;
        handler.sendMessage(message);
    }
    public final void openActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * Dispatches every click on the profile screen. Transform buttons replace avatarBitmap and
     * redraw the crop view, confirm crops, scales and uploads, and the back buttons hide the
     * overlay or leave the screen.
     */
    @OnClick({R.id.fl_back, R.id.rl_nick, R.id.rl_email, R.id.rl_pwd,
            R.id.rl_header, R.id.rl_quit,
            R.id.ll_left, R.id.ll_right, R.id.ll_mirror_h, R.id.ll_mirror_v,
            R.id.fl_rotate_back, R.id.fl_rotate_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                handleBack();
                return;
            case R.id.ll_left:
            case R.id.ll_right:
            case R.id.ll_mirror_h:
            case R.id.ll_mirror_v:
                // Each transform's result replaces avatarBitmap, and setupCropView redraws the
                // overlay from it.
                switch (view.getId()) {
                    case R.id.ll_left:
                        avatarBitmap = BitmapTransforms.rotate(avatarBitmap, -90.0f);
                        setupCropView();
                        return;
                    case R.id.ll_right:
                        avatarBitmap = BitmapTransforms.rotate(avatarBitmap, 90.0f);
                        setupCropView();
                        return;
                    case R.id.ll_mirror_h:
                        avatarBitmap = BitmapTransforms.mirror(avatarBitmap, 0);
                        setupCropView();
                        return;
                    case R.id.ll_mirror_v:
                        avatarBitmap = BitmapTransforms.mirror(avatarBitmap, 1);
                        setupCropView();
                        return;
                    default:
                        return;
                }
            case R.id.fl_rotate_ok:
                rl_rotate.setVisibility(View.GONE);
                // The crop is forced to 200x200 with filtering, so the uploaded avatar has a fixed
                // size whatever the crop box was.
                Bitmap scaledAvatar = Bitmap.createScaledBitmap(view_crop.getCropImage(), 200, 200, true);
                avatarBitmap = scaledAvatar;
                UserInfo userInfo = (UserInfo) PreferenceUtils.getSerializable(this, "KEY_LOGIN_USER");
                // The upload needs a stored user with an email; without one the login is treated
                // as gone.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getEmail())) {
                    updateAvatar(scaledAvatar, userInfo);
                    return;
                }
                forceLogout();
                return;
            case R.id.fl_rotate_back:
                rl_rotate.setVisibility(View.GONE);
                return;
            case R.id.rl_header:
                // Before Android M, permissions are granted at install time, so the picker opens
                // at once. From M on, missing storage permissions are requested at runtime when
                // allowed; otherwise the settings dialog is offered. In both cases this click does
                // not open the picker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!PermissionUtils.hasAllPermissions(this, AppState.storagePermissions)) {
                        if (PermissionUtils.shouldRequestPermission(this, AppState.storagePermissions[0])) {
                            com.github.dfqin.grantor.PermissionsUtil.requestPermission(this,
                                    new AccountPermissionCallback(this),
                                    AppState.storagePermissions, false, null);
                            return;
                        } else if (settingsDialog != null && !settingsDialog.isShowing()) {
                            settingsDialog.params.message = getResources().getString(R.string.permission_storage) + getResources().getString(R.string.dialog_settings_msg);
                            settingsDialog.show();
                            return;
                        } else {
                            return;
                        }
                    }
                    pickImage();
                    return;
                }
                pickImage();
                return;
            case R.id.rl_email: {
                // 未验证时, 才该验证
                if (tv_verify.getText().equals(getResources().getString(R.string.str_verify))) {
                    openActivity(AccountVerifyActivity.class);
                } else {
                    showMessage(getResources().getString(R.string.str_verifyed));
                }
                break;
            }
            case R.id.rl_nick: {
                openActivity(AccountNickActivity.class);
                break;
            }
            case R.id.rl_pwd: {
                openActivity(AccountPwdUpdateActivity.class);
                break;
            }
            case R.id.rl_quit:
                if (quitDialog != null && !quitDialog.isShowing()) {
                    // The listener is attached just before the dialog is shown. Confirming stores
                    // an empty user and closes the screen, and cancelling does nothing.
                    quitDialog.callback = new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm(boolean checked) {
                            UserInfo userInfo = new UserInfo(-1L, null, null, null, 0);
                            PreferenceUtils.putSerializable(AccountInfoActivity.this, "KEY_LOGIN_USER", userInfo);
                            finish();
                        }
                    };
                    quitDialog.show();
                    break;
                }
        }
    }
    // 初始化
    @Override
    public void initView() {
        // Sets the title, shows the back button, and creates the quit dialog, network checker and
        // HTTP client before any click can use them.
        tvTitle.setText(getResources().getString(R.string.profile));
        fl_back.setVisibility(View.VISIBLE);

        quitDialog = new ConfirmDialog(this);
        quitDialog.params.title = getResources().getString(R.string.str_quit);
        quitDialog.params.message = getResources().getString(R.string.hint_quit_msg);
        networkChecker = new NetworkChecker(this);
        httpClient = HttpClientHolder.getHttpClient();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_info;
    }

    /**
     * Back first closes an open crop overlay. Only when no overlay is open does it recycle the
     * avatar bitmap and finish.
     */
    public final void handleBack() {
        if (rl_rotate.getVisibility() == View.VISIBLE) {
            rl_rotate.setVisibility(View.GONE);
        } else {
            if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                avatarBitmap.recycle();
                avatarBitmap = null;
            }
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume, so values saved while another screen was on top are shown on
        // return.
        UserInfo userInfo = (UserInfo) PreferenceUtils.getSerializable(this, "KEY_LOGIN_USER");
        if (userInfo == null || TextUtils.isEmpty(userInfo.getEmail())) {
            finish();
        } else {

            tv_nick.setText(userInfo.getName());
            // Without stored avatar data, a default icon is shown instead.
            if (TextUtils.isEmpty(userInfo.getAvatar_data())) {
                iv_header.setImageResource(R.drawable.ic_user);
            } else {
                // Decoded with Base64.DEFAULT, matching the encoding used in updateAvatar.
                byte[] avatarBytes = Base64.decode(userInfo.getAvatar_data(), Base64.DEFAULT);
                iv_header.setImageBitmap(BitmapFactory.decodeByteArray(
                        avatarBytes, 0, avatarBytes.length));
            }

            // Shows the address only when email_valid is 1, and otherwise the verify prompt, which
            // the email row's click handler tests for.
            tv_verify.setText(userInfo.getEmail_valid() == 1 ?
                    userInfo.getEmail() :
                    getResources().getString(R.string.str_verify));

        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a showing quit dialog before the activity is torn down, and drops the
        // reference.
        if (quitDialog != null) {
            if (quitDialog.isShowing()) {
                quitDialog.dismiss();
            }
            quitDialog = null;
        }
        super.onDestroy();
    }
}
