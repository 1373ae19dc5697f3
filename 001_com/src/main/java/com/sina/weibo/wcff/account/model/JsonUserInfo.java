/*
 * Holds one user's profile as public fields that Gson (through the SerializedName keys) and
 * initFromJsonObject fill from the same JSON keys. The string and JSONObject constructors both go
 * through initFromJsonObject, which overwrites every scalar field and rebuilds the icon list when
 * one is present. A few getters add derived views: getIdstr and getAvatarUrl fall back between
 * fields, and the VIP interface methods turn verified into 1 or 0 and report mbrank as the level.
 */
package com.sina.weibo.wcff.account.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.ParseWith;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A user's profile as the API returns it ("user" objects in statuses, comments, cards and the
 * profile endpoint). Built from a JSONObject or its text, or by Gson with the same keys.
 */
@ParseWith(parser = GsonResultParser.class)
public class JsonUserInfo implements Serializable, VipInfo, IAvatarUrlInterface {
    /**
     * Kept fixed so that Java serialization, which compares this value, can still read a stored
     * instance after fields are added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * May hold idstr's value, because initFromJsonObject copies idstr here when the id key is
     * missing or empty.
     */
    public String id;
    public String idstr;
    @SerializedName("screen_name")
    public String screenName;
    public String name;
    public String remark;
    public String province;
    public String city;
    public String location;
    public String description;
    public String url;
    @SerializedName("profile_image_url")
    public String profileImageUrl;
    @SerializedName("avatar_large")
    public String avatarLarge;
    @SerializedName("avatar_hd")
    public String avatarHd;
    @SerializedName("cover_image_phone")
    public String coverImagePhone;
    @SerializedName("profile_url")
    public String profileUrl;
    public String domain;
    public String gender;
    public String birthday;
    @SerializedName("followers_count")
    public int followersCount;
    @SerializedName("friends_count")
    public int friendsCount;
    @SerializedName("statuses_count")
    public int statusesCount;
    @SerializedName("favourites_count")
    public int favouritesCount;
    @SerializedName("created_at")
    public String createdAt;
    public boolean following;
    @SerializedName("follow_me")
    public boolean followMe;
    public boolean verified;
    /**
     * Minus one marks an unset type: the Gson path keeps this initializer when the key is absent,
     * and the parser passes -1 as the optInt default.
     */
    @SerializedName("verified_type")
    public int verifiedType = -1;
    @SerializedName("verified_type_ext")
    public int verifiedTypeExt = -1;
    @SerializedName("verified_reason")
    public String verifiedReason;
    /**
     * Compared against 11 in isMember.
     */
    public int mbtype;
    public int mbrank;
    public int level;
    /** Badge icons shown after the name. */
    public java.util.List<Icon> icons;
    public int urank;
    public String lang;
    /** The account stands for a page rather than a person (the @-contact picker leaves it out). */
    public boolean isPage;

    public JsonUserInfo() {
    }

