package com.sina.weibochaohua.composer.send.data;

import android.content.Intent;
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
        dest.writeInt(type);
    }

    /**
     * Puts the query parameters of a scheme URI ("scheme://host?a=1&b=2") into a Bundle.
     * Returns null when the URI has no query.
     */
    public static Bundle parseScheme(String uri) {
        if (TextUtils.isEmpty(uri)) return null;
        int q = uri.indexOf('?');
        if (q < 0 || q == uri.length() - 1) return null;
        String query = uri.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) query = query.substring(0, hash);
        Bundle bundle = new Bundle();
        for (String pair : query.split("&")) {
            if (TextUtils.isEmpty(pair)) continue;
            int eq = pair.indexOf('=');
            if (eq < 0) {
                bundle.putString(pair, "");
            } else {
                bundle.putString(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return bundle;
    }
}
