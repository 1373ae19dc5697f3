/*
 * Secondary card factory covering only types 1007 and 1009. Both lookups return null for any other
 * type, so when it is registered on CardFactory the delegation loop moves on to the next factory.
 * It cannot chain further factories itself.
 */
package com.sina.weibochaohua.card;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.CardMblog;
import com.sina.weibochaohua.card.model.CardTimeLineMblog;
import com.sina.weibochaohua.card.view.CardMblogView;
import com.sina.weibochaohua.card.view.CardTimeMblogView;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.view.BaseCardView;

import org.json.JSONObject;

public class CardFactory2 implements CardFactory3
{

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public PageCardInfo createCardInfo(JSONObject jsonData, int cardType)
			throws WeiboParseException
	{
		PageCardInfo cardInfo = null;
		// Any type but 1007 or 1009 leaves cardInfo null, which tells the caller to keep
		// searching.
		switch (cardType)
		{
			case 1007:
				cardInfo = new CardMblog(jsonData);
				break;
			case 1009:
				cardInfo = new CardTimeLineMblog(jsonData);
				break;
			default:
				break;
		}
		return cardInfo;
	}

	@Override
	public BaseCardView createCardView(PageContext context, int cardType)
	{
		return createCardView(context, null, cardType);
	}

	@Override
	public BaseCardView createCardView(PageContext context,
			PageCardInfo cardInfo)
	{
		// A null card info gives null; otherwise the card's own type decides.
		return cardInfo == null ? null : createCardView(context, cardInfo,
				cardInfo.getCardType());
	}

	public BaseCardView createCardView(PageContext context,
			PageCardInfo cardInfo, int cardType)
	{
		BaseCardView view = null;

		switch (cardType)
		{
			case 1007:
				view = new CardMblogView(context);
				break;
			case 1009:
				view = new CardTimeMblogView(context);
				break;
			default:
				break;
		}
		return view;
	}

	@Override
	public void addCardFactory(CardFactory3 cardFactory)
	{

	}

}
