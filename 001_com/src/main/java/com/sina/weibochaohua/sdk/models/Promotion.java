/*
 * Carries promotion metadata for a post: ids, type markers, flags and two monitoring strings, each
 * wrapped in MonitorUrlForGson. initFromJsonObject reads every field from the JSON keys declared
 * at the bottom of the class. isInvalid reports whether those values all came back empty, and
 * equals compares a subset of them after trimming. The wrapper setters create their wrapper
 * lazily, and the getters return an empty string when no wrapper exists. A separate transient slot
 * holds a runtime monitor object that Java serialization never writes.
 */
package com.sina.weibochaohua.sdk.models;

import android.text.TextUtils;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;

import org.json.JSONObject;

public class Promotion extends BaseJsonModel implements Serializable {

    private static final long serialVersionUID = 574237459573596021L;
    // 推广的id 
    public String id;
    public String adtype;
    public String mark;
    // 推广类型 
    public String type;
    // 推荐理由的标识 
    public String recommend;
    public String monitor_mask;
    public String type_mask;
    // 是否直接转发 
    public String direct_send;
    // 运营点击监测 
    public MonitorUrlForGson monitor_log;
    // PV的类型 
    public String pvtype;
    // 运营is_hide_blog_content 字段 
    public String is_hide_blog_content;
    // 监测URL 
    public MonitorUrlForGson monitor_url;
    // 不序列化 
    private transient Object monitor;

