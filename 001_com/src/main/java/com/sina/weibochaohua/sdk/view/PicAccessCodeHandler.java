/*
 * Runs a picture-captcha dialog on top of BaseAccessCodeHandler. createContentView inflates the
 * image, loading spinner, input box and change-image controls. showDialog then starts a load when
 * the code has an image URL. Through the base hooks, processAccessCode fetches the bitmap,
 * handleResult shows it, and isResultAccepted counts null results. Clicking change either tells
 * the update listener or reloads the image itself, and it is ignored for WeiKey codes.
 */
package com.sina.weibochaohua.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibochaohua.util.ResourceHelper;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.sdk.models.AccessCode;
import com.sina.weibochaohua.sdk.view.loading.WBLoadingView;

public class PicAccessCodeHandler extends BaseAccessCodeHandler{
    private ImageView accessImage;
    private WBLoadingView loadingView;
    private EditText inputView;
    private RelativeLayout changeCodeLayout;
    private TextView changeImageText;
    /**
     * Counts consecutive failed image loads. A successful load in showCodeBitmap resets it to 0.
     */
    private int failCount = 0;
    /**
     * When set, the change action is handed to this listener instead of reloading the image here.
     */
    private AccessCodeHelper.AccessCodeUpdateListener updateListener;

    @Override
    protected Object processAccessCode(AccessCode code) {
        return loadCodeBitmap(code);
    }

    @Override
    protected void handleResult(Object o) {
        showCodeBitmap((Bitmap) o);
    }

    @Override
    protected boolean isResultAccepted(Object o) {
        return recordFailure((Bitmap) o);
    }

    public PicAccessCodeHandler(Context mContext, AccessCode mAccessCode, AccessCodeHelper.AccessCodeListener accessCodeListener, AccessCodeHelper.AccessCodeUpdateListener updateListener) {
        super(mContext, mAccessCode, accessCodeListener);
        this.updateListener = updateListener;
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createContentView() {
        // The layout starts with the image hidden and the spinner shown until a bitmap arrives.
        View v = LayoutInflater.from(context).inflate(R.layout.accesscode_dialog, null);
        accessImage = (ImageView) v.findViewById(R.id.iv_access_image);
        changeCodeLayout = (RelativeLayout)v.findViewById(R.id.change_code);
        changeImageText = (TextView) v.findViewById(R.id.tv_change_image);
        loadingView = (WBLoadingView) v.findViewById(R.id.pg_load_icon);
        accessImage.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        changeCodeLayout.setOnClickListener(this);
        changeImageText.setOnClickListener(this);
        inputView = (EditText) v.findViewById(R.id.et_input);
        inputView.setHint(accessCode.cptTitle);
        inputView.requestFocus();
        inputView.setHintTextColor(ResourceHelper.create(context).getColor(R.color.empty_view_text_color));
        inputView.setTextColor(ResourceHelper.create(context).getColor(R.color.main_content_text_color));
        // WeiKey codes cannot be refreshed, so the change text is hidden and onClick ignores both
        // change controls.
        if (accessCode.isWeiKey) {
            changeImageText.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Without a cptUrl there is no image to fetch, and the spinner stays visible.
        if (accessCode != null && !TextUtils.isEmpty(accessCode.cptUrl)) {
            load(false);
        }
    }

    @Override
    protected String getTitle() {
        return TextUtils.isEmpty(accessCode.title) ? context.getString(R.string.input_access) : accessCode.title;
    }

    @Override
    protected boolean validateCode(String inputCode) {
        // Rejects empty input and marks the hint red. showCodeBitmap sets it back to gray on the
        // next image.
        if (TextUtils.isEmpty(inputCode)) {
            inputView.setHintTextColor(Color.RED);
            return false;
        }
        return true;
    }

    @Override
    protected String getInputCode() {
        return inputView.getText().toString();
    }

    @Override
    protected void showLoading() {
        // Disables the change text during a load, so one load cannot be stacked on another.
        // showCodeBitmap enables it again.
        changeImageText.setEnabled(false);
    }


    /**
     * Fetches the bitmap through the application context with the code's cptUrl, and returns it to
     * the base class as the result.
     */
    protected Bitmap loadCodeBitmap(AccessCode code) {
        return ImageManager.builder(CommonUtils.getAppContext())
                .url(code.cptUrl)
                .getBitmap();
    }

    protected void showCodeBitmap(Bitmap t) {
        changeImageText.setEnabled(true);
        if (!TextUtils.isEmpty(accessCode.cptTitle)) {
            inputView.setHintTextColor(Color.GRAY);
        }
        loadingView.setVisibility(View.GONE);
        accessImage.setVisibility(View.VISIBLE);
        // A successful load is fixed at 150x60dp. For example, at density 2 that is 300x120 px. A
        // null bitmap shows the failure drawable instead.
        if (t != null) {
            failCount = 0;
            float density = context.getResources().getDisplayMetrics().density;
            ViewGroup.LayoutParams para = accessImage.getLayoutParams();
            para.height = (int) (60 * density);
            para.width = (int) (150 * density);
            accessImage.setLayoutParams(para);
            accessImage.setImageBitmap(t);
        } else {
            accessImage.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            accessImage.setImageDrawable(ResourceHelper.create(context).getDrawable(R.drawable.login_code_fail));
        }
    }

    @Override
    public void onClick(View v) {
        if (!accessCode.isWeiKey && (v.getId() == R.id.tv_change_image || v.getId() == R.id.change_code)) {
            accessImage.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            if (updateListener != null){
                updateListener.onAccessCodeUpdate(accessCode);
            } else {
                load(true);
            }
        }
    }

    /**
     * Returns true only on the third or later null in a row. For example, null, null gives false
     * twice, and a third null gives true.
     */
    protected boolean recordFailure(Bitmap ret) {
        if (ret == null) {
            failCount++;
            if (failCount > 2) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDone() {
        // Resets the code type, then shows the dialog again, which loads a new image when cptUrl
        // is set.
        accessCode.type = 0;
        showDialog();
    }

    @Override
    protected void onCancelled() {

    }

    @Override
    protected void onConfirmClick() {

    }
}
