/*
 * Parses the header of a card list from JSON. initFromJsonObject walks the cards array and routes
 * each entry by its head_type, either to a list of ChannelItem objects or to an immersive header
 * block that fills the cover, title, follow, bottom card, button and level fields. It then reads
 * nav_buttons and the nav_title text. Fields that no entry supplies keep Java defaults (null, 0,
 * false), and the getters return the stored values, lists included, as they are.
 */
package com.sina.weibochaohua.card.supertopic.models;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.BaseCardInfo;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardListHeader extends BaseCardInfo implements Serializable {
	/**
	 * These are the values of head_type. optInt yields 0 when the key is missing, so an entry
	 * without head_type is handled as a channel list.
	 */
	private static final int HEAD_TYPE_CHANNEL_LIST = 0;
	private static final int HEAD_TYPE_IMMERSIVE = 1;

	private String downText;
	private String midText;
	private String coverUrl;
	private String portrait;
	private String title;
	private String titleIcon;
	private int width;
	private int height;
	private String scheme;
	private int coverBlurred;
	private String navTitle;

	private BottomCard bottomCard;

	private boolean isFollow;
	private List<ChannelItem> items;
	private List<CommonButtonJson> navButtons;

	private int dataType;      //: 数据类型
	private String levelName;   //: 等级名称
	private double levelPercent;   //: 在当前等级的百分比进度
	/**
	 * True only when the last immersive head_data read carried a level object. levelName,
	 * levelPercent and levelScheme are meaningful only then.
	 */
	private boolean hasLevel;
	private String levelScheme;

	private CommonButtonJson cardButton;

	public CardListHeader(JSONObject jsonObject) throws WeiboParseException {
		super(jsonObject);
	}

	@Override
	public BaseCardInfo initFromJsonObject(JSONObject jsonObject) throws WeiboParseException {

		final JSONArray cards = jsonObject.optJSONArray("cards");
		if (cards != null) {
			final int count = cards.length();
			// Entries are handled in order, and each one overwrites what earlier entries of the
			// same type set. With two channel-list entries, only the second one's items survive.
			for (int i = 0; i < count; i++) {
				final JSONObject cardItem = cards.optJSONObject(i);
				if (cardItem != null) {
					int headType = cardItem.optInt("head_type");
					switch (headType) {
						case HEAD_TYPE_CHANNEL_LIST:
							//频道列表
							final JSONArray channelArray = cardItem.optJSONArray("channel_list");
							if (channelArray != null) {
								final int channelLen = channelArray.length();
								// A fresh list replaces any earlier one. An entry whose
								// channel_list is absent leaves items as it was, which may be
								// null.
								items = new ArrayList<ChannelItem>(channelLen);
								for (int j = 0; j < channelLen; j++) {
									items.add(new ChannelItem(channelArray.optJSONObject(j)));
								}
							}
							break;
						case HEAD_TYPE_IMMERSIVE:
							//沉浸式头
							final JSONObject headDataJson = cardItem.optJSONObject("head_data");
							if (headDataJson != null) {
								dataType = headDataJson.optInt("data_type");
								coverBlurred = headDataJson.optInt("cover_blurred");
								scheme = headDataJson.optString("scheme");
								width = headDataJson.optInt("width");
								height = headDataJson.optInt("height");
								title = headDataJson.optString("title");
								titleIcon = headDataJson.optString("title_icon");
								// is_follow counts as followed only when it equals 1. A value of
								// 0, 2 or a missing key all give false.
								isFollow = headDataJson.optInt("is_follow") == 1;
								portrait = headDataJson.optString("portrait");
								coverUrl = headDataJson.optString("cover_url");
								midText = headDataJson.optString("mid_text");
								downText = headDataJson.optString("down_text");
								JSONObject bcJson = headDataJson.optJSONObject("bottom_card");
								if (bcJson != null) {
									bottomCard = new BottomCard(bcJson);
								}
								JSONObject btnJson = headDataJson.optJSONObject("button");
								if (btnJson != null) {
									cardButton = new CommonButtonJson(btnJson);
								}
								JSONObject levelJson = headDataJson.optJSONObject("level");
								if (levelJson != null) {
									hasLevel = true;
									levelName = levelJson.optString("title");
									// optDouble returns NaN when percent is missing, so
									// levelPercent can be NaN even while hasLevel is true.
									levelPercent = levelJson.optDouble("percent");
									levelScheme = levelJson.optString("scheme");
								} else {
									// Resetting here clears a level flag set by an earlier
									// immersive entry.
									hasLevel = false;
								}
							}
							break;
						default:
							break;
					}
				}
			}
		}

		// This is read after the cards loop and does not depend on it. navButtons stays null when
		// there is no nav_buttons array.
		final JSONArray navButtonJsonArray = jsonObject.optJSONArray("nav_buttons");
		if (navButtonJsonArray != null) {
			final int count = navButtonJsonArray.length();
			navButtons = new ArrayList<CommonButtonJson>(count);
			for (int i = 0; i < count; i++) {
				navButtons.add(new CommonButtonJson(navButtonJsonArray.optJSONObject(i)));
			}
		}
		// Only the title field of the nav_title object is kept.
		JSONObject navTilteJSON = jsonObject.optJSONObject("nav_title");
		if(navTilteJSON != null){
			navTitle = navTilteJSON.optString("title");
		}

		return this;
	}

	public int getDataType() {
		return dataType;
	}

	public int getCoverBlurred() {
		return coverBlurred;
	}

	public String getScheme() {
		return scheme;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleIcon() {
		return titleIcon;
	}

	public boolean isFollow() {
		return isFollow;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getMidText() {
		return midText;
	}

	public String getDownText() {
		return downText;
	}

	public List<ChannelItem> getItems() {
		return items;
	}

	public List<CommonButtonJson> getNavButtons() {
		return navButtons;
	}

	public BottomCard getBottomCard() {
		return bottomCard;
	}

	public CommonButtonJson getCardButton() {
		return cardButton;
	}

	public String getLevelName() {
		return levelName;
	}

	public double getLevelPercent() {
		return levelPercent;
	}

	public boolean hasLevel() {
		return hasLevel;
	}

	public String getNavTitle() {
		return navTitle;
	}

	public String getLevelScheme() {
		return levelScheme;
	}
}
