/*
 * Resolves card and list backgrounds from enum values, with -1 meaning a built-in default rather
 * than a real resource id. For the only background type, LIST, both ids are -1, so the stateful
 * lookup returns the ListItemBackgrounds list item drawable and the no-state lookup returns
 * R.drawable.list_background. A null type returns null from either method.
 */
package com.sina.weibochaohua.card;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.sina.weibochaohua.util.ListItemBackgrounds;
import com.sina.weibochaohua.util.ResourceHelper;
import com.sina.weibochaohua.cardlist.R;

public class CardViewSupport {

	public enum LocalType {
		LIST, CARD
	}

	public enum ListDividerType {
		LINE, SPACE
	}

	public enum BackgroundType {
		LIST(-1, -1);

		/**
		 * A drawable resource id, or -1 for the default list item background.
		 */
		private final int  resId;
		/**
		 * A drawable resource id, or -1 for R.drawable.list_background.
		 */
		private final int  noStateResId;

		private BackgroundType(int resId, int noStateResId) {
			this.resId = resId;
			this.noStateResId = noStateResId;
		}
	}

	public static Drawable getBackgroundDrawable(Context context, BackgroundType type) {

		Drawable backgroundDrawable = null;

		if (type == null) {
			return null;
		}

		int resId = type.resId;
		if (resId == -1) {
			backgroundDrawable = ListItemBackgrounds.getListItemBackground(context);
		} else {
			// Only reached for ids other than -1, none of which the enum defines.
			backgroundDrawable =
					ResourceHelper.create(context).getDrawable(resId);
		}
		return backgroundDrawable;
	}

	public static Drawable getNoStateBackgroundDrawable(Context context, BackgroundType type) {

		Drawable backgroundDrawable = null;

		if (type == null) {
			return null;
		}

		int resId = type.noStateResId;
		if (resId == -1) {
			backgroundDrawable = ResourceHelper.create(context).getDrawable(R.drawable.list_background);
		} else {
			backgroundDrawable =
					ResourceHelper.create(context).getDrawable(resId);
		}
		return backgroundDrawable;
	}


	public static enum TAG_IV_TRIANGLE {
		/**
		 * Its only constant holds -1 as its resource id.
		 */
		REMIND_DYNAMIC_ICON(-1);

		private int	resId;

		public int getResId() {
			return resId;
		}

		private TAG_IV_TRIANGLE(int resId) {
			this.resId = resId;
		}
	}
}
