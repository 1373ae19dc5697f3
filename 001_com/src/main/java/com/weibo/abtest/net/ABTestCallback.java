/*
 * Callback contract for a request: start, error and completion with a Bundle, plus saving and
 * reading key–value pairs.
 */
package com.weibo.abtest.net;

import android.os.Bundle;

import java.util.Map;

public interface ABTestCallback {

    void onStart();

    void onError();

    void onComplete(boolean saveSuccess, Bundle bundle);

    void save(String newKey, String newValue);

    Map<String, String> getAll();

}
