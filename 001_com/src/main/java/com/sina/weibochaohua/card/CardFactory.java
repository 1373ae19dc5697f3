/*
 * Turns card JSON into card models and picks the view for each card, both keyed by the same
 * integer card type. The singleton's switch covers the built-in types, and any other type goes to
 * the factories registered through addCardFactory, asked in the order they were added until one
 * returns non-null. Those delegates must be registered before cards of their types are parsed or
 * shown. A type nobody handles gives a null model, but an empty placeholder view, so view creation
 * only returns null when it is handed a null card info.
 */
package com.sina.weibochaohua.card;

import android.view.View;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.AirborneCard;
import com.sina.weibochaohua.card.model.AirborneCardList;
import com.sina.weibochaohua.card.model.AirborneTitleCard;
import com.sina.weibochaohua.card.model.CardAirBorne;
import com.sina.weibochaohua.card.model.CardEmptyContent;
import com.sina.weibochaohua.card.model.CardFilter;
import com.sina.weibochaohua.card.model.CardPicSlide;
import com.sina.weibochaohua.card.model.CardSingleButton;
import com.sina.weibochaohua.card.model.CardTimeLineFollow;
import com.sina.weibochaohua.card.model.CardTimeLinePic;
import com.sina.weibochaohua.card.model.CardTitleDesc;
import com.sina.weibochaohua.card.model.CardTopicBorad;
import com.sina.weibochaohua.card.model.CardTopicFollow;
import com.sina.weibochaohua.card.model.CardTopicFollowRecycler;
import com.sina.weibochaohua.card.model.CardUserMission;
import com.sina.weibochaohua.card.model.CardUserState;
import com.sina.weibochaohua.card.view.CardAirborneContentView;
import com.sina.weibochaohua.card.view.CardAirborneTitleView;
import com.sina.weibochaohua.card.view.CardAirborneView;
import com.sina.weibochaohua.card.view.CardEmptyContentView;
import com.sina.weibochaohua.card.view.CardFilterView;
import com.sina.weibochaohua.card.view.CardGroupView;
import com.sina.weibochaohua.card.view.CardPicSlideView;
import com.sina.weibochaohua.card.view.CardSingleButtonView;
import com.sina.weibochaohua.card.view.CardTLFollowView;
import com.sina.weibochaohua.card.view.CardTimeLinePicView;
import com.sina.weibochaohua.card.view.CardTitleDescView;
import com.sina.weibochaohua.card.view.CardTopicBoardView;
import com.sina.weibochaohua.card.view.CardTopicFollowRecyclerView;
import com.sina.weibochaohua.card.view.CardTopicFollowView;
import com.sina.weibochaohua.card.view.CardUserMissionView;
import com.sina.weibochaohua.card.view.CardUserStateView;
import com.sina.weibochaohua.sdk.model.CardGroup;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.view.BaseCardView;
import com.sina.weibochaohua.sdk.view.CardAirborneItemView;

import java.util.ArrayList;

import org.json.JSONObject;

public class CardFactory implements CardFactory3
{
	/**
	 * The nested holder class is initialized by the JVM only when getInstance first reads it, so
	 * the single factory is built lazily and exactly once.
	 */
	private static class Holder
	{

		private static CardFactory3	instance	= new CardFactory();

	}

	public static CardFactory3 getInstance()
	{

		return Holder.instance;
	}

	/**
	 * Delegate factories, in registration order; null until the first addCardFactory call, and
	 * both lookup helpers treat null or empty as having no delegates.
	 */
	private ArrayList<CardFactory3>	cardFactories;

	@Override
	public int getType()
	{
		return 1020;
	}

	@Override
	public PageCardInfo createCardInfo(JSONObject jsonData, int cardType)
			throws WeiboParseException
	{
		PageCardInfo cardInfo = null;
		// Each known type builds its model straight from the JSON, and a model constructor may
		// throw WeiboParseException. Types 1006, 1007 and 1009 fall to default, so 1007 and 1009
		// resolve only if a factory like CardFactory2 has been registered.
		switch (cardType)
		{
			case 1000:
				cardInfo = new CardGroup(jsonData);
				break;
			case 1001:
				cardInfo = new CardTitleDesc(jsonData);
				break;
			case 1002:
				cardInfo = new CardTopicBorad(jsonData);
				break;
			case 1003:
				cardInfo = new CardTopicFollow(jsonData);
				break;
			case 1004:
				cardInfo = new CardPicSlide(jsonData);
				break;
			case 1005:
				cardInfo = new CardFilter(jsonData);
				break;
			case 1008:
				cardInfo = new CardTimeLinePic(jsonData);
				break;
			case 1010:
				cardInfo = new CardUserState(jsonData);
				break;
			case 1011:
				cardInfo = new CardSingleButton(jsonData);
				break;
			case 1012:
				cardInfo = new CardUserMission(jsonData);
				break;
			case 1013:
				cardInfo = new CardTopicFollowRecycler(jsonData);
				break;
			case 1014:
				cardInfo = new CardEmptyContent(jsonData);
				break;
			case 1015:
				cardInfo = new CardTimeLineFollow(jsonData);
				break;
			case 1016:
				cardInfo = new AirborneTitleCard(jsonData);
				break;
			case 1017:
				cardInfo = new AirborneCardList(jsonData);
				break;
			case 1018:
				cardInfo = new AirborneCard(jsonData);
				break;
			case 1019:
				cardInfo = new CardAirBorne(jsonData);
				break;
			default:
				// Stays null when no delegate claims the type, and callers get that null back.
				cardInfo = createCardInfoFromFactories(jsonData, cardType);
				break;
		}
		return cardInfo;
	}

