/*
 * Contract shared by the card factories: parse a card model from JSON and build a view, by type or
 * from a model, and optionally chain further factories.
 */
package com.sina.weibochaohua.card;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.view.BaseCardView;

import org.json.JSONObject;

public interface CardFactory3
{

	public int getType();

	public PageCardInfo createCardInfo(JSONObject jsonData, int cardType)
			throws WeiboParseException;

	public BaseCardView createCardView(PageContext context, int cardType);

	public BaseCardView createCardView(PageContext context,
			PageCardInfo cardInfo);

	public void addCardFactory(CardFactory3 cardFactory);

}
