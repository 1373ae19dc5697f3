package com.sina.weibochaohua.foundation.widget.commonbutton.model;

/**
 * Posted on the shared bus after a button's request succeeded: the business type of the button
 * (st_follow, user_follow, ...) and the id of the object it acted on.
 */
public class ButtonClickEvent {

    private final String type;
    private final String objectId;

    /**
     * Both values are kept as given, including null, and cannot change afterwards.
     */
    public ButtonClickEvent(String type, String objectId) {
        this.type = type;
        this.objectId = objectId;
    }

    public String getType() {
        return type;
    }

    public String getObjectId() {
        return objectId;
    }
}
