package com.sina.weibo.wcff.utils;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.R;
import com.sina.weibo.wcff.network.base.ErrorMessage;

public final class DialogUtils {

    private static Dialog currentDialog = null;

    private static Activity currentActivity = null;

    /**
     * 显示error提示
     */
    public static Dialog showErrorDialog(final ErrorMessage errMsg, final Activity curAct){
        // Only one error dialog exists at a time. While currentDialog is set, later calls return
        // that dialog and drop their own message, unless the activity it belongs to has gone.
        if (currentDialog != null && (currentActivity == null || currentActivity.isFinishing() || currentActivity.isDestroyed())){
            currentDialog = null;
            currentActivity = null;
        }
        if (currentDialog == null){
            if (curAct !=null && !curAct.isFinishing()){
                PromptDialogHelper.PromptDialogBuilder builder = PromptDialogHelper.PromptDialogBuilder.createButtonDialog(curAct, new PromptDialogHelper.ButtonClickListener() {
                    @Override
                    public void onButtonClick(boolean isLeftClick, boolean isMidClick, boolean isRightClick) {
                        // Each button clears currentDialog, which lets the next
                        // error create a new dialog.
                        if (isLeftClick){
                            if (!TextUtils.isEmpty(errMsg.getErrurl())){
                                Uri uri  = Uri.parse(errMsg.getErrurl());
                                RouterManager.getInstance().routeToUri(uri).go(curAct);
                            }
                            currentDialog = null;
                        }else if(isRightClick || isMidClick){
                            currentDialog = null;
                        }
                    }
                });
                // Not cancelable, so the buttons are the only way to close it; currentDialog is
                // also reset once its activity is finishing or destroyed.
                builder.setCancelable(false)
                        .setContent(errMsg.getErrorMessage())
                        .setTitle(TextUtils.isEmpty(errMsg.getErrtitle()) ? curAct.getString(R.string.title) : errMsg.getErrtitle())
                        .setFootText(TextUtils.isEmpty(errMsg.getOkbtntext()) ? curAct.getString(R.string.ok) : errMsg.getOkbtntext())
                        .setBtn1Text(TextUtils.isEmpty(errMsg.getCanclebtntext()) ? curAct.getString(R.string.cancel) : errMsg.getCanclebtntext());
                currentDialog = builder.create();
                currentActivity = curAct;
            }
        }
        // Null when no dialog exists and the activity is null or finishing.
        return currentDialog;
    }
}
