/*
 * A CardGroupPopup subclass that passes its context and listener straight through and adds
 * nothing.
 */
package com.sina.weibochaohua.page.view;

import android.content.Context;

import com.sina.weibochaohua.sdk.view.CardGroupPopup;

public class ListenerCardView extends CardGroupPopup {

    public ListenerCardView(Context context, CardGroupPopupListener listener) {
        super(context, listener);
    }

}
