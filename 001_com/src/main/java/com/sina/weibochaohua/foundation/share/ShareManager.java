/*
 * Keeps a single share dialog on screen and turns a menu choice into a background
 * prepare-then-dispatch run. show replaces any open dialog. Each menu click starts a
 * ShareClickTask, which calls ShareBuilder.prepareForChannel in the background and
 * ShareHelper.dispatch in onPostExecute. Closing the dialog clears the manager's reference to it
 * through DismissListener.
 */
package com.sina.weibochaohua.foundation.share;

import android.content.DialogInterface;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.share.dialog.ShareDialog;

import java.lang.ref.WeakReference;

/**
 * ShareManager
 *
 */
public class ShareManager {
    private static  ShareManager instance = null;
    private ShareDialog dialog;

    private ShareManager(){}

    /**
     * Lazy and synchronized, so concurrent first calls still get one instance.
     */
    public synchronized static ShareManager getInstance(){
        if(instance == null){
            instance = new ShareManager();
        }
        return instance;
    }

    public void show(final PageContext pageContext, final ShareBuilder shareBuilder) {
        //参数为空或ShareBuilder无效时，不展示分享
        if(shareBuilder == null || pageContext == null || shareBuilder.isInvalid()) return;

        //先消失，再展示
        if (dialog != null && dialog.isShowing()) {
            // The old dialog's dismiss callback can run after the new dialog is assigned;
            // DismissListener's target check keeps it from releasing the new one.
            dialog.dismiss();
        }

        //展示分享浮层
        dialog = new ShareDialog(pageContext);
        dialog.populate(shareBuilder.getShareType(), shareBuilder.getShareData().extraItems);
        dialog.setListener(new ShareDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(ShareDialog.MenuItem2 menu) {
                // 分享
                ShareClickTask clickTask = new ShareClickTask(pageContext, shareBuilder);
                // The menu's channel id is the only task parameter, mapped back in loadShareData.
                Integer[] params = {menu.getChannel()};
                clickTask.setmParams(params);
                AsyncTaskManager.getInstance().execute(clickTask);
            }
        });
        // 关闭对话框时释放
        dialog.show().setOnDismissListener(new DismissListener(this));
    }

    public void dismiss(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    public boolean isShowing(){
        return dialog != null && dialog.isShowing();
    }

    public void release(){
        if(isShowing()){
            dismiss();
        }
        dialog = null;
    }

    private static class DismissListener implements DialogInterface.OnDismissListener {
        private WeakReference<ShareManager> managerRef;
        private ShareDialog target;

        public DismissListener(ShareManager manager){
            managerRef = new WeakReference<>(manager);
            target = manager.dialog;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if(managerRef != null) {
                ShareManager manager = managerRef.get();
                // Releases only if the manager still holds the dialog this listener was made for.
                if(manager != null && manager.dialog == target) {
                    manager.release();
                }
            }
        }
    }

    /**
     * 分享
     */
    public static class ShareClickTask extends ExtendedAsyncTask {
        /**
         * Weak references let the page and builder be collected while the task runs; if either is
         * gone, nothing is prepared or dispatched.
         */
        private WeakReference<PageContext> contextRef;
        private WeakReference<ShareBuilder> builderRef;
        /**
         * Set in doInBackground and read in onPostExecute, so it is only valid after loadShareData
         * has run.
         */
        private ShareChannel channel;

        public ShareClickTask(PageContext pageContext, ShareBuilder shareBuilder) {
            contextRef = new WeakReference<>(pageContext);
            builderRef = new WeakReference<>(shareBuilder);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadShareData((Integer[])objects);
        }

        @Override
        protected void onPostExecute(Object prepareData) {
            deliverShareData((ShareData)prepareData);
        }

        protected ShareData loadShareData(Integer... integers) {
            PageContext pageContext = contextRef.get();
            ShareData shareData = null;
            if (pageContext != null) {
                ShareBuilder shareBuilder = builderRef.get();
                if(shareBuilder != null){
                    // 获取分享到渠道的数据
                    channel = ShareChannel.valueOf(integers[0].intValue());
                    shareData = shareBuilder.prepareForChannel(channel);
                }
            }
            return shareData;
        }

        protected void deliverShareData(ShareData shareData) {
            if(shareData == null) return;

            PageContext pageContext = contextRef.get();
            if(pageContext != null) {
                // The page is checked again because it may have been collected during the
                // background work.
                ShareHelper.dispatch(pageContext, channel, shareData);
            }
        }

    }

    /**
     * Has only TYPE_DEFAULT; a builder is invalid when its type is null, not because of the value.
     */
    public enum ShareType{
        TYPE_DEFAULT(0);

        private int value;

        private ShareType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }



}
