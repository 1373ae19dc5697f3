/*
 * Removes the first card holding a given weibo from a card list, searching nested card groups
 * recursively, and reports whether anything was removed.
 */
package com.sina.weibochaohua.card.util;

import com.sina.weibochaohua.card.model.CardMblog;
import com.sina.weibochaohua.sdk.model.CardGroup;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.models.Status;

import java.util.List;

/**
 * <p>
 * 从卡片列表（包括卡片组内）中移除与指定微博对应的卡片
 * </p>
 */
public class CardRemover {

    public static boolean removeBlogCard(List<PageCardInfo> cardList, Status blog) {
        // A null or empty list, or a null weibo, removes nothing and returns false.
        if (cardList == null || cardList.isEmpty() || blog == null) {
            return false;
        }
        int findIndex = -1;
        for (int i = 0; i < cardList.size(); i++) {
            PageCardInfo cardSource = cardList.get(i);
            if (cardSource instanceof CardMblog) {
                CardMblog card = (CardMblog) cardSource;
                Status cardBlog = card.status;
                if (cardBlog != null) {
                    // Matching is by weibo id, and cards with no status are skipped.
                    if (blog.getId().equals(cardBlog.getId())) {
                        findIndex = i;
                        break;
                    }
                }
            } else if (cardSource instanceof CardGroup) {
                CardGroup cardGroup = (CardGroup) cardSource;
                List<PageCardInfo> groupCardList = cardGroup.getCardsList();
                // A group is searched as soon as the loop reaches it, so a match inside it ends
                // the whole search; for example, in [group{A, B}, B] removing B takes it from the
                // group and leaves the top-level B.
                if (removeBlogCard(groupCardList, blog)) {
                    return true;
                }
            }
        }
        if (findIndex >= 0) {
            cardList.remove(findIndex);
            return true;
        }
        return false;
    }
}
