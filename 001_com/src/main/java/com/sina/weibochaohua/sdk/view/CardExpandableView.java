/*
 * Base for the extra section that BaseCardView adds below a card's content. The card view calls
 * canReuse with each new bean and creates a fresh view when it returns false, then calls bind.
 * reset runs when the card's arrow is refreshed after a resource change.
 */
package com.sina.weibochaohua.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.sina.weibochaohua.sdk.model.CardExpandableBean;

public abstract class CardExpandableView extends ViewGroup{
	
	public CardExpandableView(Context context,AttributeSet attrs, int defStyle) {
		super(context,attrs, defStyle);
	}

	public CardExpandableView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	public CardExpandableView(Context context) {
		super(context);
	}
	
	public abstract void reset();
	public abstract void bind(CardExpandableBean bean);
	public abstract boolean canReuse(CardExpandableBean bean);

}
