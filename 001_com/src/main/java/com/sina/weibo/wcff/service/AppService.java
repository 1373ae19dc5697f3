/*
 * Start, stop and action-handling contract for the services that MainService runs.
 */
package com.sina.weibo.wcff.service;

import android.os.Bundle;

public interface AppService {

    int handleAction(String action, Bundle bundle);

    void start();

    boolean isStarted();

    void stop();
}
