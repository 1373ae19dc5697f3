/*
 * Extends CardExpandableBean with one "content" string. initFromJsonObject stores that string,
 * then passes the same JSON on to the parent's parsing and returns the parent's result. Two
 * instances are equal when their content strings are equal.
 */
package com.sina.weibochaohua.sdk.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.BaseCardInfo;

import org.json.JSONObject;

public class DefinateLineBean extends CardExpandableBean {

    public static final int DEFINATE_LINE_TYPE = 1;

    private String content;

    public DefinateLineBean() {
    }

    public DefinateLineBean(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public DefinateLineBean(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public BaseCardInfo initFromJsonObject(JSONObject jsonObj) {
        content = jsonObj.optString("content");
        // The field is set before delegating, so content is already filled in while the parent
        // parses.
        return super.initFromJsonObject(jsonObj);
    }

    @Override
    public boolean equals(Object o) {
        // Compares by content alone; fields kept by the parent class play no part.
        return (o instanceof DefinateLineBean) && o != null && getContent().equals(((DefinateLineBean) o).getContent());
    }
}
