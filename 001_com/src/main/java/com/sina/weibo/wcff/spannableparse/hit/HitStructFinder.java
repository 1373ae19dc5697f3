/*
 * Returns the first non-null HitStruct, in list order, whose url equals the given text, or null
 * when the text is empty, the list is null or empty, or nothing matches.
 */
package com.sina.weibo.wcff.spannableparse.hit;

import android.text.TextUtils;

import com.sina.weibo.wcff.spannableparse.hit.struct.HitStruct;

import java.util.List;

/**
 * 通过url去匹配
 *
 */
public class HitStructFinder {

    public static HitStruct findHitStruct(String text, List<HitStruct> hitStructs) {
        if (TextUtils.isEmpty(text) || (hitStructs == null || hitStructs.size() == 0)) {
            return null;
        }

        for (int i = 0; i < hitStructs.size(); i++) {
            HitStruct hitStruct = hitStructs.get(i);
            if (hitStruct != null) {
                if (hitStruct.matchesUrl(text)) {
                    return hitStruct;
                }
            }
        }
        return null;
    }
}
