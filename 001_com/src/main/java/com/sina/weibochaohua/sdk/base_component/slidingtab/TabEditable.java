/*
 * Contract for a tab editor, with a style setter, an action listener, and nested callbacks for tab
 * selection and for hiding or edit-mode changes.
 */
package com.sina.weibochaohua.sdk.base_component.slidingtab;

public interface TabEditable {

    void setStyleType(int styleType);

    public interface OnTabSelectedListener {
        void onTabSelected(int currentIndex);
    }

    public interface WindowChangeListener {
        void onHide();

        void onEditChanged(boolean isEditMode);
    }

    public void setActionListener(SlidingTabLayout.OnTabActionListener actionlistener);
}