    public Promotion() {

    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setMonitor_mask(String monitor_mask) {
        this.monitor_mask = monitor_mask;
    }

    public void setType_mask(String type_mask) {
        this.type_mask = type_mask;
    }

    public void setDirectSend(String directSend) {
        this.direct_send = directSend;
    }

    /**
     * Allocates the wrapper on first use, so repeated calls reuse it and only replace its content.
     */
    public void setMonitor_log(String monitor_log) {
        if (this.monitor_log == null) {
            this.monitor_log = new MonitorUrlForGson();
        }
        this.monitor_log.content = monitor_log;
    }

    public Promotion(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public Promotion(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    /**
     * Returns the wrapped monitor URL text, or an empty string when no wrapper exists. The content
     * itself can still be null if it was set that way.
     */
    public String getMonitor_url() {
        return monitor_url != null ? monitor_url.content : "";
    }

    public void setMonitor_url(String _monitor_url) {
        if (monitor_url == null) {
            monitor_url = new MonitorUrlForGson();
        }
        monitor_url.content = _monitor_url;
    }

    /**
     * The monitor object is stored and returned as it is. Because the field is transient, it is
     * null after Java deserialization.
     */
    public Object getMonitor() {
        return monitor;
    }

    public void setMonitor(Object monitor_url) {
        this.monitor = monitor_url;
    }

    public String getPvtype() {
        return pvtype;
    }

    public void setPvtype(String pvtype) {
        this.pvtype = pvtype;
    }

    public String getId() {
        return id;
    }

    public String getAdtype() {
        return adtype;
    }

    public String getMark() {
        return mark;
    }

    public String getType() {
        return type;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getMonitor_mask() {
        return monitor_mask;
    }

    public String getType_mask() {
        return type_mask;
    }

    public String getDirect_send() {
        return direct_send;
    }

    public String getMonitor_log() {
        return monitor_log != null ? monitor_log.content : "";
    }

    public String getIs_hide_blog_content() {
        return is_hide_blog_content;
    }

    /**
     * Replaces nulls with empty strings on both objects before comparing, so a call mutates the
     * argument as well as this instance. Only id, adtype, mark, type, recommend, pvtype and the
     * monitor URL text count. monitor_mask, type_mask, direct_send, monitor_log and
     * is_hide_blog_content are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Promotion)) {
            return false;
        }
        Promotion promotion = (Promotion) o;
        if (promotion.getId() == null) {
            promotion.setId("");
        }
        if (promotion.getAdtype() == null) {
            promotion.setAdtype("");
        }
        if (promotion.getMark() == null) {
            promotion.setMark("");
        }
        if (promotion.getType() == null) {
            promotion.setType("");
        }
        if (promotion.getRecommend() == null) {
            promotion.setRecommend("");
        }
        if (promotion.getMonitor_url() == null) {
            promotion.setMonitor_url("");
        }
        if (promotion.getPvtype() == null) {
            promotion.setPvtype("");
        }
        if (id == null) {
            id = "";
        }
        if (adtype == null) {
            adtype = "";
        }
        if (mark == null) {
            mark = "";
        }
        if (type == null) {
            type = "";
        }
        if (recommend == null) {
            recommend = "";
        }
        // This object's wrapper is created and its content defaulted here, so the trim below never
        // meets a null.
        if (monitor_url == null) {
            monitor_url = new MonitorUrlForGson();
        }
        if (monitor_url.content == null) {
            monitor_url.content = "";
        }
        if (pvtype == null) {
            pvtype = "";
        }

        // Each pair is trimmed before comparing, so "ad " equals "ad". A null on one side equals
        // an empty string on the other only because of the defaults set above.
        return promotion.getId().trim().equals(id.trim()) && promotion.getAdtype().trim().equals(adtype.trim())
                && promotion.getMark().trim().equals(mark.trim()) && promotion.getType().trim().equals(type.trim())
                && promotion.getRecommend().trim().equals(recommend.trim())
                && promotion.getPvtype().trim().equals(pvtype.trim())
                && promotion.getMonitor_url().trim().equals(monitor_url.content.trim());
    }

    /**
     * Every field is overwritten, and optString turns absent keys into empty strings. After
     * parsing, no string field is null and both wrappers are new objects.
     */
    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        id = jsonObject.optString(ID);
        adtype = jsonObject.optString(ADTYPE);
        mark = jsonObject.optString(MARK);
        type = jsonObject.optString(TYPE);
        recommend = jsonObject.optString(RECOMMEND);
        monitor_url = new MonitorUrlForGson();
        monitor_url.content = jsonObject.optString(MONITOR_URL);
        pvtype = jsonObject.optString(PVTYPE);
        monitor_mask = jsonObject.optString(MONITOR_MASK);
        type_mask = jsonObject.optString(TYPE_MASK);
        direct_send = jsonObject.optString(DIRECT_SEND);
        monitor_log = new MonitorUrlForGson();
        monitor_log.content = jsonObject.optString(MONITOR_LOG);
        is_hide_blog_content = jsonObject.optString(HIDE_BLOG_CONTENT);

        return this;
    }

    /**
     * True only when every field checked here is null or empty, including the content of both
     * wrappers; is_hide_blog_content does not count. A promotion parsed from an empty JSON object
     * therefore reports itself invalid.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(id) && TextUtils.isEmpty(adtype) && TextUtils.isEmpty(mark)
                && TextUtils.isEmpty(type) && TextUtils.isEmpty(recommend)
                && (monitor_url == null || (monitor_url != null && TextUtils.isEmpty(monitor_url.content)))
                && TextUtils.isEmpty(pvtype) && TextUtils.isEmpty(monitor_mask) && TextUtils.isEmpty(type_mask)
                && TextUtils.isEmpty(direct_send)
                && (monitor_log == null || (monitor_log != null && TextUtils.isEmpty(monitor_log.content)));
    }

    /**
     * JSON key names read by initFromJsonObject. Each key matches the name of the field it fills.
     */
    public static final String ID = "id";
    public static final String ADTYPE = "adtype";
    public static final String MARK = "mark";
    public static final String TYPE = "type";
    public static final String RECOMMEND = "recommend";
    public static final String MONITOR_URL = "monitor_url";
    public static final String PVTYPE = "pvtype";
    public static final String MONITOR_MASK = "monitor_mask";
    public static final String TYPE_MASK = "type_mask";
    public static final String DIRECT_SEND = "direct_send";
    public static final String MONITOR_LOG = "monitor_log";
    public static final String HIDE_BLOG_CONTENT = "is_hide_blog_content";

}
