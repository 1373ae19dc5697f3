package com.sina.weibo.wcff.base;

/**
 * PresenterView<T>
 * This interface for callback .
 * @param T the type of the presenter set on the view.
 */
public interface PresenterView<T> {

	/**setPresenter
	 * This method is the callback.
	 * */
    void setPresenter(T t);

}
