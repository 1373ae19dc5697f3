package com.sina.weibochaohua.account.base;

/**
 * A screen's view half in the account screens' MVP split; it is handed its presenter.
 */
public interface BaseView<T> {

    /**
     * Hands the view the presenter it forwards user actions to.
     */
    void setPresenter(T presenter);
}
