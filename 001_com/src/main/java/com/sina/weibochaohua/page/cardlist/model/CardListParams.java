/*
 * Immutable holder for the inputs of a card list page: container id, API path, ext param and,
 * optionally, group list data, a search string and a nick. The three-argument constructor leaves
 * group info and groups null, which makes CardListDataManager fall back to a single group for the
 * container id.
 */
package com.sina.weibochaohua.page.cardlist.model;

import com.sina.weibochaohua.card.model.CardListGroupItem;
import com.sina.weibochaohua.sdk.model.FilterGroupInfo;

import java.util.List;

public class CardListParams {
    /**
     * 请求的containerid
     */
    private String containerId;
    /**
     * group列表的信息
     */
    private FilterGroupInfo filterGroupInfo;
    /**
     * group列表
     */
    private List<CardListGroupItem> groups;
    /**
     * 请求的apipath
     */
    private String apiPath;
    /**
     * 搜索信息
     */
    private String searchContent;
    /**
     * Only the seven-argument constructor sets this; it stays null otherwise.
     */
    private String nick;
    /**
     * ext参数
     */
    private String extParam;

    public CardListParams(String containerId, String apipath, String extParam) {
        this.containerId = containerId;
        this.apiPath = apipath;
        this.extParam = extParam;
    }

    /**
     * A non-null filterGroupInfo together with a non-empty groups list is what gives
     * CardListDataManager one group per list item, with the first item selected.
     */
    public CardListParams(String containerId,
                          FilterGroupInfo filterGroupInfo,
                          List<CardListGroupItem> groups,
                          String apiPath,
                          String searchContent,
                          String nick, String extParam) {
        this.containerId = containerId;
        this.filterGroupInfo = filterGroupInfo;
        this.groups = groups;
        this.apiPath = apiPath;
        this.searchContent = searchContent;
        this.nick = nick;
        this.extParam = extParam;
    }

    public String getContainerId() {
        return containerId;
    }

    public FilterGroupInfo getFilterGroupInfo() {
        return filterGroupInfo;
    }

    /**
     * Returns the stored list itself, so changes made through it show here too.
     */
    public List<CardListGroupItem> getGroups() {
        return groups;
    }

    public String getApiPath() {
        return apiPath;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public String getNick() {
        return nick;
    }

    public String getExtParam() {
        return extParam;
    }
}
