/*
 * Lets a user pick an avatar during account setup, then moves on to the main frame. Tapping the
 * avatar or camera icon opens a camera/gallery chooser. After a permission check, the photo or
 * picked image goes through a crop step, and the cropped file is decoded and shown, which enables
 * Next. Next submits an AvatarUploadTask when a cropped file exists and opens the main frame at
 * once; Skip opens it directly. Temporary URIs and the cropped path live in fields between
 * activity results and are cleared by the upload callbacks.
 */
package com.sina.weibochaohua.account;

import com.sina.weibo.wcff.utils.PromptDialogHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.utils.DialogUtils;
import com.sina.weibochaohua.account.task.AvatarUploadTask;
import com.sina.weibochaohua.account.utils.AccountAnalyticsUtils;
import com.sina.weibochaohua.account.utils.AccountNavigation;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.foundation.business.base.PageContext;
import com.sina.weibochaohua.foundation.business.callback.ResultCallback;
import com.sina.weibochaohua.foundation.photo.PhotoUtils;

import java.io.File;
import java.util.Calendar;

public class FillUserAvatarActivity extends BaseActivity implements View.OnClickListener {
    private RoundedImageView avatarView;
    private Button nextButton;
    private TextView skipView;
    private ImageView cameraIcon;
    /**
     * cameraUri receives the camera photo; croppedUri and croppedPath name the crop output file;
     * galleryCropUri is passed to the gallery picker.
     */
    private Uri croppedUri, cameraUri, galleryCropUri;
    /**
     * Non-empty only after a pick or photo returns for cropping, which is what lets Next upload.
     */
    private String croppedPath;

    private void finishSetup() {
        AccountNavigation.openMainFrame(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_user_avatar);
        initViews();
    }

