/*
 * Models a group of cards parsed from one JSON object: the optional title or header card, the
 * member cards, an optional "more" hint and layout flags. initFromJsonObject fills the member list
 * and group fields, then hands the same object to the superclass parser. A list view uses
 * getViewCount and getViewItem to treat the group as flat rows. A title or header row comes first,
 * then the member cards. Each row is wrapped in a GroupCardInfo that carries its position in the
 * group (TITLE, TOP, MIDDLE, BOTTOM or NORMAL).
 */
package com.sina.weibochaohua.sdk.model;

import android.text.TextUtils;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.CardTitle;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.view.BaseCardView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardGroup extends PageCardInfo implements Cloneable {

	private static final long serialVersionUID = -2170721190851984156L;
	
	public static final int TYPE_COMBIND = 0;
	public static final int TYPE_SEPARATED = 1;
	public static final int TYPE_DISCONNECT = 2;
	public static final int TYPE_NONE_LINE = 3;//无分隔线

	/**
	 * Null until initFromJsonObject runs, which always replaces it with a new list, even when the
	 * JSON has no card_group array.
	 */
	private List<PageCardInfo> mCards;
	private PageCardInfo mHeaderCard;
	private String mMoreHint;
	private int mShowType;//类型
	
	private Status mWeiBoBlogInfo;
	
	private int titlePos;

	private int isUnite;
	
	
	public CardGroup() {
		super();
	}

	public CardGroup(JSONObject jsonObj) throws WeiboParseException {
		super(jsonObj);
	}

	public CardGroup(String jsonStr) throws WeiboParseException {
		super(jsonStr);
	}

	/**
	 * Copies the pressed state to every member card that currently has a view, so pressing one
	 * card highlights the whole group. Each call is wrapped in a Runnable and posted to that
	 * card's view rather than run directly; cards without a view are skipped.
	 */
	public void onGroupPress(final BaseCardView v, final boolean pressed) {
		if (getCardsList() != null) {
			List<PageCardInfo> cards = getCardsList();
			for (PageCardInfo info : cards) {
				final BaseCardView cardView = info.getCurrentCardView();
				if (cardView != null) {
					cardView.post(new Runnable() {
						@Override
						public void run() {
							cardView.setTriggerPressed(pressed);
						}
					});
					
				}
			}
		}
	}

	public List<PageCardInfo> getCardsList() {
		// When no list has been set, a new empty list is returned each time, so adding to it does
		// not change the group.
		return mCards == null ? new ArrayList<PageCardInfo>() : mCards;
	}
	
	public void setCardsList(List<PageCardInfo> cards) {
	    mCards = cards;
	}
	
	public PageCardInfo getHeaderCard() {
		return mHeaderCard;
	}

	public String getMoreHint() {
		return mMoreHint;
	}
	
	public void setMoreHint(String moreHint) {
		mMoreHint = moreHint;
	}

	public int getShowType() {
		return mShowType;
	}
	
	public void setShowType(int showType) {
	    mShowType = showType;
	}
	
	public int getTitlePos() {
		return titlePos;
	}

	public void setTitlePos(int titlePos) {
		this.titlePos = titlePos;
	}

	public int getIsUnite() {
		return isUnite;
	}

	public void setIsUnite(int isUnite) {
		this.isUnite = isUnite;
	}

	@Override
	public boolean isNeedFadingAnim() {
		return needFadingAnim;
	}

	@Override
	public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
		// Starts a fresh list so that parsing twice does not append the same cards again.
		mCards = new ArrayList<PageCardInfo>();
		PageCardInfo group = null;
		// With a null object nothing else is parsed, and the method returns null with an empty
		// card list.
		if (jsonObj != null) {
			JSONObject extraInfoJsonObj = jsonObj.optJSONObject("extra_dict");
			if (extraInfoJsonObj != null) {
				JSONObject weiBoBlogJsonObj = extraInfoJsonObj.optJSONObject("mblog");
				mWeiBoBlogInfo = new Status(weiBoBlogJsonObj);
			}
			
			JSONObject jsonHeader = jsonObj.optJSONObject("card_header");
			if (jsonHeader != null) {
				mHeaderCard = PageCardInfo.getPageCardInfo(jsonHeader);
			}

			JSONArray array = jsonObj.optJSONArray("card_group");
			if (array != null) {
				int length = array.length();
				long start = System.currentTimeMillis();
				PageCardInfo card = null;
				for (int i = 0; i < length; i++) {
					JSONObject objCard = array.optJSONObject(i);
					if (objCard != null) {
						card = PageCardInfo.getPageCardInfo(objCard);
						if (card != null) {
							// Intact data is the inverse of the asynchronous-load flag: a card
							// loaded later is marked incomplete.
							if (card.isAsynLoad()) {
								card.setIntactData(false);
							} else {
								card.setIntactData(true);
							}
							// Tags every member with this group's itemid so that a card can be
							// traced back to its group.
							card.setGroupId(itemid);
							mCards.add(card);
						}
					}
				}
			}
			// Missing keys give 0 for the ints and an empty string for buttontitle, so an absent
			// hint reads as empty in the TextUtils checks below.
			mShowType = jsonObj.optInt("show_type");
			mMoreHint = jsonObj.optString("buttontitle");
			titlePos = jsonObj.optInt("title_pos");			
			isUnite = jsonObj.optInt("is_unite");
			// The returned value is whatever the superclass parser returns for the same JSON.
			group = super.initFromJsonObject(jsonObj);
		}
		return group;
	}

	/**
	 * 获得组包含card的数量（包括组的标题）
	 * 
	 * @return
	 */
	protected int getViewCount() {
		int count = 0;
		int size = mCards.size();
		
		// Counts one row for the title, or one for the header card when there is no title, plus
		// one per card, plus one for the more hint. Example: title "A", 3 cards and hint "more"
		// give 1 + 3 + 1 = 5. An empty group gives 0 even when a title exists.
		if (size > 0) {
			if (!TextUtils.isEmpty(title)) {
				count += 1;
			} else {
				if (mHeaderCard != null) {
					/**
					 * 有headercard时占用位置显示
					 */
					count += 1;
				}
			}
			count += size;
			if (!TextUtils.isEmpty(mMoreHint)) {
				count += 1;
			}
		}
		return count;
	}
	
	/**
	 * 根据位置索引找到相应的card
	 * 
	 * @param index
	 * @return
	 */
	public PageCardInfo getViewItem(int index) {
		/**
		 * 获取标题显示，并索引往后调一位
		 */
		GroupCardInfo cardItem = null;
		//判断是否有标题显示
		boolean isFirstTitle = false; 
		// A title, or a header card when there is no title, takes row 0, and the index is shifted
		// down by one for the cards. Example: with a title and 3 cards, rows 1, 2 and 3 map to
		// cards 0, 1 and 2.
		if (!TextUtils.isEmpty(title)) {
			isFirstTitle = true;
			if (index == 0) {
				// 表明是第一个位置,并且该组存在标题
				cardItem = (GroupCardInfo) getTitleCard();
				return cardItem;
			} else {
				//表明该组存在其他card时与本组标题的同级位置，所以需要在索引上减去组标题的位置
				index = index - 1;
			}
		} else {
			//考虑卡片组的的headercard
			if (mHeaderCard != null) {
				isFirstTitle = true;
				if (index == 0) {
					// 表明是第一个位置,并且该组存在标题
					cardItem = new GroupCardInfo(this, mHeaderCard, GroupCardInfo.GroupPostion.TOP, true);
					return cardItem;
				} else {
					//表明该组存在其他card时与本组标题的同级位置，所以需要在索引上减去组标题的位置
					index = index-1;
				}
			}
		}
		
		
		//开始获取组中包含的卡片
		int size = mCards.size();
		// An index past the last card returns null; this includes the more-hint row counted by
		// getViewCount. The first card is TOP unless it is the only card and there is no hint. In
		// that case it is MIDDLE when a header card exists and NORMAL otherwise. The last card is
		// BOTTOM only when there is no hint. The final flag is true only for a first card with no
		// title or header row above it.
		if (index < size) {
            if (index == 0) {
                if (size <= 1 && TextUtils.isEmpty(mMoreHint)) {
                    cardItem = new GroupCardInfo(this, mCards.get(index), (mHeaderCard!=null)?GroupCardInfo.GroupPostion.MIDDLE:GroupCardInfo.GroupPostion.NORMAL,
							isFirstTitle ? false : true);
                } else {
                    cardItem = new GroupCardInfo(this, mCards.get(index), GroupCardInfo.GroupPostion.TOP,
							isFirstTitle ? false : true);
                }
            } else if (index == (size - 1) && TextUtils.isEmpty(mMoreHint)) {
                cardItem = new GroupCardInfo(this, mCards.get(index), GroupCardInfo.GroupPostion.BOTTOM, false);
            } else {
                cardItem = new GroupCardInfo(this, mCards.get(index), GroupCardInfo.GroupPostion.MIDDLE, false);
            }
        }
		
		return cardItem;
	}
	
	/**
	 * Builds a fresh title card on every call from the group's title and titlePos, with no arrow
	 * and marked intact, and wraps it at position TITLE.
	 */
	private PageCardInfo getTitleCard() {
		CardTitle cardTitle = new CardTitle();
		cardTitle.setCardType(1);
		cardTitle.setIntactData(true);
		cardTitle.setAsynLoad(false);
		cardTitle.setDisplayArrow(false);
		cardTitle.setTitle(title);
		cardTitle.setTitlePos(titlePos);
		return new GroupCardInfo(this, cardTitle, GroupCardInfo.GroupPostion.TITLE, true);
	}
	
	
	@Override
	public int getAdapterType() {
		// A group marked intact must be shown split into its cards, so asking for its own adapter
		// type fails with an exception.
		if(isIntactData()){
			throw new IllegalStateException("the Card group show split to card list");
		}
		return super.getAdapterType();
	}
	
	
	public CardGroup clone(){
		CardGroup clone = null;
		try {
			// If super.clone throws CloneNotSupportedException, the exception is swallowed and
			// null is returned.
			clone = (CardGroup)super.clone();
		} catch (CloneNotSupportedException e) {
		}
		
		return clone;
	}
}
