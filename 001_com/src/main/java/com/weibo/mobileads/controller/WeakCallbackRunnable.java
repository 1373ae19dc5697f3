/*
 * Calls render on a controller held by weak reference, so a queued callback neither keeps the
 * controller alive nor acts once it is collected.
 */
package com.weibo.mobileads.controller;

import java.lang.ref.WeakReference;

public final class WeakCallbackRunnable implements Runnable {
    
    private WeakReference<BaseAdController> controllerRef;

    public WeakCallbackRunnable(BaseAdController controller) {
        controllerRef = new WeakReference<BaseAdController>(controller);
    }
    
    @Override
    public final void run() {
        BaseAdController controller = controllerRef.get();
        if (controller != null) {
            controller.render();
        }
    }

}
