package com.sina.weibochaohua.sdk.model;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.BaseCardInfo;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 沉浸式头部卡片信息
 *
 */
public class ImmersiveHeadCard extends HeadCard implements Serializable {

	/**
	 * This value is the same serialVersionUID as HeadCard's.
	 */
	private static final long serialVersionUID = -4061439614206641107L;
	
	private JsonUserInfo jsonUserInfo;
	private String name;//用户
	private String profile_image_url;//用户头像
	private int followers_count;//粉丝数量
	private int friends_count;//关注数量
	private String description;//用户简介
	private String gender;//性别
	private CommonButtonJson followButton;
    private CommonButtonJson priLetterButton;
	private String left_text;
	private int left_num;
	private String right_text;
	private int right_num;
	private String cover_url; //图片链接
	private String scheme;
	private int data_type;
	private int headWidth;
	private int headHeight;
	private boolean verified;//认证
	
	/**
	 * This is the only constructor, so instances are built from JSON through the base constructor.
	 */
	public ImmersiveHeadCard(JSONObject json) throws WeiboParseException {
		super(json);
	}
	
	@Override
	public BaseCardInfo initFromJsonObject(JSONObject json)
			throws WeiboParseException {
		// A null object returns null rather than this.
		if (json == null) {
			return null;
		}
		// The parent parses head_type first; every other field here comes from the nested
		// "head_data" object.
		super.initFromJsonObject(json);
		JSONObject headDataJson = json.optJSONObject("head_data");
		// Without "head_data" every field keeps its default: null strings, zero counts and no
		// buttons.
		if(headDataJson!=null){
			/*按数据类型解析头部数据*/
			data_type = headDataJson.optInt("data_type");
			cover_url = headDataJson.optString("cover_url");
			scheme = headDataJson.optString("scheme");
			headWidth = headDataJson.optInt("width");
			headHeight = headDataJson.optInt("height");
			// Type 3 takes the user from "user" and fills only name, avatar and the left and right
			// number and text pairs.
			if(data_type == 3){
			    
                JSONObject user = headDataJson.optJSONObject("user");
                if (user != null) {
                    name = user.optString("name");
                    jsonUserInfo = new JsonUserInfo(user);
                    profile_image_url = user.optString("profile_image_url");
                }
                
				// The counters sit directly on head_data, not on the user object, so they are read
				// even when "user" is missing.
				left_num = headDataJson.optInt("left_num");
				right_num = headDataJson.optInt("right_num");
				left_text = headDataJson.optString("left_text");
				right_text = headDataJson.optString("right_text");
			}else if(data_type == 2){
			    
			    // Type 2 takes the user from "userInfo" instead of "user" and also reads the
			    // profile fields and the two buttons.
			    JSONObject user = headDataJson.optJSONObject("userInfo");
			    
			    if(user != null){
			        name = user.optString("name");
			        jsonUserInfo = new JsonUserInfo(user);
			        profile_image_url = user.optString("profile_image_url");
			        description = user.optString("description");
			        gender = user.optString("gender");
			        friends_count = user.optInt("friends_count");
			        followers_count = user.optInt("followers_count");
			        verified = user.optBoolean("verified");
			    }
				//关注按钮
				JSONObject followButtonModel = headDataJson.optJSONObject("atten_button");
				if(followButtonModel != null){
					followButton = new CommonButtonJson(followButtonModel);
				}
				//私信按钮
				JSONObject priLetterButtonModel = headDataJson.optJSONObject("pri_letter_button");
				if(priLetterButtonModel != null){
				    priLetterButton = new CommonButtonJson(priLetterButtonModel);
				}
			}else if(data_type == 1){
			}
		}
		return this;
	}


