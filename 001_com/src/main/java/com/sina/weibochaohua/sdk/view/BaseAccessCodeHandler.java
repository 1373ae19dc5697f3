package com.sina.weibochaohua.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.util.GsonUtils;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.utils.PromptDialogHelper;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.models.AccessCode;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

import java.lang.ref.WeakReference;

/**
 * Base class for a dialog that asks the user to enter an access (verification) code.
 */
public abstract class BaseAccessCodeHandler<T> implements View.OnClickListener, PromptDialogHelper.ButtonClickListener {
    protected Context context;

    protected ThemeManager accessCodeManager;

    protected AccessCode accessCode;

    protected Dialog dialog;

    protected AccessCodeHelper.AccessCodeListener listener;

    protected BaseAccessCodeHandler<?> chainedHandler;

    /**
     * The content view is built before the dialog, so subclasses must have createContentView ready
     * to run during construction.
     */
    public BaseAccessCodeHandler(Context context, AccessCode ac,
                                 AccessCodeHelper.AccessCodeListener l) {
        this.context = context;
        this.accessCode = ac;
        this.listener = l;
        accessCodeManager = ThemeManager.getInstance(context);

        View cv = createContentView();

        PromptDialogHelper.PromptDialogBuilder builder = PromptDialogHelper.PromptDialogBuilder.createButtonDialog(context, this);
        builder.setTitle(getTitle())
                .setCustomView(cv)
                .setFootText(context.getString(R.string.ok))
                .setBtn1Text(context.getString(R.string.cancel))
                .setAutoDismiss(false);

        dialog = builder.create();

        // Back-key or outside-touch cancel reaches the listener here; the cancel button notifies
        // it separately in onButtonClick.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onAccessCodeCancel();
                }
            }
        });
    }

    /**
     * Runs in the background load task.
     *
     * @param ac The AccessCode held by the handler.
     * @return the result passed to isResultAccepted and, if not accepted, to handleResult
     */
    protected abstract T processAccessCode(AccessCode ac);

    /**
     * Called with the result when it is not accepted.
     *
     * @param result
     */
    protected abstract void handleResult(T result);

    /**
     * @return the code entered by the user
     */
    protected abstract String getInputCode();

    /**
     * Checks the entered code; when it passes, the code is handed to the listener and the dialog is dismissed.
     *
     * @param inputCode
     * @return boolean
     */
    protected abstract boolean validateCode(String inputCode);

    /**
     * Call this method to get Title
     *
     * @return title
     */
    protected abstract String getTitle();

    /**
     * Called when the cancel button is clicked.
     */
    protected abstract void onCancelled();

    /**
     * Called before the load task runs.
     * Show user some loading tips or start some animation
     */
    protected abstract void showLoading();

    /**
     * Accepted results dismiss the dialog and notify the chained handler.
     *
     * @param result
     * @return boolean
     */
    protected abstract boolean isResultAccepted(T result);

    /**
     * Called on the chained handler once a result has been accepted.
     */
    protected abstract void onDone();

    /**
     * Called when the confirm button is clicked.
     */
    protected abstract void onConfirmClick();

    /**
     * @return the view shown inside the dialog
     */
    protected abstract View createContentView();

    @Override
    public void onButtonClick(boolean isLeftClick, boolean isMidClick, boolean isRightClick) {
        if (isLeftClick) {
            /* 单击确定按钮 */
            onConfirmClick();
            String code = getInputCode();

            if (validateCode(getInputCode())) {
                if (listener != null) {
                    // The entered code is stored on the shared AccessCode before it is handed to
                    // the listener.
                    accessCode.code = code;
                    listener.onAccessCodeFailure(accessCode);
                }

                dialog.dismiss();
            }
        } else if (isRightClick) {
            /* 单击取消按钮 */
            onCancelled();

            if (listener != null) {
                listener.onAccessCodeCancel();
            }

            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void dismissDialog() {

        // A guard makes repeated or early calls a no-op.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    public void showDialog() {
        // Showing a dialog for a finishing Activity can throw a window token error, so it is
        // skipped. Non-Activity contexts are always shown.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    public void load(boolean reloadFlag) {
        AccessCodeLoadTask<T> task =
                new AccessCodeLoadTask<T>(WeiboUtils.getWeiboContextFromContext(context), reloadFlag, this);

        // The task is queued on the low-IO pool. Each call starts a new task, and earlier tasks
        // are not cancelled.
        AsyncTaskManager.getInstance().execute(task, AsyncUtils.Business.LOW_IO);
    }

    /*
     * Async Task bundle the real work load
     */
    private static class AccessCodeLoadTask<T> extends ExtendedAsyncTask<Void, Void, T> {
        private boolean reloadFlag;

        /**
         * Weak references stop a pending task from keeping the handler or its context alive after
         * the dialog's owner is gone.
         */
        private WeakReference<BaseAccessCodeHandler<T>> handlerRef;

        private WeakReference<PageContext> contextRef;

        public AccessCodeLoadTask(PageContext context, boolean reload, BaseAccessCodeHandler<T> handler) {
            this.reloadFlag = reload;
            this.handlerRef = new WeakReference<BaseAccessCodeHandler<T>>(handler);
            this.contextRef = new WeakReference<PageContext>(context);
        }

        @Override
        protected void onPreExecute() {
            // showLoading runs before the background work, and only while the handler is still
            // reachable.
            BaseAccessCodeHandler<T> handler = handlerRef.get();
            if (handler != null) {
                handler.showLoading();
            }
        }

        @Override
        protected T doInBackground(Void... params) {
            BaseAccessCodeHandler<T> handler = handlerRef.get();
            // If the handler has already been collected, there is nothing to load for.
            if (handler == null) {
                return null;
            }

            T ret = null;
            try {
                if (reloadFlag) {
                    RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(contextRef.get())
                            .setHostCode(1007).setUrl("https://api.weibo.cn/2/captcha/get");

                    NetworkManager netWorkManager = AppBootstrap.getInstance().getService(
                            NetworkManager.class);
                    Response response = netWorkManager.execute(builder.build());
                    AccessCode ac =
                            GsonUtils.fromJson(response.getMessage(), AccessCode.class);

                    // An unparsable reply ends the task with a null result, with no listener call;
                    // isResultAccepted and handleResult then receive null.
                    if (ac == null) {
                        return null;
                    }

                    // The fetched AccessCode replaces the held one, but the type it was created
                    // with is copied back so the caller's original type is kept.
                    int originType = handler.accessCode.type;
                    handler.accessCode = ac;
                    handler.accessCode.type = originType;

                    if (handler.listener != null) {
                        // This runs on the background thread, not the UI thread, and only after a
                        // successful reload.
                        handler.listener.onAccessCodeSuccess(handler.accessCode);
                    }
                }
                // Without reloadFlag, no request is made and the existing AccessCode is processed
                // directly.
                ret = handler.processAccessCode(handler.accessCode);
            } catch (OutOfMemoryError e) {
                System.gc();
            } catch (Exception e) {
                Logger.e(e);
            } catch (Throwable e) {
                Logger.e(e);
            }

            return ret;
        }

        @Override
        protected void onPostExecute(T result) {
            BaseAccessCodeHandler<T> handler = handlerRef.get();
            // Results that arrive after the dialog was dismissed or cancelled are dropped, so a
            // late load never dismisses or updates a closed dialog.
            if (handler != null && handler.dialog.isShowing()) {
                if (handler.isResultAccepted(result)) {
                    handler.dismissDialog();

                    // The chained handler is told only when a result is accepted, after this
                    // dialog has closed.
                    if (handler.chainedHandler != null) {
                        handler.chainedHandler.onDone();
                    }
                } else {
                    handler.handleResult(result);
                }
            }
        }
    }
}
