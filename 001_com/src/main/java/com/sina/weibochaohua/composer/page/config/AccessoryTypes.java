/*
 * Resolves an accessory type number to its class. The numbers 0 to 6 each map to one class, which
 * covers every number listed in AccessoryConfig, so each entry of a page's type list can be turned
 * into a class.
 */
package com.sina.weibochaohua.composer.page.config;

import android.util.SparseArray;

import com.sina.weibochaohua.composer.send.data.CommentWeiboAccessory;
import com.sina.weibochaohua.composer.send.data.ForwardAccessory;
import com.sina.weibochaohua.composer.send.data.PicAccessory;
import com.sina.weibochaohua.composer.send.data.ReplyCommentWeiboAccessory;
import com.sina.weibochaohua.composer.send.data.SendWeiboAccessory;
import com.sina.weibochaohua.composer.send.data.ThirdAppAccessory;
import com.sina.weibochaohua.composer.send.data.VideoAccessory;

public class AccessoryTypes {
    // Accessory type -> accessory class
    public static SparseArray<Class> typeMap = new SparseArray<>();

    static {
        typeMap.put(2, CommentWeiboAccessory.class);
        typeMap.put(3, ForwardAccessory.class);
        typeMap.put(0, PicAccessory.class);
        typeMap.put(1, SendWeiboAccessory.class);
        typeMap.put(5, VideoAccessory.class);
        typeMap.put(4, ReplyCommentWeiboAccessory.class);
        typeMap.put(6, ThirdAppAccessory.class);
    }

    /**
     * Returns null for a type number with no entry.
     */
    public static Class getTypeClass(int type) {
        return typeMap.get(type);
    }
}
