/*
 * Declares the presenter and view contracts for the draft box screen; both only extend their base
 * interfaces.
 */
package com.sina.weibochaohua.draft;

import com.sina.weibo.wcff.base.PresenterView;
import com.sina.weibochaohua.foundation.business.base.BaseLifeCycleContract;

public interface DraftContacts {

    interface Presenter extends BaseLifeCycleContract.LifeCyclePresenter{}

    interface DraftView extends PresenterView {}
}
