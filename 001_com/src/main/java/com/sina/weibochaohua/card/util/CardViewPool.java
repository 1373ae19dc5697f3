/*
 * Pool of card views for each page: every page context maps to an LRU cache of up to 40 views,
 * held in a weak-keyed map. obtainCardView takes a matching view out of the cache, or builds one
 * through the card factory.
 */
package com.sina.weibochaohua.card.util;

import android.support.v4.util.LruCache;
import android.view.View;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.card.CardFactory;
import com.sina.weibochaohua.sdk.view.BaseCardView;

import java.util.WeakHashMap;
import java.util.Map;

/**
 * <p>
 * 具体的卡片对象对象池实现类，
 * 对于不同的 PageContext，槽数都维持在4个
 * </p>
 */
public class CardViewPool {

    public static CardViewPool instance;

    private Map<PageContext, LruCache<Integer, View>> viewCaches;

    private CardViewPool() {
        viewCaches = new WeakHashMap<>();
    }


    public static CardViewPool getInstance() {
        if (instance == null) {
            synchronized (CardViewPool.class) {
                instance = new CardViewPool();
            }
        }
        return instance;
    }

    public static Integer makeKey(int originType, int subType, int slotId) {
        // Shift binds tighter than OR, so the slot goes into bits 16 and up; for example
        // makeKey(1, 2, 3) = 1 | 2 | 196608 = 196611.
        return originType | subType | slotId << 16;
    }

    /**
     * 获取一个卡片视图，缓存中没有时新建
     */
    public BaseCardView obtainCardView(PageContext pageContext, int originType) {
        // The fixed constant is passed as the first key part and the requested type as the second.
        View view = findCachedView(pageContext, 50331648, originType);
        if (view == null || !(view instanceof BaseCardView)) {
            view = CardFactory.getInstance().createCardView(pageContext, originType);
        }
        return (BaseCardView) view;
    }

    private View findCachedView(PageContext pageContext, int originType, int subType) {
        // There is no pooling for a null context or one that is its own application; the caller
        // then creates a new view.
        if (pageContext == null || pageContext == pageContext.getSysApplication()) {
            return null;
        }
        View view = null;
        LruCache<Integer, View> viewG = getViewCache(pageContext);
        // Slots 0 to 3 are tried in order, and the first hit is removed from the cache so the same
        // cached entry is not returned again.
        for (int i = 0; i < 4; i++) {
            Integer key = makeKey(originType, subType, i);
            view = viewG.get(key);
            if (view != null) {
                viewG.remove(key);
                break;
            }
        }
        return view;
    }


    private LruCache<Integer, View> getViewCache(PageContext pageContext) {
        LruCache<Integer, View> viewGroup = viewCaches.get(pageContext);
        if (viewGroup == null) {
            viewGroup = new LruCache<>(40);
            viewCaches.put(pageContext, viewGroup);
        }
        return viewGroup;
    }

}
