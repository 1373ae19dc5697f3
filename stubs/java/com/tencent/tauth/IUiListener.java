// Stand-in for the QQ open SDK's result listener (the SDK has no registry artifact).
// It replaces the callback interface QqShareHelper implements.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
