/*
 * Contract for a view that shows a ButtonItem: ItemBinder.bindButton sets its visibility, binds
 * the item, then installs the click listener.
 */
package com.sina.weibochaohua.foundation.items.button;

import com.sina.weibochaohua.foundation.items.models.ButtonItem;
import com.sina.weibochaohua.foundation.operation.actions.CommonAction;

public interface ButtonView {

    void setVisibility(int visibility);
    void bindButton(ButtonItem buttonItem);
    void setOnButtonClickListener(ButtonClickListener l);

    /**
     * Callbacks receive the CommonAction and button text; onActionResult also carries a success
     * flag and a Throwable.
     */
    interface ButtonClickListener {

        void onActionClick(CommonAction action, String text);

        void onActionResult(CommonAction action, String text, boolean success, Throwable throwable);

        void onActionCancel(CommonAction action, String text);

    }

}