	@Override
	public BaseCardView createCardView(PageContext context, int cardType)
	{
		// No card info is available here, so the view is chosen by type alone.
		return createCardView(context, null, cardType);
	}

	@Override
	public BaseCardView createCardView(PageContext context,
			PageCardInfo cardInfo)
	{
		// A null card info yields null rather than the placeholder; otherwise the card's own type
		// picks the view.
		return cardInfo == null ? null : createCardView(context, cardInfo,
				cardInfo.getCardType());
	}

	public BaseCardView createCardView(PageContext context,
			PageCardInfo cardInfo, int cardType)
	{
		BaseCardView view = null;

		// The cases match those in createCardInfo, so a model and its view pair on the same code:
		// 1015 gives a CardTimeLineFollow model and a CardTLFollowView.
		switch (cardType)
		{
			case 1000:
				view = new CardGroupView(context);
				break;
			case 1001:
				view = new CardTitleDescView(context);
				break;
			case 1002:
				view = new CardTopicBoardView(context);
				break;
			case 1003:
				view = new CardTopicFollowView(context);
				break;
			case 1004:
				view = new CardPicSlideView(context);
				break;
			case 1005:
				view = new CardFilterView(context);
				break;
			case 1008:
				view = new CardTimeLinePicView(context);
				break;
			case 1010:
				view = new CardUserStateView(context);
				break;
			case 1011:
				view = new CardSingleButtonView(context);
				break;
			case 1012:
				view = new CardUserMissionView(context);
				break;
			case 1013:
				view = new CardTopicFollowRecyclerView(context);
				break;
			case 1014:
				view = new CardEmptyContentView(context);
				break;
			case 1015:
				view = new CardTLFollowView(context);
				break;
				case 1016:
					view = new CardAirborneTitleView(context);
					break;
				case 1017:
					view = new CardAirborneView(context);
					break;
				case 1018:
					view = new CardAirborneItemView(context);
					break;
				case 1019:
					view = new CardAirborneContentView(context);
					break;
			default:
				view = createCardViewFromFactories(context, cardType);
				// Final copy read by the anonymous class's createContentView.
				final PageContext ctx = context;
				if (view == null)
				{
					// placeholder view for card types no factory knows
					view = new BaseCardView(context)
					{

						@Override
						protected View createContentView()
						{
							// The placeholder's content is an empty View on the page's activity,
							// and its onBind ignores the bound data, so unknown cards render blank
							// instead of failing.
							return new View(ctx.getActivity());
						}

						@Override
						protected void onBind()
						{

						}

					};
				}
		}
		return view;
	}

	@Override
	public void addCardFactory(CardFactory3 cardFactory)
	{
		// The list is created even when the argument is null, though a null factory is not added.
		if (cardFactories == null)
		{
			cardFactories = new ArrayList<CardFactory3>();
		}
		if (cardFactory != null)
		{
			cardFactories.add(cardFactory);
		}
	}

	private BaseCardView createCardViewFromFactories(PageContext context,
			int type)
	{
		if (cardFactories == null || cardFactories.size() <= 0)
		{
			return null;
		}
		BaseCardView view = null;
		// The first registered factory that answers wins: if two both return a view for 1007, the
		// earlier one's view is used.
		for (CardFactory3 item : cardFactories)
		{
			view = item.createCardView(context, type);
			if (view != null)
			{
				break;
			}
		}
		return view;
	}

	private PageCardInfo createCardInfoFromFactories(JSONObject jsonData,
			int type)
			throws WeiboParseException
	{
		if (cardFactories == null || cardFactories.size() <= 0)
		{
			return null;
		}
		PageCardInfo info = null;
		for (CardFactory3 item : cardFactories)
		{
			// A WeiboParseException from a delegate propagates at once, so later factories are not
			// tried.
			info = item.createCardInfo(jsonData, type);
			if (info != null)
			{
				break;
			}
		}
		return info;
	}

}