    private void initViews() {
        avatarView = (RoundedImageView) findViewById(R.id.user_portrait);
        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        // setOnClickListener makes the button clickable, so disabling it must come after; Next
        // stays disabled until showAvatar runs.
        setNextEnabled(false);
        skipView = (TextView) findViewById(R.id.tv_title_bar_skip);
        skipView.setOnClickListener(this);
        cameraIcon = (ImageView) findViewById(R.id.icon_camera);

        avatarView.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == skipView) {
            finishSetup();
            AccountAnalyticsUtils.logEvent("skipClick", this);
        } else if (v == nextButton) {
            // The upload is submitted and finishSetup runs straight away, without waiting for the
            // upload's result.
            if (croppedUri != null && !TextUtils.isEmpty(croppedPath)) {
                uploadAvatar(croppedUri, croppedPath);
            }
            finishSetup();
            AccountAnalyticsUtils.logEvent("nextStepClick", this);
        } else if (v == avatarView || v == cameraIcon) {
            showPhotoPicker();
        }
    }

    private void showPhotoPicker() {
        PromptDialogHelper.PromptDialogBuilder builder = PromptDialogHelper.PromptDialogBuilder.createChoiceDialog(this, new PromptDialogHelper.ChoiceClickListener() {
            @Override
            public void onChoiceClick(String text, View view) {
                // Choices are matched by label text, so these strings must equal the menu entries
                // built below.
                if (text.equals(getString(R.string.menu_camera))) {
                    // When permission is missing, the check requests it and returns false;
                    // onRequestPermissionsResult then starts the camera or gallery.
                    if (checkCameraPermission()) {
                        startCamera();
                    }
                } else if (text.equals(getString(R.string.menu_gallery))) {
                    if (checkStoragePermission()) {
                        startGalleryCrop();
                    }
                }
            }
        });
        String[] menus = new String[] {getString(R.string.menu_camera), getString(R.string.menu_gallery)};
        builder.setMenuTexts(menus).show();
    }

    private void startGalleryCrop() {
        Pair<String, Uri> cropTemp = createTempImageUri();
        galleryCropUri = cropTemp.second;
        PhotoUtils.pickFromGallery(this, galleryCropUri, 103);
    }

    private void startCamera() {
        Pair<String, Uri> cropTemp = createTempImageUri();
        cameraUri = cropTemp.second;
        PhotoUtils.takePhoto(this, cameraUri, 104);
    }

    private Pair<String, Uri> createTempImageUri() {
        // Each call makes a new file name from the current time in milliseconds under the app's
        // external pictures directory, e.g. .../Pictures/123456.jpg.
        String tempPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + Calendar.getInstance().getTimeInMillis() + ".jpg";
        File file = new File(tempPath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri uri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                file.createNewFile();
                uri = FileProvider.getUriForFile(this, "com.sina.weibochaohua.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
        } catch (Throwable e) {
        }

        return new Pair<String, Uri>(tempPath, uri);
    }

    private boolean checkStoragePermission() {
        boolean ret = false;
        // Below M, permissions are granted at install, so the runtime check only runs from M on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PackageManager pm = getPackageManager();
            int permission = pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName());
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // Request code 102 makes the grant result restart startGalleryCrop.
                ActivityCompat.requestPermissions(
                        this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
            } else {
                ret = true;
            }
        } else {
            ret = true;
        }
        return ret;
    }

    private boolean checkCameraPermission() {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PackageManager pm = getPackageManager();
            int permission = pm.checkPermission(Manifest.permission.CAMERA, getPackageName());
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // Request code 101 makes the grant result restart startCamera.
                ActivityCompat.requestPermissions(
                        this, new String[] {Manifest.permission.CAMERA}, 101);
            } else {
                ret = true;
            }
        } else {
            ret = true;
        }
        return ret;
    }

    private void showAvatar(Bitmap bm) {
        avatarView.setImageBitmap(bm);
        setNextEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request codes: 103 is a gallery pick, 104 a camera photo, 105 a crop result. The
            // first two each prepare a fresh crop output file before starting the crop.
            switch (requestCode) {
                case 103:
                    Pair<String, Uri> cropTemp = createTempImageUri();
                    croppedPath = cropTemp.first;
                    croppedUri = cropTemp.second;
                    // The picked image's URI from the result intent is cropped into croppedUri.
                    PhotoUtils.cropGalleryImage(this, data.getData(), croppedUri, 105);
                    break;
                case 104:
                    Pair<String, Uri> temp = createTempImageUri();
                    croppedPath = temp.first;
                    croppedUri = temp.second;
                    // The camera wrote to cameraUri, so that file is the crop source.
                    PhotoUtils.cropCameraImage(this, cameraUri, croppedUri, 105);
                    break;
                // Case 104 ends here; the cropped image is decoded only when the crop returns
                // with request code 105.
                case 105:
                    // 裁剪成功
                    if (!TextUtils.isEmpty(croppedPath)) {
                        // Decodes the cropped file by path; cancelled crops never reach here
                        // because only RESULT_OK is handled.
                        Bitmap bitmap = BitmapFactory.decodeFile(croppedPath);
                        showAvatar(bitmap);
                    }
                    break;
            }
        }
    }

    private void uploadAvatar(Uri uri, String avatarPath) {
        PageContext context = new PageContext(this);
        AvatarUploadTask task = new AvatarUploadTask(context, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void accept(Boolean result) {
                // Temp fields are cleared on every outcome. On success the user info is refreshed,
                // and any failure of that refresh is only printed.
                clearTempUris();
                if (result != null && result) {
                    try {
                        getAppCore().getService(AccountManager.class).refreshUserInfoAsync(true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                clearTempUris();
            }

            @Override
            public void onFinish() {
                clearTempUris();
            }
        }, avatarPath);
        com.sina.weibo.wcfc.common.exttask.AsyncTaskManager.getInstance().submit(task);
    }

    private void clearTempUris() {
        croppedUri = null;
        cameraUri = null;
        galleryCropUri = null;
        croppedPath = null;
    }

    private void setNextEnabled(boolean enable) {
        // Next is toggled through clickability and text colour rather than setEnabled.
        ColorStateList enableColor = getResources().getColorStateList(R.color.common_button_text);
        ColorStateList disableColor = getResources().getColorStateList(R.color.common_button_disabled_text);
        if (enable) {
            nextButton.setTextColor(enableColor);
            nextButton.setClickable(true);
        } else {
            nextButton.setTextColor(disableColor);
            nextButton.setClickable(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so back cannot leave this step; Next and Skip both open the
        // main frame.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, since each request here asks for a single
        // permission.
        if (grantResults == null || grantResults.length == 0) return;
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 101:
                    startCamera();
                    break;
                case 102:
                    startGalleryCrop();
                    break;
            }
        }
    }
}
