/*
 * Holds a big-picture card parsed from JSON: the card-level picture, size, padding, corner and
 * auto-flow settings, plus an array of per-picture items that views read through getters.
 * initFromJsonObject fills all fields and builds items from pic_items. It then calls furtherBuild,
 * so a card with only a top-level pic still gets a one-item array, and finally hands the same JSON
 * to the superclass. The count getters call furtherBuild again and cache their answers in fields
 * that start at -1. compaireContent and the item's compairContent give a field-by-field sameness
 * check over most of the parsed values.
 */
package com.sina.weibochaohua.card.model;

import android.text.TextUtils;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.models.JsonButton;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardBigPic extends PageCardInfo {

	private static final long serialVersionUID = 3L;

	private String mPic;// 小图
	private String pic_big;// 大图
	/**
	 * Parsed from pic_items; when that yields nothing and pic is non-empty, furtherBuild creates a
	 * single item instead. Stays null when neither source has data.
	 */
	private CardBigPicItem[] picItems;
	private int mPicWidth;
	private int mPicHeight;
	/**
	 * Both counts use -1 to mean not yet computed. Once a getter stores a value of 0 or more, that
	 * value is returned as is, so later setPicItems calls do not change it.
	 */
	private int picItemCount = -1;
	private int txtItemCount = -1;
	private JsonButton mCommonButton;
	private String content1;
	// 圆角幅度
	private int roundedcorner;

	private float pic_h_w_scale;// 宽高比
	private boolean hasLRPadding;
	private boolean hasTopPadding;
	private boolean hasBottomPadding;
	private int cardAdStyle;
	/* -------------广告相关-------------- */
	private boolean autoFlow;
	private int flowGapTime;
	private String corner_mark_url;
	private String content_title;
	private boolean pic_unenable_click = false;// 0: 大图当做按钮， 1：其他任何模块都当做按钮
	private boolean is_show_corner_radius;

	public CardBigPic(String jsonStr) throws WeiboParseException {
		super(jsonStr);
	}

	public CardBigPic(JSONObject jsonObj) throws WeiboParseException {
		super(jsonObj);
	}
	/**
	 * Only card_ad_style 1 asks for bottom padding; the field is 0 when the key is absent.
	 */
	public boolean isNeedBottomPadding(){
		return cardAdStyle == 1;
	}
	public boolean isAutoFlow() {
		return autoFlow;
	}

	public void setAutoFlow(boolean autoFlow) {
		this.autoFlow = autoFlow;
	}

	public boolean isHasLRPadding() {
		return hasLRPadding;
	}

	public void setHasLRPadding(boolean hasLRPadding) {
		this.hasLRPadding = hasLRPadding;
	}

	public boolean isHasTopPadding() {
		return hasTopPadding;
	}

	public void setHasTopPadding(boolean hasTopPadding) {
		this.hasTopPadding = hasTopPadding;
	}

	public boolean isHasBottomPadding() {
		return hasBottomPadding;
	}

	public void setHasBottomPadding(boolean hasBottomPadding) {
		this.hasBottomPadding = hasBottomPadding;
	}

	public CardBigPicItem[] getPicItems() {
		return picItems;
	}

	public void setPicItems(CardBigPicItem[] picItems) {
		this.picItems = picItems;
	}

	/**
	 * Calls furtherBuild first, so a card with only a top-level pic counts as one item; a null
	 * array counts as 0.
	 */
	public int getPicItemCount() {
		furtherBuild();
		if (picItemCount >= 0) {
			return picItemCount;
		}
		if (picItems == null) {
			picItemCount = 0;
		} else {
			picItemCount = picItems.length;
		}
		return picItemCount;
	}

	/**
	 * Divides the card-level width by the height; for example, 750 by 500 gives 1.5. Returns -1
	 * when there are no items or when either side is 0 or negative.
	 */
	public float getMinWHRation() {
		float ret = -1.0f;
		furtherBuild();
		if (getPicItemCount() == 0) {
			ret = -1.0f;
		} else {
			if (mPicWidth <= 0 || mPicHeight <= 0) {
				ret = -1.0f;
			} else {
				// The int width is promoted to float before dividing, so the fraction is kept
				// instead of truncated.
				ret = (mPicWidth * 1.0f / mPicHeight);
			}
		}
		return ret;
	}

	/**
	 * Counts items whose content is non-empty. Content comes from each item's content1 key or, for
	 * a synthesised item, from the card's content1. As with the picture count, the first result is
	 * cached.
	 */
	public int getTxtItemCount() {
		furtherBuild();
		if (txtItemCount >= 0) {
			return txtItemCount;
		}
		if (picItems == null) {
			txtItemCount = 0;
		} else {
			int count = 0;
			for (int i = 0; i < picItems.length; i++) {
				CardBigPic.CardBigPicItem temp = picItems[i];
				String tempContent = temp.getContent();
				if (!TextUtils.isEmpty(tempContent)) {
					count++;
				}
			}
			txtItemCount = count;
		}
		return txtItemCount;
	}

	/**
	 * Acts only while picItems is null or empty, so once it has installed the single item, further
	 * calls do nothing. The synthesised item copies the card's pic, content1, pic_big, scheme,
	 * corner mark, title, click flag, corner-radius flag and the superclass action log. During
	 * parsing it runs before the superclass parses the same JSON.
	 */
	public void furtherBuild() {
		if ((picItems == null || picItems.length == 0) && !TextUtils.isEmpty(mPic)) {
			CardBigPicItem mPicItem = new CardBigPicItem();
			mPicItem.setPic(mPic);
			mPicItem.setActionLog(getActionlog());
			mPicItem.setContent(content1);
			mPicItem.setPicBig(pic_big);
			mPicItem.setSchema(scheme);
			mPicItem.setCorner_mark_url(corner_mark_url);
			mPicItem.setContent_title(content_title);
			mPicItem.setPicUnenableClick(pic_unenable_click);
			mPicItem.setShowCornerRadius(is_show_corner_radius);
			CardBigPicItem[] freshList = new CardBigPicItem[1];
			freshList[0] = mPicItem;
			picItems = freshList;
		}
	}

	/**
	 * Returns null without touching any field when jsonObj is null. Missing string keys come back
	 * from optString as empty strings, missing int keys as 0, and missing boolean keys as false.
	 */
	@Override
	public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
		if (jsonObj == null) {
			return null;
		} else {
			mPic = jsonObj.optString("pic");
			pic_unenable_click = jsonObj.optBoolean("pic_unenable_click");
			scheme = jsonObj.optString("scheme");
			mPicWidth = jsonObj.optInt("width");
			mPicHeight = jsonObj.optInt("height");
			JSONObject common_button_JSO = jsonObj.optJSONObject("common_button");
			if (common_button_JSO != null) {
				mCommonButton = new JsonButton(common_button_JSO);
			}
			content1 = jsonObj.optString("content1");
			roundedcorner = jsonObj.optInt("roundedcorner");
			pic_big = jsonObj.optString("pic_big");
			corner_mark_url = jsonObj.optString("corner_mark_url");
			content_title = jsonObj.optString("content_title");
			// optDouble yields NaN when the key is absent or not numeric, and the cast to float
			// keeps NaN.
			pic_h_w_scale = (float) jsonObj.optDouble("pic_h_w_scale");
			// Each padding flag is true only for the integer 1; 0, 2 or an absent key all give
			// false.
			hasLRPadding = jsonObj.optInt("left_right_padding") == 1;
			hasTopPadding = jsonObj.optInt("top_padding") == 1;
			hasBottomPadding = jsonObj.optInt("bottom_padding") == 1;
			is_show_corner_radius = jsonObj.optBoolean("is_show_corner_radius");
			cardAdStyle = jsonObj.optInt("card_ad_style");
			// auto_flow follows the same rule: only 1 turns auto flow on.
			int isflow = jsonObj.optInt("auto_flow");
			if (isflow == 1) {
				autoFlow = true;
			} else {
				autoFlow = false;
			}
			// Falls back to 3 when flow_gap is absent.
			flowGapTime = jsonObj.optInt("flow_gap", 3);
			// When pic_items is absent, picItems keeps whatever it held before.
			JSONArray items = jsonObj.optJSONArray("pic_items");
			if (items != null) {
				ArrayList<CardBigPicItem> itemList = new ArrayList<CardBigPicItem>(items.length());
				for (int i = 0; i < items.length(); i++) {
					// An entry that is not a JSON object makes getJSONObject throw. The exception
					// is logged and that entry is skipped, so the list can be shorter than the
					// array.
					try {
						JSONObject temp = items.getJSONObject(i);
						if (temp != null) {
							String tempPic = temp.optString("pic");
							String tempContent = temp.optString("content1");
							int content1FontSize = temp.optInt("content1_font_size");
							String tempTitle = temp.optString("ad_top_title");
							String tempScheme = temp.optString("scheme");
							String tempPicBig = temp.optString("pic_big");
							String tempAction = temp.optString("actionlog");
							String tempAdId = temp.optString("adid");
							// These locals shadow the card-level corner_mark_url and content_title
							// fields, so each item gets its own entry's values, not the card's.
							String corner_mark_url = temp.optString("corner_mark_url");
							String content_title = temp.optString("content_title");
							String content2 = temp.optString("content2");
							String banner_id = temp.optString("banner_id");
							// mid content中间的文字内容
							String mid_content = temp.optString("mid_content");
							//mid content中间的文字内容下面的单位
							String mid_content_unit = temp.optString("mid_content_unit");
							// mid content中间的文字内容下面的文字介绍
							String mid_content_desc = temp.optString("mid_content_desc");
							// promotion底部的推广信息
							String promotion = temp.optString("promotion");
							// desc_style图文描述的样式
							int desc_style = temp.optInt("desc_style");
							CardBigPicItem tempItem = new CardBigPicItem();
							tempItem.setPic(tempPic);
							tempItem.setAdid(tempAdId);
							tempItem.setContent(tempContent);
							tempItem.setContent1FontSize(content1FontSize);
							tempItem.setAdTopTitle(tempTitle);
							tempItem.setContent2(content2);
							tempItem.setDesc_style(desc_style);
							tempItem.setSchema(tempScheme);
							tempItem.setPicBig(tempPicBig);
							tempItem.setActionLog(tempAction);
							tempItem.setCorner_mark_url(corner_mark_url);
							tempItem.setContent_title(content_title);
							tempItem.setBanner_id(banner_id);
							tempItem.setMidContent(mid_content);
							tempItem.setMidContentUnit(mid_content_unit);
							tempItem.setMidContentDesc(mid_content_desc);
							tempItem.setAdPromotion(promotion);
							// Every item inherits the card-level corner-radius flag, which is why
							// is_show_corner_radius is parsed before this loop. pic_unenable_click
							// is not set here, so parsed items keep false.
							tempItem.setShowCornerRadius(is_show_corner_radius);
							itemList.add(tempItem);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Only a non-empty result replaces picItems. If every entry failed or the array
				// was empty, furtherBuild below may still create the single item from pic.
				if (itemList.size() > 0) {
					int templistSize = itemList.size();
					CardBigPicItem[] list = new CardBigPicItem[templistSize];
					for (int j = 0; j < templistSize; j++) {
						list[j] = itemList.get(j);
					}
					picItems = list;
				}
			}
			// Must run after the items are parsed, so the single-item fallback applies only when
			// pic_items gave nothing.
			furtherBuild();
			// The superclass parses the same object last, and its return value is passed on to the
			// caller.
			return super.initFromJsonObject(jsonObj);
		}
	}

	/**
	 * Returns the card-level pic only when WeiboUtils.isGifUrl accepts it, otherwise an empty
	 * string; item pictures are not checked.
	 */
	public String getGifPic() {
		return isPicEndWithGif() ? mPic : "";
	}

	public boolean isPicEndWithGif() {
		if (!TextUtils.isEmpty(mPic)) {
			return WeiboUtils.isGifUrl(mPic);
		}
		return false;
	}

	private boolean isItemPicEndWithGif() {
		if (picItems == null || picItems.length <= 0) {
			return false;
		}
		CardBigPicItem item = picItems[0];
		if (item != null && !TextUtils.isEmpty(item.getPic())) {
			return WeiboUtils.isGifUrl(item.getPic());
		}
		return false;
	}

	public boolean isShowCornerRadius() {
		return is_show_corner_radius;
	}

	public void setShowCornerRadius(boolean is_show_corner_radius) {
		this.is_show_corner_radius = is_show_corner_radius;
	}

	public JsonButton getCommonButton() {
		return mCommonButton;
	}

	public float getPicHWScale() {
		return pic_h_w_scale;
	}

	public String getContent1() {
		return content1;
	}

	public void setContent1(String content1) {
		this.content1 = content1;
	}

	public int getmPicWidth() {
		return mPicWidth;
	}

	public void setmPicWidth(int mPicWidth) {
		this.mPicWidth = mPicWidth;
	}

	public int getmPicHeight() {
		return mPicHeight;
	}

	public void setmPicHeight(int mPicHeight) {
		this.mPicHeight = mPicHeight;
	}

	/**
	 * Never returns null: a null pic becomes an empty string.
	 */
	public String getPic() {
		return mPic == null ? "" : mPic;
	}

	public int getRoundedcorner() {
		return roundedcorner;
	}

	public String getPic_big() {
		return pic_big;
	}

	public void setPic_big(String pic_big) {
		this.pic_big = pic_big;
	}

	public int getFlowGapTime() {
		return flowGapTime;
	}

	public void setFlowGapTime(int flowGapTime) {
		this.flowGapTime = flowGapTime;
	}

	public String getCorner_mark_url() {
		return corner_mark_url;
	}

	public void setCorner_mark_url(String corner_mark_url) {
		this.corner_mark_url = corner_mark_url;
	}

	public String getContent_title() {
		return content_title;
	}

	public void setContent_title(String content_title) {
		this.content_title = content_title;
	}

	/**
	 * Returns true only when both cards have non-null item arrays of the same length, the
	 * card-level fields in the condition match, and each item pair matches by compairContent.
	 * cardAdStyle, scheme, the common button, the click flag and the corner-radius flag are not
	 * compared. A null argument gives false.
	 */
	public boolean compaireContent(CardBigPic obj) {
		if (obj == null) {
			return false;
		} else {
			// Strings use a null-safe pair of tests: two nulls match, and a null against a
			// non-null does not. Two cards that lack both pic_items and pic have null arrays, so
			// they never compare as the same here.
			if (flowGapTime == obj.flowGapTime && autoFlow == obj.autoFlow && hasLRPadding == obj.hasLRPadding && hasTopPadding == obj.hasTopPadding && hasBottomPadding == obj.hasBottomPadding && picItems != null && obj.picItems != null && picItems.length == obj.picItems.length && (mPic != null || obj.mPic == null) && (mPic == null || mPic.equals(obj.mPic)) && mPicWidth == obj.mPicWidth && pic_h_w_scale == obj.pic_h_w_scale && mPicHeight == obj.mPicHeight && roundedcorner == obj.roundedcorner && (content1 != null || obj.content1 == null) && (content1 == null || content1.equals(obj.content1)) && (pic_big != null || obj.pic_big == null) && (pic_big == null || pic_big.equals(obj.pic_big)) && (content_title != null || obj.content_title == null) && (content_title == null || content_title.equals(obj.content_title)) && (corner_mark_url != null || obj.corner_mark_url == null) && (corner_mark_url == null || corner_mark_url.equals(obj.corner_mark_url))) {
				for (int i = 0; i < picItems.length; i++) {
					if (!picItems[i].compairContent(obj.picItems[i])) {
						return false;
					}
				}
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * One picture slot with its links, texts and ad data. It is filled either from a pic_items
	 * entry or, by furtherBuild, from card-level fields.
	 */
	public static class CardBigPicItem implements Serializable {
		/**
		 * 图文描述样式：0纯黑渐变，1半透明白色
		 */
		public static final int DESC_STYLE_GRADUAL_BLACK = 0;
		public static final int DESC_STYLE_TRANSLUCENT_WHITE = 1;
		private static final long serialVersionUID = 4L;
		private String pic;// 小图
		private String picBig;// 大图
		private String content;
		private int content1FontSize;
		private String adTopTitle;
		private String schema;
		private String actionLog;
		private String adid;
		private String corner_mark_url;// 角标url
		private String content_title;// 广告标题内容
		private boolean pic_unenable_click = false;// 0:
		// 大图当做按钮，1：其他任何模块都当做按钮
		private String content2;
		/**
		 * Matches the 0 that optInt returns for a missing desc_style key, so parsing without the
		 * key keeps this value.
		 */
		private int desc_style = DESC_STYLE_GRADUAL_BLACK; // 默认为渐变黑
		private String banner_id;
		/**mid content中间的文字内容*/
		private String midContent;
		/**mid content中间的文字内容下面的单位*/
		private String midContentUnit;
		/**mid content中间的文字内容下面的文字说明*/
		private String midContentDesc;
		/**promotion推广信息*/
		private String adPromotion;
		private boolean is_show_corner_radius;

		public boolean isShowCornerRadius() {
			return is_show_corner_radius;
		}

		public void setShowCornerRadius(boolean is_show_corner_radius) {
			this.is_show_corner_radius = is_show_corner_radius;
		}

		public boolean isPicUnenableClick() {
			return pic_unenable_click;
		}

		public void setPicUnenableClick(boolean pic_unenable_click) {
			this.pic_unenable_click = pic_unenable_click;
		}

		public String getContent2() {
			return content2;
		}

		public void setContent2(String content2) {
			this.content2 = content2;
		}

		public int getDesc_style() {
			return desc_style;
		}

		public void setDesc_style(int desc_style) {
			this.desc_style = desc_style;
		}

		/**
		 * if exposure is ad,then get ad id
		 *
		 * @return the value of adid
		 */
		public String getAdid() {
			return adid;
		}

        public void setAdid(String adid) {
            this.adid = adid;
        }

        public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getPicBig() {
			return picBig;
		}

		public void setPicBig(String picBig) {
			this.picBig = picBig;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setContent1FontSize(int content1FontSize) {
			this.content1FontSize = content1FontSize;
		}

		public int getContent1FontSize() {
			return content1FontSize;
		}

        public void setAdTopTitle(String adTopTitle) {
            this.adTopTitle = adTopTitle;
        }

        public String getAdTopTitle() {
            // Never returns null; a null title becomes an empty string.
            return adTopTitle == null ? "" : adTopTitle;
        }

		public String getSchema() {
			return schema;
		}

		public void setSchema(String schema) {
			this.schema = schema;
		}

		public String getActionLog() {
			return actionLog;
		}

		public void setActionLog(String actionLog) {
			this.actionLog = actionLog;
		}

		/**
		 * 大图点击码929
		 */
		private static final String PIC_ACTION_CODE = "929";
		/**
		 * Returns the same fixed code for every item, whatever its data.
		 */
		public String getActionCode() {
			return PIC_ACTION_CODE;
		}

		public String getCorner_mark_url() {
			return corner_mark_url;
		}

		public void setCorner_mark_url(String corner_mark_url) {
			this.corner_mark_url = corner_mark_url;
		}

		public String getContent_title() {
			return content_title;
		}

		public String getBanner_id() {
			return banner_id;
		}

		public void setBanner_id(String banner_id) {
			this.banner_id = banner_id;
		}

		public String getMidContent() {
			return midContent;
		}

		public void setMidContent(String midContent) {
			this.midContent = midContent;
		}

		public String getMidContentUnit() {
			return midContentUnit;
		}

		public void setMidContentUnit(String midContentUnit) {
			this.midContentUnit = midContentUnit;
		}

		public String getMidContentDesc() {
			return midContentDesc;
		}

		public void setMidContentDesc(String midContentDesc) {
			this.midContentDesc = midContentDesc;
		}

		public void setAdPromotion(String adPromotion) {
			this.adPromotion = adPromotion;
		}

		public String getAdPromotion() {
			return adPromotion;
		}


		public void setContent_title(String content_title) {
			this.content_title = content_title;
		}

		/**
		 * Compares the string fields with the same null-safe test as the card, plus desc_style.
		 * content1FontSize, adTopTitle, the click flag and the corner-radius flag are not
		 * compared. A null argument gives false.
		 */
		public boolean compairContent(CardBigPicItem obj) {
			if (obj == null) {
				return false;
			} else {
				if ((pic != null || obj.pic == null) && (pic == null || pic.equals(obj.pic)) && (picBig != null || obj.picBig == null) && (picBig == null || picBig.equals(obj.picBig)) && (content != null || obj.content == null) && (content == null || content.equals(obj.content)) && (content2 != null || obj.content2 == null) && (content2 == null || content2.equals(obj.content2)) && (schema != null || obj.schema == null) && (schema == null || schema.equals(obj.schema)) && (actionLog != null || obj.actionLog == null) && (actionLog == null || actionLog.equals(obj.actionLog)) && (adid != null || obj.adid == null) && (adid == null || adid.equals(obj.adid)) && (corner_mark_url != null || obj.corner_mark_url == null) && (corner_mark_url == null || corner_mark_url.equals(obj.corner_mark_url)) && (content_title != null || obj.content_title == null) && (content_title == null || content_title.equals(obj.content_title)) && desc_style == obj.desc_style&&(banner_id!=null||obj.banner_id==null)&&(banner_id==null||banner_id.equals(obj.banner_id))&&(midContent!=null||obj.midContent==null)&&(midContent==null||midContent.equals(obj.midContent))&&(midContentDesc!=null||obj.midContentDesc==null)&&(midContentDesc==null||midContentDesc.equals(obj.midContentDesc))&&(midContentUnit!=null||obj.midContentUnit==null)&&(midContentUnit==null||midContentUnit.equals(obj.midContentUnit))&&(adPromotion!=null||obj.adPromotion==null)&&(adPromotion==null||adPromotion.equals(obj.adPromotion))) {
					return true;
				} else {
					return false;
				}
			}
		}
	}
}
