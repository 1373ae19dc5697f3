/*
 * Splits a string on a regular expression and can filter the resulting tokens.
 */
package com.sina.weibo.wcff.utils;

import android.text.TextUtils;

import java.util.ArrayList;

public class SplitUtils {
    public static String[] splitAndFilter(String data, String split, String skipValue) {
        String[] ret = null;
        if(data != null && split != null) {
            ret = data.split(split);
            if(skipValue != null) {
                ArrayList<String> list = new ArrayList<>();

                for(int i = 0; i < ret.length; ++i) {
                    // An empty skipValue drops empty tokens, so "a,,b" split on "," gives [a, b].
                    // A non-empty skipValue drops tokens equal to it. A null skipValue keeps every
                    // token.
                    if(TextUtils.isEmpty(skipValue)) {
                        if(!TextUtils.isEmpty(ret[i])) {
                            list.add(ret[i]);
                        }
                    } else if(!skipValue.equals(ret[i])) {
                        list.add(ret[i]);
                    }
                }

                ret = new String[list.size()];

                for(int j = 0; j < ret.length; ++j) {
                    ret[j] = list.get(j);
                }
            }

            return ret;
        } else {
            // When data or split is null, the result is a one-element array holding data, which
            // may itself be null.
            ret = new String[]{data};
            return ret;
        }
    }
}
