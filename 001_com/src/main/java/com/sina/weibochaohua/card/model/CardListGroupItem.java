/*
 * Holds one filter-group entry (name, container id, scheme, title) read from a JSON object, with
 * equality decided by container id and falling back to scheme.
 */
package com.sina.weibochaohua.card.model;

import android.text.TextUtils;

import com.sina.weibo.wcff.exception.WeiboParseException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 卡片分组信息
 *
 */
public class CardListGroupItem extends BaseCardInfo implements Serializable {

    private static final long serialVersionUID = 2359917639956459858L;
    private String name;
    private String containerid;
    private String scheme;
    private String title;

    /**
     * 默认构造方法
     */
    public CardListGroupItem() {
    }

    /**
     * 构造器
     *
     * @param jsonObj json对象
     * @throws WeiboParseException 解析异常
     */
    public CardListGroupItem(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    /**
     * 构造器
     *
     * @param jsonStr json字符串
     * @throws WeiboParseException 解析异常
     */
    public CardListGroupItem(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    /**
     * 获取分组名
     *
     * @return 分组名
     */
    public String getName() {
        return name;
    }

    /**
     * 设置分组名
     *
     * @param name 分组名
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取分组ID
     *
     * @return 分组ID
     */
    public String getContainerid() {
        return containerid;
    }

    /**
     * 设置分组 ID
     *
     * @param containerid 分组ID
     */
    public void setContainerid(String containerid) {
        this.containerid = containerid;
    }

    /**
     * 获取Scheme
     *
     * @return Scheme
     */
    public String getScheme() {
        return scheme;
    }

    /**
     * 设置Scheme
     *
     * @param scheme Scheme
     */
    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /**
     * 获取分组标题
     *
     * @return 标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置分组标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public BaseCardInfo initFromJsonObject(JSONObject obj) {
        // Null input returns null and leaves the fields unchanged; missing keys become empty
        // strings through optString, not null.
        if (obj == null) {
            return null;
        }

        name = obj.optString("name");
        containerid = obj.optString("containerid");
        scheme = obj.optString("scheme");
        title = obj.optString("title");
        return this;
    }

    /**
     * Container id decides equality whenever this item has one. Only when it is empty does scheme
     * decide, and then only if the other item's container id is also empty and this scheme is
     * non-empty. Example: ids both "" and schemes both "s" gives true; ids both "" and schemes
     * both empty gives false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj instanceof CardListGroupItem) {
            CardListGroupItem item = (CardListGroupItem) obj;
            if (TextUtils.isEmpty(containerid)) {
                if (TextUtils.isEmpty(item.containerid) && !TextUtils.isEmpty(scheme)) {
                    equals = scheme.equals(item.scheme);
                }

            } else {
                // When the other item's container id is null or different, String.equals returns
                // false.
                equals = containerid.equals(item.containerid);
            }

        }
        return equals;
    }
}