    /**
     * Null or empty text returns before parsing, so every field keeps its default: the two
     * verified types at -1 and the rest at null, 0 or false.
     */
    public JsonUserInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            initFromJsonObject(new JSONObject(json));
        } catch (JSONException e) {
            // unreadable text leaves an empty user
        }
    }

    /**
     * A null object is tolerated, because initFromJsonObject returns at once and the fields keep
     * their defaults.
     */
    public JsonUserInfo(JSONObject json) {
        initFromJsonObject(json);
    }

    /**
     * Overwrites every scalar field whether or not its key is present: absent strings become null,
     * absent ints 0 and absent booleans false, except the two verified types, which become -1. It
     * returns this so an object can be created and filled in one expression, as the icon loop
     * below does with Icon.
     */
    public JsonUserInfo initFromJsonObject(JSONObject json) {
        if (json == null) {
            return this;
        }
        // optString turns a numeric id into its decimal text, so 123 becomes "123".
        id = json.optString("id", null);
        idstr = json.optString("idstr", null);
        // For example, {"idstr":"42"} with no id gives id "42", while {"id":"7","idstr":"42"}
        // keeps id "7".
        if (TextUtils.isEmpty(id) && !TextUtils.isEmpty(idstr)) {
            id = idstr;
        }
        screenName = json.optString("screen_name", null);
        name = json.optString("name", null);
        remark = json.optString("remark", null);
        province = json.optString("province", null);
        city = json.optString("city", null);
        location = json.optString("location", null);
        description = json.optString("description", null);
        url = json.optString("url", null);
        profileImageUrl = json.optString("profile_image_url", null);
        avatarLarge = json.optString("avatar_large", null);
        avatarHd = json.optString("avatar_hd", null);
        coverImagePhone = json.optString("cover_image_phone", null);
        profileUrl = json.optString("profile_url", null);
        domain = json.optString("domain", null);
        gender = json.optString("gender", null);
        birthday = json.optString("birthday", null);
        followersCount = json.optInt("followers_count");
        friendsCount = json.optInt("friends_count");
        statusesCount = json.optInt("statuses_count");
        favouritesCount = json.optInt("favourites_count");
        createdAt = json.optString("created_at", null);
        following = json.optBoolean("following");
        followMe = json.optBoolean("follow_me");
        verified = json.optBoolean("verified");
        verifiedType = json.optInt("verified_type", -1);
        verifiedTypeExt = json.optInt("verified_type_ext", -1);
        verifiedReason = json.optString("verified_reason", null);
        mbtype = json.optInt("mbtype");
        mbrank = json.optInt("mbrank");
        level = json.optInt("level");
        urank = json.optInt("urank");
        lang = json.optString("lang", null);
        isPage = json.optBoolean("is_page");
        // Unlike the scalar fields, icons is replaced only when the key holds an array, so an
        // absent key keeps the list from an earlier fill, which may be null.
        org.json.JSONArray iconArray = json.optJSONArray("icons");
        if (iconArray != null) {
            icons = new java.util.ArrayList<Icon>(iconArray.length());
            for (int i = 0; i < iconArray.length(); i++) {
                JSONObject iconJson = iconArray.optJSONObject(i);
                // Entries that are not objects are skipped, so the list can be shorter than the
                // array.
                if (iconJson != null) {
                    icons.add(new Icon().initFromJsonObject(iconJson));
                }
            }
        }
        return this;
    }

    public boolean isPage() {
        return isPage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Falls back to id when idstr is empty, so after a fill from JSON that has only an id this
     * returns that id.
     */
    public String getIdstr() {
        return TextUtils.isEmpty(idstr) ? id : idstr;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getAvatarLarge() {
        return avatarLarge;
    }

    public void setAvatarLarge(String avatarLarge) {
        this.avatarLarge = avatarLarge;
    }

    public String getAvatarHd() {
        return avatarHd;
    }

    public void setAvatarHd(String avatarHd) {
        this.avatarHd = avatarHd;
    }

    public String getCoverImagePhone() {
        return coverImagePhone;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getDomain() {
        return domain;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public int getStatusesCount() {
        return statusesCount;
    }

    public int getFavouritesCount() {
        return favouritesCount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean isFollowing() {
        return following;
    }

    public boolean getFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isFollowMe() {
        return followMe;
    }

    public void setFollowMe(boolean followMe) {
        this.followMe = followMe;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean getVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public int getVerifiedType() {
        return verifiedType;
    }

    public void setVerifiedType(int verifiedType) {
        this.verifiedType = verifiedType;
    }

    public int getVerifiedTypeExt() {
        return verifiedTypeExt;
    }

    public String getVerifiedReason() {
        return verifiedReason;
    }

    public int getMbtype() {
        return mbtype;
    }

    public void setMbtype(int mbtype) {
        this.mbtype = mbtype;
    }

    public int getMbrank() {
        return mbrank;
    }

    public void setMbrank(int mbrank) {
        this.mbrank = mbrank;
    }

    public int getLevel() {
        return level;
    }

    public int getUrank() {
        return urank;
    }

    public String getLang() {
        return lang;
    }

    /**
     * The name to show: the remark when the user set one, else the screen name.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(remark) ? screenName : remark;
    }

    /**
     * For example, mbtype 11 or 12 gives true, while 10 or the absent-key default 0 gives false.
     */
    public boolean isMember() {
        return mbtype >= 11;
    }

    /**
     * The avatar url of the given size, falling back to the next smaller one when it is empty.
     */
    @Override
    public String getAvatarUrl(AvatarUrlType type) {
        // Traces: HD with avatarHd empty and avatarLarge set returns avatarLarge, and LARGE with
        // avatarLarge empty returns profileImageUrl. Any other type goes straight to
        // profileImageUrl, which may itself be null or empty.
        if (type == AvatarUrlType.HD && !TextUtils.isEmpty(avatarHd)) {
            return avatarHd;
        }
        if ((type == AvatarUrlType.HD || type == AvatarUrlType.LARGE) && !TextUtils.isEmpty(avatarLarge)) {
            return avatarLarge;
        }
        return profileImageUrl;
    }

    public java.util.List<Icon> getIcons() {
        return icons;
    }

    @Override
    public int getVerifiedTypeExtForVip() {
        return verifiedTypeExt;
    }

    @Override
    public int getVerifiedForVip() {
        // The interface takes an int flag, so true maps to 1 and false to 0.
        return verified ? 1 : 0;
    }

    @Override
    public int getVerifiedTypeForVip() {
        return verifiedType;
    }

    @Override
    public int getLevelForVip() {
        // Reports mbrank as the VIP level, not the level field.
        return mbrank;
    }
}
