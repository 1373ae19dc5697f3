/*
 * Holds one attachment card of a post, a product or a super-topic according to its type code, with
 * link, image, name, description, action-log text and a list of buttons. It is filled by setters,
 * by initFromJsonObject from a JSONObject, or from a WbProduct through productToExtendPage, and
 * commonPageToProduct maps it back. Equality rests on the url alone, and the Java-serialized form
 * and the JSON path share the same public fields.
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
 * 通用的多种包装包类型
 */
public class MBlogExtendPage extends BaseJsonModel implements Serializable {

    private static final long serialVersionUID = 1707838484260758644L;

    /**
     * json action url.
     */
    public static final String URL = "url";
    /**
     * json image url.
     */
    public static final String IMG = "img";
    /**
     * json name id.
     */
    public static final String NAME = "name";
    /**
     * json desc id.
     */
    public static final String DESC = "desc";
    /**
     * json buttons.
     */
    public static final String BUTTONS = "buttons";

    public static final String TYPE = "type";

    /**
     * A missing "type" key parses to 0 through optInt, so such pages count as TYPE_PRODUCT.
     */
    public static final int TYPE_PRODUCT = 0;
    public static final int TYPE_SUPERTOPICT = 1;
    /**
     * 待跳转url
     */
    public String url;
    /**
     * 图片url
     */
    public String img;

    /**
     * 名称
     */
    public String name;

    /**
     *  描述
     */
    public String desc;
    /**
     * 类型  0：商品 1：超话
     */
    public int type;

    public String getUrl() {
        return url;
    }


    public void setUrl(String url) {
        this.url = url;
    }


    public String getImg() {
        return img;
    }


    public void setImg(String img) {
        this.img = img;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    /**
     * Wraps the action-log text. getActionlog and setActionlog hide the wrapper: it is created on
     * the first set, and "" is reported while it is absent.
     */
    public ActionLogForGson actionlog;
    /** action log. */
    public String getActionlog() {
        return actionlog != null ? actionlog.content : "";
    }


    public void setActionlog(String actionlog) {
        if (this.actionlog == null) {
            this.actionlog = new ActionLogForGson();
        }
        this.actionlog.content = actionlog;
    }

    public List<JsonButton> buttons;

    public List<JsonButton> getButtons() {
        return buttons;
    }

    /**
     * Copies the given elements into this page's own list after clearing the old entries. Repeated
     * calls therefore do not accumulate, and later edits to the caller's list are not seen here.
     * jsonButtons must be non-null, because addAll throws NullPointerException on null.
     */
    public void setButtons(List<JsonButton> jsonButtons) {
        if (buttons == null)buttons = new ArrayList<JsonButton>();
        buttons.clear();
        buttons.addAll(jsonButtons);
    }

    public MBlogExtendPage() {
    }

    public MBlogExtendPage(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public MBlogExtendPage(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public boolean equals(Object o) {
        // Only url is compared, so two pages with the same link but different names are equal, and
        // two null urls also match. The getClass test keeps subclasses from being equal to this
        // class.
        if (o == null || o.getClass() != getClass()) return false;
        String otherUrl = ((MBlogExtendPage) o).getUrl();
        return this.url == null ? otherUrl == null : this.url.equals(otherUrl);
    }


    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        // jsonObj must be non-null. optString yields "" for absent keys, so the parsed string
        // fields are never null.
        this.url    = jsonObj.optString(URL);
        this.img = jsonObj.optString(IMG);
        this.name   = jsonObj.optString(NAME);
        this.desc   = jsonObj.optString(DESC);
        this.type   = jsonObj.optInt(TYPE);
        // A fresh wrapper is made on every parse and holds "" when "actionlog" is absent, so no
        // earlier value survives.
        this.actionlog = new ActionLogForGson();
        this.actionlog.content = jsonObj.optString("actionlog");
        // The list is replaced rather than appended to, so parsing twice leaves only the latest
        // buttons.
        this.buttons = new ArrayList<JsonButton>();
        JSONObject jobjButton = null;
        JSONArray jarrButtons = jsonObj.optJSONArray(BUTTONS);
        if (jarrButtons != null) {
            for (int i = 0; i < jarrButtons.length(); i++) {
                jobjButton = jarrButtons.optJSONObject(i);
                // Array slots that are not JSON objects give null from optJSONObject and are
                // skipped, so buttons can be shorter than the array.
                if (jobjButton == null)
                    continue;
                final JsonButton button = new JsonButton(jobjButton);
                this.buttons.add(button);
            }
        }
        return this;
    }

    /**
     * Maps the product fields one to one, except desc, which is built from the price with a yen
     * sign: a price of 99 gives "¥99". The buttons go through setButtons and are therefore copied
     * into the page's own list.
     */
    public static MBlogExtendPage productToExtendPage(WbProduct product){
        MBlogExtendPage extendPage = new MBlogExtendPage();
        extendPage.setName(product.getName());
        extendPage.setImg(product.getImg());
        extendPage.setDesc("¥" + product.getPrice());
        extendPage.setType(product.getType());
        extendPage.setUrl(product.getUrl());
        extendPage.setButtons(product.getButtons());
        return extendPage;
    }
    /**
     * Copies desc unchanged and sets no price. A product turned into a page and back therefore
     * carries "¥99" as its desc. The page's own buttons list is passed to WbProduct.setButtons.
     */
    public static WbProduct commonPageToProduct(MBlogExtendPage commonPage){
        WbProduct product = new WbProduct();
        product.setName(commonPage.name);
        product.setImg(commonPage.img);
        product.setUrl(commonPage.url);
        product.setDesc(commonPage.desc);
        product.setType(commonPage.type);
        product.setButtons(commonPage.buttons);
        return product;
    }

}
