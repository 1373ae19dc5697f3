/*
 * Handles common errors in one place. handleError reacts only to WrongPasswordException: it shows
 * a non-cancelable dialog whose left button removes the guest user and routes to the visitor
 * frame. showErrorToast and getErrorText turn APIException and CommonException into short text for
 * a toast. handleError ignores every other throwable type, and getErrorText returns null for them.
 */
package com.sina.weibochaohua.foundation.error;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.R;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.exception.WrongPasswordException;
import com.sina.weibo.wcff.network.base.ErrorMessage;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.utils.PromptDialogHelper;
import com.sina.weibochaohua.foundation.business.base.CommonException;

/**
 * 通用的错误处理器
 *
 * 用于某些通用错误的统一处理
 *
 */
public class ErrorHandler {

    /**
     * 统一处理程序中的一些错误
     */
    public static void handleError(PageContext context, Throwable throwable){
        if (throwable instanceof WrongPasswordException){
            WrongPasswordException e = (WrongPasswordException) throwable;
            handleWrongPassword(context, e);
        }
    }

    public static void handleWrongPassword(PageContext context,WrongPasswordException e) {
        ErrorMessage message = e.getErrorMessage();
        showErrorDialog(context, message);
    }

    /**
     * 弹窗显示错误信息，点击确定后切换到游客身份
     */
    public static void showErrorDialog(PageContext  context, ErrorMessage message) {
        Activity activity = context.getActivity();
        // Without a host activity no dialog is shown and no account change happens.
        if (activity == null) return;
        PromptDialogHelper.PromptDialogBuilder.createButtonDialog(activity, new PromptDialogHelper.ButtonClickListener() {
            @Override
            public void onButtonClick(boolean leftClick, boolean midClick, boolean rightClick) {
                // Only a left-button click switches to the visitor identity; the single footer
                // text is the OK string.
                if(leftClick){
                    switchToVisitor(context);
                }
            }
        }).setCancelable(false).setContent(message.getErrorMessage()).setFootText(activity.getString(R.string.ok)).show();
    }

    private static void switchToVisitor(PageContext  context) {
        AccountManager am = context.getAppCore().getManager(AccountManager.class);
        // Removes the guest user before routing; FLAG_ACTIVITY_CLEAR_TOP drops activities above
        // the visitor frame if it is already in the task.
        am.removeGuestUser();

        //跳转到游客页面
        Router.getInstance().routeToPath("/main/visitorframe").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigate(context);
    }

    public static void showErrorToast(PageContext pageContext, Throwable e){
        String errorMessage = getErrorText(pageContext,e);
        // Null or empty text, for example from an unrecognized exception type, shows no toast.
        if(!TextUtils.isEmpty(errorMessage)){
            ToastUtils.showShort(errorMessage);
        }
    }

    public static String getErrorText(PageContext pageContext, Throwable e){
        // A null context or throwable yields null, which showErrorToast treats as nothing to show.
        if(pageContext == null || e == null){
            return null;
        }
        String errorMessage = null;
        if(e instanceof APIException){
            APIException apiException = (APIException)e;
            ErrorMessage ermessage = apiException.getErrorMessage();
            if(ermessage != null){
                // Joins the parts as "code:message"; code 10001 with message "bad" gives
                // "10001:bad". A missing code gives only the message, and missing both gives an
                // empty string, not null.
                StringBuilder sb = new StringBuilder();
                if(!TextUtils.isEmpty(ermessage.getErrorCode())){
                    sb.append(ermessage.getErrorCode()).append(":");
                }
                if(!TextUtils.isEmpty(ermessage.getErrorMessage())){
                    sb.append(ermessage.getErrorMessage());
                }
                errorMessage = sb.toString();
            }
        }else if(e instanceof CommonException){
            // CommonException text comes straight from getMessage and may itself be null.
            errorMessage = e.getMessage();
        }
        return errorMessage;
    }

}
