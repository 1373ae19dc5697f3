// Stand-in for the one-key mobile login SDK's token listener (the SDK has no registry
// artifact). The app's code implements a(JSONObject) to receive the token answer:
// resultCode ("103000" with a token on success) and desc.
package com.cmic.sso.sdk.c;

import org.json.JSONObject;

public interface b {

    void a(JSONObject result);
}
