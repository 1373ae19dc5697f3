package com.sina.weibochaohua.sdk.models;

import java.io.Serializable;

/**
 * An entry of a status' "annotations": the client id given before sending and the place.
 */
public class StatusAnnotations implements Serializable {

    /**
     * Keep fixed so that serialized annotations written earlier still read back.
     */
    private static final long serialVersionUID = -2961570960183227470L;

    public String client_mblogid;
    /**
     * Null until setPlace is called; readers must allow for that.
     */
    public Place place;

    public String getClient_mblogid() {
        return client_mblogid;
    }

    public void setClient_mblogid(String client_mblogid) {
        this.client_mblogid = client_mblogid;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }
}
