/*
 * Turns a JSON object into a card-expandable bean, and turns a bean into its view, through one
 * shared instance that is created on first use. parseBean gives a DefinateLineBean for type 0 or 1
 * and null for any other type or a null object. createView gives a DefinateLineView for any
 * non-null bean, whatever its type, and null for a null bean.
 */
package com.sina.weibochaohua.card.view;

import android.content.Context;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.sdk.model.CardExpandableBean;
import com.sina.weibochaohua.sdk.model.DefinateLineBean;
import com.sina.weibochaohua.sdk.view.CardExpandableView;

import org.json.JSONObject;

public class CardExpandableFactory {
	private static CardExpandableFactory instance = null;

	private CardExpandableFactory() {
	}

	public static CardExpandableFactory getInstance() {
		if (instance == null) {
			instance = new CardExpandableFactory();
		}
		return instance;
	}

	public CardExpandableBean parseBean(JSONObject jsonObject)
			throws WeiboParseException {
		CardExpandableBean bean = null;
		if (jsonObject != null) {
			// optInt returns 0 when "type" is missing or not a number, so such objects still parse
			// as type 0.
			int type = jsonObject.optInt("type");
			switch (type) {
			case 0:
			case 1:
				bean = new DefinateLineBean(jsonObject);
				break;
			}
		}
		return bean;
	}

	public CardExpandableView createView(Context context, CardExpandableBean bean){
		CardExpandableView view = null;
		if(bean == null){
			view = null;
			return view;
		}
		int type = bean.getType();
		switch (type) {
			case 0:
			case 1:
				view = new DefinateLineView(context);
				break;
			default:
				view = new DefinateLineView(context);

		}
		return view;

	}

}
