/*
 * Fetches the signed-in account's suggested contacts on a background task and returns them parsed.
 * doInBackground hands off to loadFollowers, which resolves the page context and checks that a
 * user is signed in. It then sends a request through the app's NetworkManager and turns the body
 * into a ContactsStruct whose users list is filled by UserListParser. Failures are stored in the
 * inherited error field rather than thrown.
 */
package com.sina.weibochaohua.contact.search.task;

import com.sina.weibo.wcff.PageContext;
import android.text.TextUtils;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.contact.parser.UserListParser;
import com.sina.weibochaohua.contact.model.ContactsStruct;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.business.base.BaseContext;
import com.sina.weibochaohua.foundation.business.base.RunningContextTask;

public class LoadFollowersNetTask extends RunningContextTask<Void, Void, ContactsStruct> {
    public LoadFollowersNetTask(BaseContext context, ResultCallback<ContactsStruct> callBack) {
        super(context, callBack);
    }

    protected ContactsStruct loadFollowers(Void... params) {
        ContactsStruct contactsStruct = null;
        PageContext context = contextRef.get();
        // If the context reference has been cleared, the task yields null without recording an
        // error.
        if (context == null) return null;
        try {
            AccountManager accountManager = context.getAppCore().getManager(AccountManager.class);
            User user = accountManager.getCurrentUser();
            // This throw is caught by the catch below, so a missing user or one with an empty id
            // yields a null result with error set.
            if (user == null || TextUtils.isEmpty(user.getUid())) {
                throw new IllegalArgumentException("user can't be null or have empty id");
            }
            NetworkManager netWorkManager = context.getAppCore().getManager(NetworkManager.class);
            RequestImpl param = new RequestImpl.RequestBuilder(context)
                    .resetRequestType()
                    .setUrl("https://chaohua.weibo.cn/suggest/contact")
                    .build();
            Response response = netWorkManager.execute(param);
            contactsStruct = ContactsStruct.parse(response.getBody());
            UserListParser userListParser = new UserListParser();
            // If parsing the body succeeded but this step throws, the struct is still returned,
            // just without this users assignment.
            contactsStruct.users = userListParser.parse(contactsStruct);
        } catch (Throwable e) {
            error = e;
            Logger.e("LoadFollowersNetTask", e.getMessage());
        }

        return contactsStruct;
    }

    @Override
    protected ContactsStruct doInBackground(Void[] params) {
        return loadFollowers(params);
    }
}
