/*
 * Holds one URL card of a post: short and original URL, title, page id, URL type and its picture,
 * a check result, position, log text, a hide flag, a save flag and a list of pictures.
 * initFromJsonObject fills the fields. It builds the picture list by walking "pic_ids" in order
 * and looking each id up in the "pic_infos" object. Most string getters substitute "" for null,
 * and equality is decided by short_url.
 */
package com.sina.weibochaohua.sdk.models;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Url object contains short text info.
 *
 */
public class MblogCard extends BaseJsonModel implements Serializable {

    private static final long serialVersionUID = 6553152025258304520L;

    /**
     * The need_save_obj value that asks for saving. A missing key parses to 0, which is not this
     * value.
     */
    public static final int NEED_SAVE_OBJ_SAVE = 1;

    /** Short url */
    public String  short_url;
    /** Original url.  */
    public String  ori_url;
    /** Original title. */
    public String  url_title;
    /**  id of web page. */
    public String  page_id;
    /**  type of url short text. */
    public String  url_type;
    public String  url_type_pic;
    /** The result of original_url checking. */
    public boolean result;
    /** The position of original_url. */
    public int     position;
    public String  log;

    public String hide;
    public int need_save_obj;

    /**
     * Never read from JSON; it stays 0 until setIconResId is called.
     */
    private int iconResId;

    public PicInfos pic_infos;


    public String getShort_url() {
        return short_url == null ? "" : short_url;
    }

    public void setShort_url(String short_url) {
        this.short_url = short_url;
    }

    public String getOri_url() {
        return ori_url == null ? "" : ori_url;
    }

    public void setOri_url(String ori_url) {
        this.ori_url = ori_url;
    }

    public String getPage_id() {
        return page_id == null ? "" : page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public String getUrl_title() {
        return url_title == null ? "" : url_title;
    }

    public void setUrl_title(String url_title) {
        this.url_title = url_title;
    }

    public MblogCard() {
    }

    public MblogCard(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public MblogCard(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public String getUrl_type() {
        return url_type == null ? "" : url_type;
    }

    public void setUrl_type(String url_type) {
        this.url_type = url_type;
    }

    public String getUrl_type_pic() {
        return url_type_pic == null ? "" : url_type_pic;
    }

    public void setUrl_type_pic(String url_type_pic) {
        this.url_type_pic = url_type_pic;
    }

    public boolean isShortUrlSafe() {
        return result;
    }

    public void setShortUrlSafe(boolean result) {
        this.result = result;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getLog() {
        return log;
    }

    public boolean hide() {
        // Only the exact text "1" counts as hidden. "true", "0", "" or null all give false.
        return "1".equals(hide);
    }

    public String getHide() {
        return hide == null ? "" : hide;
    }

    public void setHide(String hide) {
        this.hide = hide;
    }
    public void setIconResId(int iconResId){
        this.iconResId = iconResId;
    }

    public int getIconResId(){
        return iconResId;
    }

    public int getNeed_save_obj() {
        return need_save_obj;
    }

    public void setNeed_save_obj(int need_save_obj) {
        this.need_save_obj = need_save_obj;
    }

    public List<PicInfo> getPicInfosList() {
        // Falls back to a new empty list whenever pic_infos or its list is null, so callers need
        // no null check. Items added to that fallback list are not stored on the card.
        return pic_infos != null && pic_infos.getmPicInfos() != null ? pic_infos.getmPicInfos() : new ArrayList<>();
    }

    public void setPicInfosList(List<PicInfo> picInfos) {
        // Creates the PicInfos holder on first use so the list can be set on a card that was never
        // parsed.
        if(pic_infos == null){
            pic_infos = new PicInfos();
        }
        pic_infos.setmPicInfos(picInfos);
    }

    @Override
    public boolean equals(Object o) {
        // True only when this card's short_url is non-null and matches the other's getShort_url,
        // which reports null as "". Through instanceof, an MblogCard subclass instance can also
        // match.
        if (o != null && o instanceof MblogCard) {
            MblogCard card = (MblogCard)o;
            if (this.short_url != null && this.short_url.equals(card.getShort_url())) {
                return true;
            }
        }
        return false;
    }

    public PicInfos getPic_infos() {
        return pic_infos;
    }

    public void setPic_infos(PicInfos pic_infos) {
        this.pic_infos = pic_infos;
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jobjUrl) throws WeiboParseException {
        if (jobjUrl == null)
            return null;
        this.short_url = jobjUrl.optString("short_url");
        this.ori_url = jobjUrl.optString("ori_url");
        this.page_id = jobjUrl.optString("page_id");
        this.url_type = jobjUrl.optString("url_type");
        this.url_type_pic = jobjUrl.optString("url_type_pic");
        this.url_title = jobjUrl.optString("url_title");
        // An absent "result" gives false, and isShortUrlSafe then returns false.
        this.result = jobjUrl.optBoolean("result", false);
        this.position = jobjUrl.optInt("position");
        this.log = jobjUrl.optString("log");
        // A fresh PicInfos replaces any earlier one, but setmPicInfos is called only when both
        // picture keys are present.
        this.pic_infos = new PicInfos();
        List<PicInfo> picInfos = new ArrayList<>();
        JSONArray jarrPicIds = jobjUrl.optJSONArray("pic_ids");
        JSONObject jobjPicInfos = jobjUrl.optJSONObject("pic_infos");
        // The ids set the order and pic_infos supplies the data. With pic_ids ["a","b"] and
        // pic_infos holding only "b", the list gets one PicInfo whose id is "b". Ids without an
        // entry are skipped.
        if (jarrPicIds != null && jobjPicInfos != null) {
            for (int i = 0; i < jarrPicIds.length(); i++) {
                String strPicId = jarrPicIds.optString(i);
                JSONObject jobjPicInfo = jobjPicInfos.optJSONObject(strPicId);
                if (jobjPicInfo == null) {
                    continue;
                }

                PicInfo picInfo = new PicInfo(jobjPicInfo);
                // Stores the key on the PicInfo so each item keeps the id it was looked up under.
                picInfo.setPicId(strPicId);
                picInfos.add(picInfo);
            }
            pic_infos.setmPicInfos(picInfos);
        }
        this.hide = jobjUrl.optString("hide");
        // An absent key gives 0, which is not NEED_SAVE_OBJ_SAVE.
        this.need_save_obj = jobjUrl.optInt("need_save_obj", 0);
        jobjUrl.optJSONObject("calendar");


        return this;
    }
}
