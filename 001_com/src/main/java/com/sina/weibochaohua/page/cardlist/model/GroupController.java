/*
 * Two-method contract for resetting a holder and applying a mark string.
 */
package com.sina.weibochaohua.page.cardlist.model;

public interface GroupController {

    void reset();

    void applyMark(String mark);
}
