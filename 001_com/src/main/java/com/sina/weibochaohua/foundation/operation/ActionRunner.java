/*
 * Runs one CommonAction against a page, and defines the listener contract plus an async base task
 * that actions can use to report progress. execute calls action.doAction with the stored context
 * and listener, so setListener must come before execute for the listener to be passed on.
 * ActionAsyncTask holds the page and listener weakly: onStart and onFinish are skipped once either
 * is collected, while onCancel needs only the listener.
 */
package com.sina.weibochaohua.foundation.operation;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.operation.actions.CommonAction;

import java.lang.ref.WeakReference;

public class ActionRunner {
    private final PageContext context;
    /**
     * Null until setListener is called; execute passes whatever is set, null included.
     */
    private ActionListener listener;
    private CommonAction action;

    public ActionRunner(PageContext context, CommonAction action) {
        this.context = context;
        this.action = action;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void execute() {
        action.doAction(context, listener);
    }

    /**
     * shouldProceed always returns true and every other callback does nothing.
     */
    public static class NoOpActionListener implements ActionListener {

        @Override
        public boolean shouldProceed(CommonAction action, String type) {
            return true;
        }

        @Override
        public void onStart(CommonAction action, String type) {

        }

        @Override
        public void onFinish(CommonAction action, String type, boolean success, Throwable error) {

        }

        @Override
        public void onCancel(CommonAction action, String type) {

        }
    }

    public interface ActionListener {
        boolean shouldProceed(CommonAction action, String type);

        void onStart(CommonAction action, String type);

        void onFinish(CommonAction action, String type, boolean success, Throwable error);

        void onCancel(CommonAction action, String type);
    }

     public abstract static class ActionAsyncTask<Params, Progress, Result> extends ExtendedAsyncTask<Params, Progress, Result> {

        /**
         * Weak references keep the background task from holding the page or listener alive, so a
         * listener referenced only by this task can be collected before any callback reaches it.
         */
        protected WeakReference<PageContext> contextRef;
        protected CommonAction action;
        protected WeakReference<ActionListener> listenerRef;
        protected Throwable error;

        public ActionAsyncTask(PageContext context, CommonAction action, ActionListener listener) {
            contextRef = new WeakReference<PageContext>(context);
            this.action = action;
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        protected void onPreExecute() {
            PageContext context = contextRef.get();
            if (context == null) {
                // Once the page context is collected, no start event is sent.
                return;
            }
            if (listenerRef == null || action == null) {
                return;
            }
            ActionListener listener = listenerRef.get();
            if (listener != null) {
                // The type passed to every callback is taken from action.getType() at call time.
                listener.onStart(action, action.getType());
            }
        }

        @Override
        protected void onCancelled() {
            // Unlike onPreExecute and notifyResult, this does not check the page context, so
            // cancellation is still reported after the page is collected.
            super.onCancelled();
            if (listenerRef == null || action == null) {
                return;
            }
            ActionListener listener = listenerRef.get();
            if (listener != null) {
                listener.onCancel(action, action.getType());
            }
        }

        /**
         * Subclasses report the outcome here, for example notifyResult(false, e) after an error;
         * nothing is delivered once the page or the listener is collected.
         */
        protected void notifyResult(boolean success, Throwable e) {
            PageContext context = contextRef.get();
            if (context == null) {
                return;
            }
            if (listenerRef == null || action == null) {
                return;
            }
            ActionListener listener = listenerRef.get();
            if (listener != null) {
                listener.onFinish(action, action.getType(), success, e);
            }
        }
    }

    public static final String TAG = ActionRunner.class.getSimpleName();
}