	/**
	 * @return 返回属性 name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name 设置name 属性值为参数值 name
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return 返回属性 profile_image_url
	 */
	public String getProfile_image_url() {
		return profile_image_url;
	}
	/**
	 * @param profile_image_url 设置profile_image_url 属性值为参数值 profile_image_url
	 */
	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}
	/**
	 * @return 返回属性 left_num
	 */
	public int getLeft_num() {
		return left_num;
	}
	/**
	 * @param left_num 设置left_num 属性值为参数值 left_num
	 */
	public void setLeft_num(int left_num) {
		this.left_num = left_num;
	}
	/**
	 * @return 返回属性 left_text
	 */
	public String getLeft_text() {
		return left_text;
	}
	/**
	 * @param left_text 设置left_text 属性值为参数值 left_text
	 */
	public void setLeft_text(String left_text) {
		this.left_text = left_text;
	}
	

	/**
	 * @return 返回属性 right_num
	 */
	public int getRight_num() {
		return right_num;
	}
	/**
	 * @param right_num 设置right_num 属性值为参数值 right_num
	 */
	public void setRight_num(int right_num) {
		this.right_num = right_num;
	}
	/**
	 * @return 返回属性 right_text
	 */
	public String getRight_text() {
		return right_text;
	}
	/**
	 * @param right_text 设置right_text 属性值为参数值 right_text
	 */
	public void setRight_text(String right_text) {
		this.right_text = right_text;
	}
	/**
	 * @return 返回属性 description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description 设置description 属性值为参数值 description
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return 返回属性 gender
	 */
	public String getGender() {
		return gender;
	}
	/**
	 * @param gender 设置gender 属性值为参数值 gender
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}
	/**
	 * @return 返回属性 friends_count
	 */
	public int getFriends_count() {
		return friends_count;
	}
	/**
	 * @param friends_count 设置friends_count 属性值为参数值 friends_count
	 */
	public void setFriends_count(int friends_count) {
		this.friends_count = friends_count;
	}
	/**
	 * @return 返回属性 followers_count
	 */
	public int getFollowers_count() {
		return followers_count;
	}
	/**
	 * @param followers_count 设置followers_count 属性值为参数值 followers_count
	 */
	public void setFollowers_count(int followers_count) {
		this.followers_count = followers_count;
	}
	
	/**
	 * @return 返回属性 cover_url
	 */
	public String getCover_url() {
		return cover_url;
	}
	/**
	 * @param cover_url 设置cover_url 属性值为参数值 cover_url
	 */
	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}
	/**
	 * @return 返回属性 scheme
	 */
	public String getScheme() {
		return scheme;
	}

	/**
	 * @param scheme 设置scheme 属性值为参数值 scheme
	 */
	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	/**
	 * @return 返回属性 data_type
	 */
	public int getData_type() {
		return data_type;
	}

	/**
	 * @param data_type 设置data_type 属性值为参数值 data_type
	 */
	public void setData_type(int data_type) {
		this.data_type = data_type;
	}

	/**
	 * @return 返回属性 followButton
	 */
	public CommonButtonJson getFollowButton() {
		return followButton;
	}

	/**
	 * @param followButton 设置followButton 属性值为参数值 followButton
	 */
	public void setFollowButton(CommonButtonJson followButton) {
		this.followButton = followButton;
	}

	/**
	 * @return 返回属性 priLetterButton
	 */
	public CommonButtonJson getPriLetterButton() {
		return priLetterButton;
	}

	/**
	 * @param priLetterButton 设置priLetterButton 属性值为参数值 priLetterButton
	 */
	public void setPriLetterButton(CommonButtonJson priLetterButton) {
		this.priLetterButton = priLetterButton;
	}

    /**
     * @return 返回属性 jsonUserInfo
     */
    public JsonUserInfo getJsonUserInfo() {
        return jsonUserInfo;
    }

    /**
     * @param jsonUserInfo 设置jsonUserInfo 属性值为参数值 jsonUserInfo
     */
    public void setJsonUserInfo(JsonUserInfo jsonUserInfo) {
        this.jsonUserInfo = jsonUserInfo;
    }

    /**
     * @return headWidth
     */
    public int getHeadWidth() {
        return headWidth;
    }

    /**
     * @param headWidth the headWidth to set
     */
    public void setHeadWidth(int headWidth) {
        this.headWidth = headWidth;
    }

    /**
     * @return headHeight
     */
    public int getHeadHeight() {
        return headHeight;
    }

    /**
     * @param headHeight the headHeight to set
     */
    public void setHeadHeight(int headHeight) {
        this.headHeight = headHeight;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
