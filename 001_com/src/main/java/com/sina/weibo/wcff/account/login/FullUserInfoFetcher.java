/*
 * Sends a request carrying the user's uid through the NetworkManager taken from the page context's
 * app core, then parses the reply body into a JsonUserInfo. A null user or a null response returns
 * null, and the declared exceptions are not caught here.
 */
package com.sina.weibo.wcff.account.login;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.network.impl.RequestImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Fetches a user's full profile from the server.
 */
public class FullUserInfoFetcher {

    public static final String USER_SHOW_URL = "https://api.weibo.cn/2/users/show";

    public static JsonUserInfo fetch(PageContext context, User user) throws APIException, IOException, JSONException {
        if (user == null) {
            return null;
        }
        NetworkManager networkManager = context.getAppCore().getService(NetworkManager.class);
        RequestImpl request = new RequestImpl.RequestBuilder(context)
                .setUrl(USER_SHOW_URL)
                .addParam("uid", user.getUid())
                .build();
        Response response = networkManager.execute(request);
        if (response == null) {
            return null;
        }
        // A body that is not one JSON object throws JSONException to the caller, while missing
        // keys inside it only leave fields at their defaults.
        return new JsonUserInfo(new JSONObject(response.getBody()));
    }
}
