/*
 * Copies text to the system clipboard and reports the outcome. action() sends onStart, then
 * copyType picks the source: empty or "content" copies the content field, "creater" joins the
 * texts of copyableCreaters, and "result" copies copyableResult. Each of those branches ends in
 * doDone, which sends onFinish and, when toast is 1, shows a success or failure toast. An unknown
 * copyType does nothing after onStart, so no onFinish or toast follows.
 */
package com.sina.weibochaohua.foundation.operation.actions;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.utils.Clipboard;
import com.sina.weibochaohua.foundation.operation.ActionRunner;

import java.util.ArrayList;
import java.util.List;

public class CopyAction extends CommonAction {

    public static final String COPY_TYPE_CONTENT = "content";
    public static final String COPY_TYPE_CREATER = "creater";
    public static final String COPY_TYPE_RESULT = "result";

    /**
     * Failure codes passed to doDone; they become the exception message for the listener and are
     * appended to the failure toast.
     */
    public static final String ERROR_CODE_NO_CONTENT = "1";
    public static final String ERROR_CODE_NO_CREATER = "2";
    public static final String ERROR_CODE_NO_RESULT = "3";
    public static final String ERROR_CODE_NO_CONTENT_VALUE = "21";
    public static final String ERROR_CODE_NO_RESULT_VALUE = "31";

    //独有属性
    @SerializedName("copyType")
    public String copyType;//复制类型，为空时复制content
    @SerializedName("failedToast")
    public String failedToast;// 复制失败的提示语，为空时用默认文案
    @SerializedName("successToast")
    public String successToast;// 复制成功的提示语，为空时用默认文案
    /**
     * Filled through setCopyableCreater or setCopyableCreaters, which both clear it first.
     */
    public List<CopyableCreater> copyableCreaters;// 需要复制的内容
    public CopyableResult copyableResult;// 需要复制的内容
    @SerializedName("content")
    public String content;// 需要复制的内容
    @SerializedName("toast")
    public int toast = 1;//1 show ,0 hide

    public CopyAction() {

        // Created here so the setters can clear and refill it without a null check.
        copyableCreaters = new ArrayList<CopyableCreater>();
    }

    @Override
    public String getType() {
        return TYPE_COPY;
    }

    @Override
    public void action(PageContext context, ActionRunner.ActionListener listener) {
        if (listener != null) {
            listener.onStart(this, getType());
        }

        if (TextUtils.isEmpty(copyType) || COPY_TYPE_CONTENT.equals(copyType)) {
            doCopyContent(context, listener);

        } else if (COPY_TYPE_CREATER.equals(copyType)) {
            doCopyCreater(context, listener);

        } else if (COPY_TYPE_RESULT.equals(copyType)) {
            doCopyResult(context, listener);
        }
    }

    private void doCopyContent(PageContext context, ActionRunner.ActionListener listener) {
        if (TextUtils.isEmpty(content)) {//没有可复制的内容
            doDone(context, false, ERROR_CODE_NO_CONTENT, listener);
        } else {
            Clipboard.copyText(content);
            doDone(context, true, null, listener);
        }
    }

    private void doCopyResult(PageContext context, ActionRunner.ActionListener listener) {
        if (copyableResult == null) {
            doDone(context, false, ERROR_CODE_NO_RESULT, listener);
        } else {
            String text = copyableResult.getCopyText();
            if (TextUtils.isEmpty(text)) {//没有可复制的内容
                doDone(context, false, ERROR_CODE_NO_RESULT_VALUE, listener);
            } else {
                Clipboard.copyText(text);
                doDone(context, true, null, listener);
            }
        }
    }

    private void doCopyCreater(PageContext context, ActionRunner.ActionListener listener) {
        // Each creater's text is appended with one space between neighbours. Example: texts "a",
        // "b", "c" give "a b c"; two creaters returning "" give " ", which is not empty and is
        // copied.
        if (copyableCreaters == null || copyableCreaters.size() == 0) {//没有creater
            doDone(context, false, ERROR_CODE_NO_CREATER, listener);

        } else {
            StringBuilder textBuilder = new StringBuilder();
            int count = copyableCreaters.size();
            for (int i = 0; i < count; i++) {
                CopyableCreater creater = copyableCreaters.get(i);
                textBuilder.append(creater.getCopyText());
                if (count > 1 && i < count - 1) {
                    textBuilder.append(" ");
                }
            }
            String text = textBuilder.toString();
            if (TextUtils.isEmpty(text)) {//没有可复制的内容
                doDone(context, false, ERROR_CODE_NO_CONTENT_VALUE, listener);
            } else {
                Clipboard.copyText(text);
                doDone(context, true, null, listener);
            }
        }
    }

    private void doDone(PageContext context, boolean success, String errorCode, ActionRunner.ActionListener listener) {
        if (listener != null) {
            // The listener gets an Exception carrying the error code only on failure with a
            // non-empty code; success passes null.
            listener.onFinish(this, getType(), success, !success && !TextUtils.isEmpty(errorCode) ? new Exception(errorCode) : null);
        }
        if (toast == 1) {
            String toastText;
            if (success) {
                if (TextUtils.isEmpty(successToast)) {
                    toastText = context.getSysApplication().getResources().getString(R.string.copy_success);
                } else {
                    toastText = successToast;
                }
            } else {
                boolean error = !TextUtils.isEmpty(errorCode);
                if (TextUtils.isEmpty(failedToast)) {
                    toastText = context.getSysApplication().getResources().getString(R.string.copy_failed);
                } else {
                    toastText = failedToast;
                }
                // Example: failedToast empty and code "1" shows the copy_failed string followed by
                // ":1".
                if (error) {
                    toastText = toastText + ":" + errorCode;
                }
            }
            ToastUtils.showShort(toastText);
        }
    }

    /**
     * Replaces all creaters with this one; null leaves the list empty.
     */
    public void setCopyableCreater(CopyableCreater creater){
        copyableCreaters.clear();
        if(creater!=null){
            copyableCreaters.add(creater);
        }
    }

    /**
     * Copies the elements into the existing list, so later changes to the caller's list do not
     * reach this action; null or empty just clears it.
     */
    public void setCopyableCreaters(List<CopyableCreater> creaters) {
        copyableCreaters.clear();
        if(creaters!=null&&creaters.size()>0)
        copyableCreaters.addAll(creaters);
    }
    public void setCopyableResult(CopyableResult result) {
        copyableResult = result;
    }

    /**
     * Supplies the text for copyType "result"; an empty return fails with code 31.
     */
    public interface CopyableResult {
        public String getCopyText();
    }

    /**
     * Supplies one part of the text for copyType "creater".
     */
    public interface CopyableCreater {
        public String getCopyText();
    }
}
