/*
 * Builds a HeadCard from a JSON object according to its head_type value, using one shared factory
 * instance. Unknown types and parse failures both give null.
 */
package com.sina.weibochaohua.sdk.model;

import com.sina.weibo.wcff.exception.WeiboParseException;

import org.json.JSONObject;

public class HeadCardFactory {
    /**
     * The instance is created when this holder class is first used, which happens on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static HeadCardFactory instance = new HeadCardFactory();
    }

    public static HeadCardFactory getInstance() {
        return SingletonHolder.instance;
    }

    public HeadCard createCard(JSONObject json, int cardType) {
        HeadCard headCard = null;
        try {
            // Type 0 builds a LandscapeTabHead and type 1 builds an ImmersiveHeadCard. Any other
            // value leaves headCard null.
            switch (cardType) {
                case 0:
                    headCard = new LandscapeTabHead(json);
                    break;
                case 1:
                    headCard = new ImmersiveHeadCard(json);
                    break;
            }
        } catch (WeiboParseException e) {
            e.printStackTrace();
        }
        return headCard;
    }

    public HeadCard createCard(JSONObject json) {
        HeadCard headCard = null;
        if (json == null) {
            return null;
        }
        // A missing head_type reads as 0, so an empty object yields a LandscapeTabHead.
        int cardType = json.optInt("head_type");
        headCard = createCard(json, cardType);
        return headCard;
    }
}
