/*
 * Product model. `initFromJsonObject` copies id, cc_oid, url, img, name, desc, price, number, type
 * and the buttons array into public fields. Creation type, checked state, cost, links, big image,
 * title and specs are changed only through their setters. `equals` looks only at id, so two
 * instances with the same id are equal whatever their other fields hold.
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
 * 表示一个微商品
 */
public class WbProduct extends BaseJsonModel implements Serializable {

    private static final long serialVersionUID = 1707838484260758644L;

    /**
     * 商品的创建类型，默认为TYPE_DEFAULT
     */
    private String createType = TYPE_DEFAULT;

    /**
     * Values for `createType`.
     */
    public static final String TYPE_DEFAULT = "default";
    public static final String TYPE_PIC = "pic";

    /**
     * JSON key names. `initFromJsonObject` reads ID, URL, IMG, NAME, DESC, PRICE, NUMBER, TYPE and
     * BUTTONS.
     */
    public static final String ID = "id";
    public static final String URL = "url";
    public static final String IMG = "img";
    public static final String BIG_IMG = "big_img";
    public static final String NAME = "name";
    public static final String DESC = "desc";
    public static final String PRICE = "price";
    public static final String IS_ADDED = "is_added";
    public static final String TYPE = "type";
    public static final String NUMBER = "number";
    public static final String BUTTONS = "buttons";
    public static final String TITLE = "title";

    public String id;
    public String url;

    public String img;

    public String big_img;

    public String name;

    public String desc;

    public String price;

    /**
     * Starts at -1, and `initFromJsonObject` never sets it, so -1 remains after parsing until
     * `setIs_added` is called.
     */
    public int is_added = -1 ;

    public int number;

    public int type;
    private String taobaoLink;
    private String title;


    /**
     * Local selection state that the JSON parser never touches.
     */
    private boolean isChecked = false;

    @Override
    public boolean equals(Object o) {
        // Same runtime class and equal ids match, and so do two null ids. A subclass instance
        // never equals a plain `WbProduct`.
        if (o != null && o.getClass() == this.getClass()) {
            return id == null ? ((WbProduct)o).getId() == null : id.equals(((WbProduct)o).getId());
        }
        return false;
    }

    private List<WbProductSpec> productSpec;

    /**
     * May be null until `setButtons` or `initFromJsonObject` runs.
     */
    public List<JsonButton> buttons;


    public WbProduct() {
        super();
    }

    public WbProduct(String jsonString) throws WeiboParseException {
        super(jsonString);
    }

    public WbProduct(JSONObject jsonObject) throws WeiboParseException {
        super(jsonObject);
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String page_id;
    public String cc_oid;

    public String getPageId(){
        return page_id;
    }

    public void setPageId(String page_id){
        this.page_id=page_id;
    }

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


    public String getBigImg() {
        return big_img;
    }

    public void setBigImg(String img) {
        this.big_img = img;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public List<WbProductSpec> getProductSpec() {
        return productSpec;
    }

    public void setProductSpec(List<WbProductSpec> productSpec) {
        this.productSpec = productSpec;
    }

    private float cost;

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public String getTaobaoLink() {
        return taobaoLink;
    }

    public void setTaobaoLink(String taobaoLink) {
        this.taobaoLink = taobaoLink;
    }

    public int getIs_added() {
        return is_added;
    }

    public void setIs_added(int is_added) {
        this.is_added = is_added;
    }

    public int getType(){
        return type;
    }

    public void setType(int type){
        this.type=type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public List<JsonButton> getButtons() {
        return buttons;
    }

    public void setButtons(List<JsonButton> jsonButtons) {
        // Reuses the current list, creating it if needed, and replaces its contents with a copy of
        // the argument. Later changes to the passed list therefore do not show here. A null
        // argument throws at `addAll`, after the list has already been cleared.
        if(buttons==null){
            buttons=new ArrayList<>();
        }
        buttons.clear();
        buttons.addAll(jsonButtons);
    }
    public String getOid() {
        return cc_oid;
    }

    public void setOid(String oid) {
        this.cc_oid = oid;
    }
    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObject) throws WeiboParseException {
        // `jsonObject` must be non-null, since the first `optString` call dereferences it. Missing
        // string keys become "", and missing ints become 0.
        id = jsonObject.optString(ID);
        cc_oid=jsonObject.optString("cc_oid");
        url = jsonObject.optString(URL);
        img = jsonObject.optString(IMG);
        name = jsonObject.optString(NAME);
        desc = jsonObject.optString(DESC);
        price = jsonObject.optString(PRICE);
        number = jsonObject.optInt(NUMBER);
        type = jsonObject.optInt(TYPE);
        // A new list replaces buttons on every parse, so a list fetched earlier through
        // `getButtons` no longer reflects this object.
        buttons=new ArrayList<>();

        JSONArray jarrButtons = jsonObject.optJSONArray(BUTTONS);
        if (jarrButtons != null) {
            for (int i = 0; i < jarrButtons.length(); i++) {

                // Entries that are not JSON objects give null from `optJSONObject` and are
                // skipped.
                JSONObject jarrButton = jarrButtons.optJSONObject(i);
                if (jarrButton != null) {
                    buttons.add(new JsonButton(jarrButton));
                }
            }
        }


        return this;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getCreateType() {
        return createType;
    }

    public void setCreateType(String createType) {
        this.createType = createType;
    }
}
