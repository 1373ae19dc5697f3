package com.sina.weibo.wcff.account.api;

import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.network.impl.RequestImpl;

import org.json.JSONObject;

/**
 * Profile calls of the signed-in user.
 */
public class UserApi {

    public static final String UPDATE_USER_INFO_URL = "https://api.weibo.cn/2/users/update";

    /**
     * Sends the profile fields on the builder (screen_name, gender, birthday...) and returns the
     * user as the server now has it; the result also becomes the current user's full info.
     * Returns null when the reply cannot be read; server errors are thrown as APIException.
     */
    public static JsonUserInfo getUserInfo(RequestImpl.RequestBuilder builder) {
        if (builder == null) {
            return null;
        }
        // With no network service registered, nothing is sent and null is returned.
        NetworkManager manager = AppBootstrap.getInstance().getService(NetworkManager.class);
        if (manager == null) {
            return null;
        }
        try {
            // The request goes through executeCached, and the builder's URL is overwritten with
            // UPDATE_USER_INFO_URL.
            Response response = manager.executeCached(builder.setUrl(UPDATE_USER_INFO_URL).build());
            if (response == null) {
                return null;
            }
            JsonUserInfo userInfo = new JsonUserInfo(new JSONObject(response.getBody()));
            // With no account service, the parsed user is still returned but not stored.
            AccountManager accountManager = AppBootstrap.getInstance().getService(AccountManager.class);
            if (accountManager != null) {
                accountManager.setFullUserInfo(userInfo);
            }
            return userInfo;
        } catch (APIException e) {
            throw e;
        } catch (Exception e) {
            // Reply text that is not a JSON object ends here as null.
            return null;
        }
    }
}
