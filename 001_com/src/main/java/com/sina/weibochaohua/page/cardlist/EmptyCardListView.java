/*
 * A do-nothing view that the presenter installs in destroy(). Every method ignores its input
 * except getPageContext, which returns the context it was built with, so callbacks still running
 * can keep calling the view without drawing anything.
 */
package com.sina.weibochaohua.page.cardlist;

import android.view.View;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.card.model.CardList;

public class EmptyCardListView implements CardListContract.CardListView {

	private PageContext context;


	/**
	 * Keeping the context lets the presenter still build requests through getPageContext after
	 * destroy.
	 */
	public EmptyCardListView(PageContext context) {
		this.context = context;
	}

	@Override
	public PageContext getPageContext() {
		return context;
	}


	@Override
	public void showLoading() {
	}

	@Override
	public void showMessage(String msg) {

	}

	@Override
	public void setHeaderView(View targetView) {

	}

	@Override
	public void setLoadListener(LoadListener viewDataRequestDelegate) {

	}

	@Override
	public void setFooterView(View targetView) {

	}

	@Override
	public void showCardList(CardList cardList) {

	}

	@Override
	public void hideLoadingMore() {

	}

	@Override
	public void releaseViews() {

	}

	@Override
	public void setPullDownEnabled(boolean enable) {

	}

	@Override
	public void scrollToTop() {

	}

	@Override
	public void showErrorState(boolean show, Throwable exp) {

	}

	@Override
	public void showError(Throwable cause) {

	}
}
