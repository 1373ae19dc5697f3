/*
 * Wraps the resource list that Gson reads from the server reply. The ParseWith annotation names
 * GsonResultParser as the parser for this response type.
 */
package com.sina.weibo.wcff.dynamicload.model;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.ParseWith;

import java.io.Serializable;
import java.util.List;

/**
 * The resource server's answer: the list of resources the app should hold.
 */
@ParseWith(parser = GsonResultParser.class)
public class DynamicResources implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Gson fills this from the key "resources", or from "data" or "list" when one of those appears
     * instead. With none present the list stays null.
     */
    @SerializedName(value = "resources", alternate = {"data", "list"})
    private List<DynamicResource> resources;

    public List<DynamicResource> getResources() {
        return resources;
    }

    public void setResources(List<DynamicResource> resources) {
        this.resources = resources;
    }
}
