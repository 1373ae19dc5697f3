/*
 * Models a grid card parsed from JSON: layout numbers (columns, rows, default rows, mode), colors,
 * tips, and a list of CardGridItem cells built one per JSON object in "group". The copy
 * constructor duplicates the list so the copy can be edited apart from the source, while the cells
 * themselves stay shared. compairContent decides whether two grids hold the same content. It
 * checks the grid fields null-safely, then each cell through CardGridItem.compareContent.
 */
package com.sina.weibochaohua.sdk.model;

import com.sina.weibo.wcff.exception.WeiboParseException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表格卡片
 */
public class CardGrid extends PageCardInfo {

    /**
     * Display modes stored in mode. MODE_PIC_DESC is both the field default and the fallback when
     * JSON has no "mode".
     */
    public static final int MODE_PIC_DESC = 0;
    public static final int MODE_TITLE_DESC = 1;
    public static final int MODE_PIC_TITLE_DESC = 2;
    public static final int MODE_PIC_DESC_NONE_DIVIDER = 3;
    public static final int MODE_NUM_TITLE_DESC = 4;
    public static final int MODE_TITLE_DESC_MIDDLE = 5;

    private static final long serialVersionUID = 3L;

    /**
     * Boxed, so compairContent compares it with equals. After a parse it is never null, and holds
     * 0 when "col" is missing.
     */
    private Integer mColumn;
    private int row;
    private int defaultRow;
    private int mode = MODE_PIC_DESC;
    private String more_tips;

    private String card_bg_color;// 卡片区域背景色
    private String divider_color;// 分割线
    private String morePic;
    private String posid;

    private List<CardGridItem> mGridItems;

    public CardGrid() {
    }

    /**
     * Copies the fields but builds a new ArrayList around the same CardGridItem objects. Adding or
     * removing cells on the copy leaves the source list alone, while edits to a shared cell show
     * in both.
     */
    public CardGrid(CardGrid grid) {
        cloneDatas(this, grid);
        this.mColumn = grid.mColumn;
        this.row = grid.row;
        this.more_tips = grid.more_tips;
        if (grid.mGridItems != null) {
            this.mGridItems = new ArrayList<CardGridItem>(grid.mGridItems);
        }
        this.mode = grid.mode;
        this.card_bg_color = grid.card_bg_color;
        this.divider_color = grid.divider_color;
        this.noData = grid.noData;
        this.defaultRow = grid.defaultRow;
        this.morePic = grid.morePic;
        this.posid = grid.posid;
    }

    public CardGrid(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public CardGrid(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        if (null != jsonObj) {
            mColumn = jsonObj.optInt("col");
            row = jsonObj.optInt("row");
            defaultRow = jsonObj.optInt("default_rows");
            more_tips = jsonObj.optString("more_tips");
            mode = jsonObj.optInt("mode", MODE_PIC_DESC);
            card_bg_color = jsonObj.optString("card_bg_color");
            divider_color = jsonObj.optString("divider_color");

            // A fresh list replaces any earlier one on each parse, so the list is never null after
            // parsing, even when "group" is absent. Entries that are not JSON objects are skipped.
            mGridItems = new ArrayList<CardGridItem>();
            JSONArray group = jsonObj.optJSONArray("group");
            if (group != null) {
                JSONObject item = null;
                for (int i = 0; i < group.length(); ++i) {
                    item = group.optJSONObject(i);
                    if (item != null) {
                        mGridItems.add(new CardGridItem(item));
                    }
                }
            }
            morePic = jsonObj.optString("more_pic");
            posid = jsonObj.optString("posid");
            // The grid fields are filled first and the superclass result is returned. A null
            // object returns null without touching any field.
            return super.initFromJsonObject(jsonObj);
        } else
            return null;
    }

    /**
     * Only the copy constructor assigns this, so it stays false for grids built from JSON.
     */
    private boolean noData = false;

    public List<CardGridItem> getGridItems() {
        return mGridItems;
    }

    public void setGridItems(List<CardGridItem> mGridItems) {
        this.mGridItems = mGridItems;
    }

    public Integer getColumn() {
        return mColumn;
    }

    public void setColumn(int column) {
        this.mColumn = column;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public String getMore_tips() {
        return more_tips;
    }

    public void setMore_tips(String more_tips) {
        this.more_tips = more_tips;
    }

    public boolean isNoData() {
        return noData;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getCard_bg_color() {
        return card_bg_color;
    }

    public void setCard_bg_color(String card_bg_color) {
        this.card_bg_color = card_bg_color;
    }

    public String getDivider_color() {
        return divider_color;
    }

    public void setDivider_color(String divider_color) {
        this.divider_color = divider_color;
    }

    public int getDefaultRow() {
        return defaultRow;
    }

    public String getMorePic() {
        return morePic;
    }

    public String getPosid() {
        return posid;
    }

    /**
     * Returns false at the first differing field; defaultRow is not among the fields checked. Two
     * grids whose item lists are both null still compare unequal, because either null list fails
     * the item check.
     */
    public boolean compairContent(CardGrid other) {
        if (other == null) {
            return false;
        }

        // Each String or Integer check treats two nulls as equal and null against a value as
        // different. For example, null against "" gives false.
        if (mColumn == null && other.mColumn != null
                || mColumn != null && !mColumn.equals(other.mColumn)) {
            return false;
        }
        if (row != other.row) {
            return false;
        }

        if (more_tips == null && other.more_tips != null
                || more_tips != null && !more_tips.equals(other.more_tips)) {
            return false;
        }
        if (mode != other.mode) {
            return false;
        }

        if (card_bg_color == null && other.card_bg_color != null
                || card_bg_color != null && !card_bg_color.equals(other.card_bg_color)) {
            return false;
        }
        if (divider_color == null && other.divider_color != null
                || divider_color != null && !divider_color.equals(other.divider_color)) {
            return false;
        }

        if (noData != other.noData) {
            return false;
        }

        if (morePic == null && other.morePic != null
                || morePic != null && !morePic.equals(other.morePic)) {
            return false;
        }

        if (posid == null && other.posid != null || posid != null && !posid.equals(other.posid)) {
            return false;
        }

        if (mGridItems == null || other.mGridItems == null || mGridItems.size() != other.mGridItems.size()) {
            return false;
        }

        // Cells are compared pairwise by position, so the same cells in a different order count as
        // different.
        for (int i = 0; i < mGridItems.size(); ++i) {
            if (!mGridItems.get(i).compareContent(other.mGridItems.get(i))) {
                return false;
            }
        }

        return true;
    }

}
