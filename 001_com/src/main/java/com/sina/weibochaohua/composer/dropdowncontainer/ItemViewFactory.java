/*
 * Builds list row views by type and shares one lazily created instance.
 */
package com.sina.weibochaohua.composer.dropdowncontainer;

import android.content.Context;
import android.view.View;

/**
 * ItemViewFactory
 */
public class ItemViewFactory {


    public View createItemView(Context context, int type){
        GroupItemView v;
        // Only type 0 yields a view, a GroupItemView; any other type returns null, which
        // DropDownAdapter passes on as a null holder.
        switch (type){
            case 0:
                v = new GroupItemView(context);
                break;
            default:
                v = null;
                break;
        }
        return v;
    }

    public static ItemViewFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initialises this holder class, and with it the instance, on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        private static ItemViewFactory INSTANCE = new ItemViewFactory();
    }
}
