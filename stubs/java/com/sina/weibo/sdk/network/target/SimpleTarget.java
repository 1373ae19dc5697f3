// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces SimpleTarget: receives a request's body (first on the worker thread, then on the
// main thread) or its failure.
package com.sina.weibo.sdk.network.target;

public abstract class SimpleTarget {

    public void onRequestSuccessBg(Object object) {
    }

    public abstract void onSuccess(String response);

    public abstract void onFailure(Exception e);
}
