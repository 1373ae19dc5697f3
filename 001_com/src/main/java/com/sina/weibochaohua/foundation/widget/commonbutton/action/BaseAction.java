/*
 * Base for button action handlers. perform stores the model, checks login, and only then calls the
 * subclass's run, which reads the model from the protected field. Subclasses reach the page
 * context through getContext and the optional listener set by setListener. The listener type is
 * the no-op EmptyListener, so callers override only the callbacks they need.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.action;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonActionModel;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;

/**
 * 处理CommonButton按钮操作的基类
 */
public abstract class BaseAction {
    protected ButtonActionModel actionModel;
    protected PageContext context;
    protected EmptyListener listener;

    public BaseAction(PageContext context) {
        this.context = context;
    }

    /**
     * 执行操作
     *
     * @param model
     */
    public void perform(ButtonActionModel model, Object... extras) {

        // A null model is ignored and leaves any earlier model in place.
        if (model != null) {
            this.actionModel = model;
            // When the login check fails, run is skipped entirely and is not retried here.
            if (checkLogin()) {
                run(extras);
            }
        }
    }

    /**
     * 如果需要，则先登录
     */
    private boolean checkLogin() {
        boolean suc = true;
        // Only actions flagged as needing login are gated: when isTypeTwoAccount returns false,
        // the login screen is launched from the page's activity and false is returned.
        if (actionModel.isNeedLogin() && !LoginUtils.isTypeTwoAccount()) {
            LoginUtils.launchLogin(getContext().getActivity());
            suc = false;
        }
        return suc;
    }

    /**
     * 执行方法定义
     *
     * @param extras
     */
    protected abstract void run(final Object... extras);

    /**
     * No-op implementation of every callback; isHandled always returns false and is not part of
     * ActionListener.
     */
    public static class EmptyListener implements ActionListener {

        public boolean isHandled(final CommonButtonJson model) {
            return false;
        }

        @Override
        public void onStart(final ButtonActionModel action) {
        }

        @Override
        public void onResult(final ButtonActionModel action, final boolean succ,
                final Object data, final Throwable e) {
        }

        @Override
        public void onCancel(final ButtonActionModel action) {
        }
    }

    /**
     * Action执行的监听器
     */
    public interface ActionListener {

        void onStart(final ButtonActionModel action);

        void onResult(final ButtonActionModel action, final boolean succ,
                final Object data, final Throwable e);

        void onCancel(final ButtonActionModel action);
    }

    public PageContext getContext() {
        return context;
    }

    /**
     * The field is read when run starts, so set it before perform for subclasses such as
     * RequestAction to see it.
     */
    public void setListener(final EmptyListener listener) {
        this.listener = listener;
    }
}
