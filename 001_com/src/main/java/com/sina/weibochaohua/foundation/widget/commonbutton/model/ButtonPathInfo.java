/*
 * Plain holder pairing a type string with a path string, both set only through its constructor.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.model;

public class ButtonPathInfo {
    private String type;
    private String path;

    public ButtonPathInfo() {
    }

    public ButtonPathInfo(String type, String path) {
        this.type = type;
        this.path = path;
    }
}
