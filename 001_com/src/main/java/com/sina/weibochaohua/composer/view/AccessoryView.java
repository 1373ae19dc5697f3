/*
 * Base for the composer's attachment views: each subclass binds an accessory of type T, hands one
 * back through getAccessory, and reports a fixed view-type number. refreshPage sends that number
 * to the shared PageController. setPageController must run before any refresh, because
 * notifyPageController calls the controller without a check.
 */
package com.sina.weibochaohua.composer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sina.weibochaohua.composer.send.data.Accessory;
import com.sina.weibochaohua.composer.send.job.PageController;

public abstract class AccessoryView<T extends Accessory> extends RelativeLayout {
    private PageController pageController;

    public AccessoryView(Context context) {
        super(context);
    }

    public AccessoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccessoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PageController getPageController() {
        return pageController;
    }

    public void setPageController(PageController pageController) {
        this.pageController = pageController;
    }

    /**
     * These defaults make a subclass count as having no text input, as invalid and as having
     * length 0, unless it overrides them.
     */
    public boolean hasTextInput() {
        return false;
    }

    public boolean isContentValid() {
        return false;
    }

    public int getContentLength() {
        return 0;
    }

    public void refreshPage() {
        notifyPageController(getViewType());
    }

    public void notifyPageController(int type) {
        pageController.onAccessoryChanged(type);
    }

    public abstract void bindAccessory(T t);
    public abstract T getAccessory();

    public abstract int getViewType();

}
