/*
 * Contract for an ad controller: it exposes the position, container, size and context it serves,
 * holds the current ad, and reacts to clicks and cache clearing.
 */
package com.weibo.mobileads.controller;

import android.content.Context;

import com.weibo.mobileads.model.AdInfo;
import com.weibo.mobileads.model.AdSize;
import com.weibo.mobileads.view.AdContainer;

public interface AdController {

    String getPosId();

    AdContainer getAdContainer();

    AdSize getAdSize();

    AdInfo getAdInfo();

    void setAdInfo(AdInfo info);

    boolean isClosed();

    Context getContext();

    void onAdClick();

    void clearAdCache();
}
