/*
 * Parses the top-level description of a card list page from JSON. It holds paging values, a header
 * and head cards, filter groups, buttons and menus, sharing text, an empty-view model, extra
 * parameters and a follow guide. initFromJsonObject reads every key in one pass, building nested
 * models through their own JSON constructors and HeadCardFactory. Getters expose the results, some
 * with defaults. The head-card helpers search headCards by head type, and setChannelList writes
 * into the same list, creating a tab head if none exists. currentPage is not read from JSON and is
 * kept by callers through its setter.
 */
package com.sina.weibochaohua.sdk.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.CardListGroupItem;
import com.sina.weibochaohua.card.model.BaseCardInfo;
import com.sina.weibochaohua.card.supertopic.models.CardListHeader;
import com.sina.weibochaohua.sdk.models.JsonButton;
import com.sina.weibochaohua.sdk.models.MblogCard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardListInfo extends BaseCardInfo implements Serializable {

    private static final String KEY_STATISTICS_FROM = "statistics_from";

	private static final long serialVersionUID = 6732492136875382591L;
	
	/**
	 * 当展示样式是单列列表样式时，值为0
	 */
	public static final int STYLE_LIST = 0;
	/**
	 * 当展示样式是卡片样式时，值为1
	 */
	public static final int STYLE_CARD = 1;
	
	private String containerid;
	private String v_p;
	private String title_top;
	private String since_id;
	private String remind_text;
	private String bubble_text;
	
	/**
	 * The annotation names the JSON key for Gson. initFromJsonObject fills the field by hand from
	 * the same key.
	 */
	@SerializedName("ext_params")
	private Map<String, Object> extParams;
	
	private int total;
	private int page_size;
	
	
	private int show_style;
	private String statistics_from;
	private List<CardListGroupItem> filter_group;
	
	private CardListButton button;
	private List<JsonButton> cardlist_menus;
	/**
	 * Built only when the JSON has a cardlist_header object; otherwise any previous value stays.
	 */
	private CardListHeader header;//卡片列表的头部
	/**
	 * Filled from cardlist_header.cards; head type 0 entries are read as LandscapeTabHead and type
	 * 1 entries as ImmersiveHeadCard by the helpers below.
	 */
	private List<HeadCard> headCards;//head_cards
    private CardListToolbarMenus custom_toolbar_menus;
    private ArrayList<JsonButton> toolbar_menus;
	private int can_shared;//是否可以 分享
	private String cardlist_title;
	private String shared_text;
	private String shared_text_qrcode;
	private String portrait;
	private String desc;
	private MblogCard url_struct;
	private int adhesive;
	private String object_id;
	private String shared_weibo_text;
	private String follow_guide;
	private EmptyView emptyView;
	private String bottom_btn;
	
	private CardlistFollowGuideInfo followGuideInfo;
	
	private int autoRefreshInterval;

    private String postScheme;

    private int followed;
	
	private String shareContainerid;//分享时使用的containerid
	
	/**
	 * Starts at 1 and is never changed by parsing.
	 */
	private int currentPage = 1;
	
	private int showRecommend;
	
	private String titleScheme;
	
	public void setHeadCards(List<HeadCard> headCards) {
		this.headCards = headCards;
	}
	
	public List<HeadCard> getHeadCards() {
		return headCards;
	}
	
	/**
	 * Only the value 1 counts as true; a missing key parses as 0.
	 */
	public boolean isShow_recommend() {
		return showRecommend == 1;
	}
	
	public CardListInfo() {
	}
	
	public CardListInfo(String jsonStr) throws WeiboParseException  {
		super(jsonStr);
	}
	
	public CardListInfo(JSONObject jsonObj) throws WeiboParseException  {
		super(jsonObj);
	}
	
	/**
	 * Returns the first head card of type 0 cast to LandscapeTabHead. A null entry met before a
	 * match ends the search with null.
	 */
	public LandscapeTabHead getHeadTitleTabs() {
		if (headCards != null && !headCards.isEmpty()) {
			for (HeadCard headCard : headCards) {
				if (headCard == null) {
					return null;
				}
				if (headCard.getHead_type() == 0) {
					return (LandscapeTabHead) headCard;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same search as getHeadTitleTabs but for head type 1, cast to ImmersiveHeadCard.
	 */
	public ImmersiveHeadCard getImmersiveHeadCard() {
		if (headCards != null && !headCards.isEmpty()) {
			for (HeadCard headCard : headCards) {
				if (headCard == null) {
					return null;
				}
				if (headCard.getHead_type() == 1) {
					return (ImmersiveHeadCard) headCard;
				}
			}
		}
		return null;
	}
	
	/**
	 * With no head cards, a list holding one new LandscapeTabHead is created first, so the channel
	 * list always has a holder. Every type 0 head then receives the same channel list.
	 */
	public void setChannelList(ChannelList channelList) {
		if (headCards == null || headCards.isEmpty()) {
			headCards = new ArrayList<HeadCard>();
			headCards.add(new LandscapeTabHead());
		}
		
		for (HeadCard headCard : headCards) {
			if (headCard.getHead_type() == 0) {
				((LandscapeTabHead)headCard).setChannel_list(channelList);
			}
		}
	}
	
	public CardListHeader getHeader() {
		return header;
	}

	/**
	 * Each call resets filter_group, cardlist_menus and extParams to new collections, and
	 * emptyView to null when absent. Other nested models, such as header, headCards, button,
	 * toolbar menus, url_struct and followGuideInfo, are only assigned when their keys exist. A
	 * second parse into the same object can therefore keep values from the first.
	 */
	public BaseCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
		this.containerid = jsonObj.optString("containerid");
		this.v_p = jsonObj.optString("v_p");
		this.title_top = jsonObj.optString("title_top");
		this.remind_text = jsonObj.optString("remind_text");
		this.showRecommend = jsonObj.optInt("show_recommend");
		this.titleScheme = jsonObj.optString("title_scheme");
		this.since_id = jsonObj.optString("since_id");
		// Missing int keys become 0; autorefresh_interval also defaults to 0.
		this.total = jsonObj.optInt("total", 0);
		this.page_size = jsonObj.optInt("page_size");
		this.show_style = jsonObj.optInt("show_style");
		this.statistics_from = jsonObj.optString(KEY_STATISTICS_FROM);
		this.filter_group = new ArrayList<CardListGroupItem>();
		this.autoRefreshInterval = jsonObj.optInt("autorefresh_interval", 0);
		
		//header
		JSONObject cardlist_header = jsonObj.optJSONObject("cardlist_header");
		if (cardlist_header != null) {
			header = new CardListHeader(cardlist_header);
			//head cards
			JSONArray cardlist_head_cards = cardlist_header.optJSONArray("cards");
			// Sizes the list to the JSON array. Null entries in the array are skipped, so the list
			// can end up shorter.
			if (cardlist_head_cards != null) {
				int length = cardlist_head_cards.length();
				headCards = new ArrayList<HeadCard>(length);
				HeadCard headCard;
				for (int i=0; i<length; i++) {
					// A failure building one head card is printed and skipped, so the remaining
					// head cards still load.
					try {
						JSONObject json = cardlist_head_cards.optJSONObject(i);
						if (json != null) {
							headCard = HeadCardFactory.getInstance().createCard(json);
							headCards.add(headCard);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		//filter_group
		JSONArray jarrFilterGroup = jsonObj.optJSONArray("filter_group");
		// Only non-null array entries become items. Example: [{..}, null, {..}] gives two groups.
		if (jarrFilterGroup != null) {
			for (int i=0;i<jarrFilterGroup.length();i++) {
				JSONObject jobjGroupItem = jarrFilterGroup.optJSONObject(i);
				if (jobjGroupItem != null) {
					this.filter_group.add(new CardListGroupItem(jobjGroupItem));
				}
			}
		}
		//button
		JSONObject jobjButton = jsonObj.optJSONObject("button");
		// Absent when the JSON has no button object; getButton then returns null.
		if (jobjButton != null) {
			this.button = new CardListButton(jobjButton);
		}
		
		//cardlist_menus
		this.cardlist_menus = new ArrayList<JsonButton>();
        // Starts from an empty list, so getCardlistMenus never returns null after parsing.
        JSONArray jarrMenus = jsonObj.optJSONArray("cardlist_menus");
        if (jarrMenus != null) {
            for (int i = 0; i < jarrMenus.length(); i++) {
                JSONObject jobjMenusItem = jarrMenus.optJSONObject(i);
                if (jobjMenusItem != null) {
                    this.cardlist_menus.add(new JsonButton(jobjMenusItem));
                }
            }
        }

        // Parsed through the constructor of CardListToolbarMenus, which reads its own type and
        // menus.
        JSONObject customToolButtons = jsonObj.optJSONObject("custom_toolbar_menus");
        if (customToolButtons != null) {
            this.custom_toolbar_menus = new CardListToolbarMenus(customToolButtons);
        }

        // toolbar_menus
        JSONArray jobjToolbarItem = jsonObj.optJSONArray("toolbar_menus");
        // Unlike cardlist_menus, this list is only created when the array exists, so
        // getToolbar_menus can return null.
        if (jobjToolbarItem != null) {
            toolbar_menus = new ArrayList<JsonButton>();
            for (int i = 0; i < jobjToolbarItem.length(); i++) {
                JSONObject menuButton = jobjToolbarItem.optJSONObject(i);
                if (menuButton != null) {
                    toolbar_menus.add(new JsonButton(menuButton));
                }
            }
        }
		this.followed = jsonObj.optInt("followed");
        this.postScheme = jsonObj.optString("post_scheme");
        this.can_shared = jsonObj.optInt("can_shared");
		this.cardlist_title = jsonObj.optString("cardlist_title");
		this.shared_text = jsonObj.optString("shared_text");
		this.shared_text_qrcode = jsonObj.optString("shared_text_qrcode");
		this.portrait = jsonObj.optString("portrait");
		this.desc = jsonObj.optString("desc");
		JSONObject urlStructObj = jsonObj.optJSONObject("share_url_struct");
		if (urlStructObj != null) {
			this.url_struct = new MblogCard(urlStructObj);
		}
		
		this.adhesive = jsonObj.optInt("adhesive");
		this.object_id = jsonObj.optString("obj_id");
		this.shared_weibo_text = jsonObj.optString("shared_weibo_text");
		this.follow_guide = jsonObj.optString("follow_guide");
		this.bubble_text = jsonObj.optString("bubble_text");
		
		// Set back to null explicitly when the key is missing, so a later parse does not keep an
		// old empty view.
		JSONObject empty = jsonObj.optJSONObject("empty_view");
		if(empty != null){
		    emptyView = new EmptyView(empty);
		}else{
		    emptyView = null;
		}
		
		this.bottom_btn = jsonObj.optString("bottom_btn");
		
		//ext_params
		JSONObject extParamsObj = jsonObj.optJSONObject("ext_params");
		// Always a new map, so getExtParams returns non-null after parsing. Values are stored as
		// the raw JSON values: strings, numbers, booleans, nested JSONObject or JSONArray, or
		// JSONObject.NULL.
		extParams = new HashMap<String, Object>();
		if(extParamsObj != null){
			Iterator<String> it = extParamsObj.keys();
			String key;
			while(it.hasNext()){
				key = it.next();
				try {
					// A key whose value cannot be read is printed and left out; the other keys are
					// still copied.
					extParams.put(key, extParamsObj.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		this.shareContainerid = jsonObj.optString("share_containerid");
		
		JSONObject followGuide = jsonObj.optJSONObject("follow_guide_info");
		if (followGuide != null) {
			followGuideInfo = new CardlistFollowGuideInfo(followGuide);
		}
		
		return this;
	}

	public String getBubble_text() {
		return bubble_text;
	}
	
	public String getContainerid() {
		return containerid;
	}

	public void setContainerid(String containerid) {
		this.containerid = containerid;
	}

	public String getTitleTop() {
		return title_top;
	}
	
	public void setTitleTop(String titleTop) {
		this.title_top = titleTop;
	}
	
	public String getVP() {
		return v_p;
	}
	
	public String getSinceId() {
		return since_id;
	}

	public int getTotal() {
		return total;
	}

	public int getShowStyle() {
		return show_style;
	}

	public void setShowStyle(int showStyle) {
		this.show_style = showStyle;
	}
	
	/**
	 * Empties the existing list in place, so any caller holding the same list sees it cleared.
	 */
	public void clearFilterGroup() {
		if (filter_group != null) {
			filter_group.clear();
		}
	}

	public List<CardListGroupItem> getFilterGroup() {
		// Returns a new empty list when the field is null; additions to that list are not kept.
		return filter_group == null ? new ArrayList<CardListGroupItem>() : filter_group;
	}

	public CardListButton getButton() {
		return button;
	}

	public List<JsonButton> getCardlistMenus() {
		return cardlist_menus == null ? new ArrayList<JsonButton>() : cardlist_menus;
	}
	
	/**
	 * Only the value 1 means shareable. Example: 2 or a missing key gives false.
	 */
	public boolean canShared() {
		return can_shared == 1;
	}
	
	public int getCanShared() {
		return can_shared;
	}
	
	public void setCanShared(int can_shared) {
	    this.can_shared = can_shared;
	}

	public String getCardlistTitle() {
		return cardlist_title;
	}

	public String getSharedText() {
		return shared_text;
	}
	
	public String getSharedTextQrcode() {
		return shared_text_qrcode;
	}
	
	public String getPortrait() {
		return portrait;
	}
	
	public String getDesc() {
		return desc;
	}

	public ArrayList<JsonButton> getToolbar_menus() {
		return toolbar_menus;
	}

	public void setToolbar_menus(ArrayList<JsonButton> toolbar_menus) {
		this.toolbar_menus = toolbar_menus;
	}

	public CardListToolbarMenus getCustomToolbarMenus() {
		return custom_toolbar_menus;
	}

	public MblogCard getUrlStruct() {
		return url_struct;
	}

	public void setUrlStruct(MblogCard urlStruct) {
		this.url_struct = urlStruct;
	}

	public void setCardlist_menus(List<JsonButton> cardlist_menus) {
		this.cardlist_menus = cardlist_menus;
	}

	public int getAdhesive() {
		return adhesive;
	}

	public void setAdhesive(int adhesive) {
		this.adhesive = adhesive;
	}

	public String getTitleScheme() {
		return titleScheme;
	}
	
	public void setTitleScheme(String titleScheme) {
		this.titleScheme = titleScheme;
	}

	public String getStatisticFrom() {
		return statistics_from;
	}
	
	public String getObjectId() {
		return object_id;
	}
	
	public void setObjectId(String objectId) {
		this.object_id = objectId;
	}
	
	public int getPageSize() {
		return page_size;
	}

	public String getSharedWeiboText() {
		return shared_weibo_text;
	}

	public String getFollowGuide() {
		return follow_guide;
	}

	public void setFollowGuide(String followGuide) {
		this.follow_guide = followGuide;
	}

	public String getRemindText() {
        return remind_text;
    }
	
	public void setRemindText(String remind_text){
	    this.remind_text = remind_text;
	}

	public EmptyView getEmptyView() {
        return emptyView;
    }
	
	public void setFollowed(int followed) {
        this.followed = followed;
    }
	
	public int getFollowed() {
        return followed;
    }
	
	public String getBottomBtn() {
		return bottom_btn;
	}
	
	public Map<String, Object> getExtParams() {
		return extParams;
	}
	
	public String getShareContainerId() {
		// Falls back to containerid when no share id is set. Example: share_containerid "" with
		// containerid "c1" gives "c1".
		return !TextUtils.isEmpty(shareContainerid) ? shareContainerid : containerid;
	}
	
	public void setShareContainerId(String shareContainerid) {
		this.shareContainerid = shareContainerid;
	}
	
	public int getCurrentPage() {
		return currentPage;
	}
	
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	
	public CardlistFollowGuideInfo getFollowGuideInfo() {
		return followGuideInfo;
	}

	public int getAutoRefreshInterval() {
		return autoRefreshInterval;
	}
	
	public void setAutoRefreshInterval(int autoRefreshInterval) {
		this.autoRefreshInterval = autoRefreshInterval;
	}

    public String getPostScheme() {
        return postScheme;
    }
}
