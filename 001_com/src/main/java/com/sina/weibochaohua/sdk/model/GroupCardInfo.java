/*
 * Wraps one card that sits inside a card group, and records the group, the card's position in it
 * and a top flag. The constructor links the card to the group as its parent. Afterwards, type,
 * scheme, tag and load-state queries are forwarded to the wrapped card, while the background
 * choice combines the card, its position and the group's show type.
 */
package com.sina.weibochaohua.sdk.model;

import com.sina.weibochaohua.card.CardViewSupport;

/**
 * 组卡片 存放卡片及位置
 * 
 */
public class GroupCardInfo extends PageCardInfo {
	
	
	/**
	 * Place of the wrapped card within its group, passed on to the card's getGroupBackgroundType.
	 */
	public static enum GroupPostion {
		NORMAL, TOP, MIDDLE, BOTTOM, TITLE;
	}
	
	private static final long serialVersionUID = -2307419642349777418L;
	
	/**
	 * These four fields are transient, so none of them survive Java serialization; a deserialized
	 * instance has them null or false.
	 */
	private transient CardGroup mCardGroup;
	private transient PageCardInfo mCard;
	private transient GroupPostion mGroupPostion;
	private transient boolean mTop;
	
	public GroupCardInfo(CardGroup cardGroup, PageCardInfo card, GroupPostion pos, boolean top) {
		mCardGroup = cardGroup;
		mCard = card;
		mGroupPostion = pos;
		mTop = top;
		if (mCard != null) {
			mCard.setParentCard(mCardGroup);
		}
	}
	
	public CardGroup getCardGroup() {
		return mCardGroup;
	}
	
	public void setCardGroup(CardGroup cardGroup) {
		mCardGroup = cardGroup;
	}
	
	public PageCardInfo getCard() {
		return mCard;
	}
	
	/**
	 * Unlike the constructor, this does not set the group as the new card's parent.
	 */
	public void setCard(PageCardInfo card) {
		this.mCard = card;
	}
	
	public GroupPostion getGroupPostion() {
		return mGroupPostion;
	}

	@Override
	public int getCardType() {
		return mCard.getCardType();
	}

	@Override
	public int getAdapterType() {
		return mCard.getAdapterType();
	}

	@Override
	public PageCardInfo getUpdateCard() {
		return mCard;
	}

	@Override
	public CardGroup getParentCard() {
		return mCardGroup;
	}

	@Override
	public String getScheme() {
		return mCard.getScheme();
	}

	@Override
	public CardViewSupport.BackgroundType getBackgroundType(CardViewSupport.LocalType localType, boolean isDrawHead) {
		return CardViewSupport.BackgroundType.LIST;
	}
	
	@Override
	public CardViewSupport.BackgroundType getBackgroundType(CardViewSupport.BackgroundType backgroundType,
			boolean isDrawHead) {
		// Needs both mCard and mCardGroup to be non-null.
		return mCard.getGroupBackgroundType(mGroupPostion, backgroundType, isDrawHead, mCardGroup.getShowType());
	}

	@Override
	public boolean isIntactData() {
		return mCard.isIntactData();
	}

	@Override
	public boolean isAsynLoad() {
		return mCard.isAsynLoad();
	}

	@Override
	public boolean isTop() {
		return mTop;
	}


	@Override
	public Object getTag() {
		return mCard.getTag();
	}
}
