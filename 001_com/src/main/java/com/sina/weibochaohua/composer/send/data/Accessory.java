package com.sina.weibochaohua.composer.send.data;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sina.weibochaohua.composer.send.job.PageController;

/**
 * Base of every part a composer page sends (text, pictures, video, forward, comment...).
 * Each accessory has a type code (see AccessoryTypes), reads its values from the page intent and
 * travels to the send service inside a Parcel.
 */
public abstract class Accessory implements Parcelable {

    private int type;

    public Accessory() {
    }

    /**
     * Subclasses read their own fields after this, in the order their writeToParcel writes them
     * after the type.
     */
    protected Accessory(Parcel in) {
        this.type = in.readInt();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Reads this accessory's values from the intent that opened the page.
     */
    public void initIntentData(Intent intent, PageController page) {
    }

    /**
     * Whether the page binds a view to this accessory.
     */
    public boolean needBindView() {
        return true;
    }

    public boolean isValid() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type is written first. Subclasses append after calling super, matching the Parcel
        // constructor.
        dest.writeInt(type);
    }

    /**
     * Puts the query parameters of an encoded scheme URI ("scheme://host?a=1&b=2") into a Bundle,
     * each value decoded as Uri.getQueryParameter gives it. Returns null when the URI has no query.
     */
    public static Bundle parseScheme(String uri) {
        if (TextUtils.isEmpty(uri)) return null;
        Uri data = Uri.parse(uri);
        // A URI with no query, or an empty one after "?", gives null rather than an empty Bundle.
        if (TextUtils.isEmpty(data.getQuery())) return null;
        Bundle bundle = new Bundle();
        for (String name : data.getQueryParameterNames()) {
            // For a repeated name the first value is kept. For example, "?a=1&a=2" gives a="1".
            bundle.putString(name, data.getQueryParameter(name));
        }
        return bundle;
    }
}
