/*
 * Runs a contact search for one keyword on a background task and returns the parsed matches.
 * doInBackground passes its arguments to searchContacts, which needs the first argument to be a
 * non-null String. That string is sent as the keyword parameter to the search endpoint through the
 * app's NetworkManager, and the response becomes a ContactsStruct whose users come from
 * UserListParser.
 */
package com.sina.weibochaohua.contact.search.task;

import com.sina.weibo.wcff.PageContext;
import android.os.Bundle;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.contact.parser.UserListParser;
import com.sina.weibochaohua.contact.model.ContactsStruct;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.business.base.BaseContext;
import com.sina.weibochaohua.foundation.business.base.RunningContextTask;

public class SearchContactNetTask extends RunningContextTask<Object, Void, ContactsStruct> {
    public SearchContactNetTask(BaseContext context, ResultCallback<ContactsStruct> callBack) {
        super(context, callBack);
    }

    protected ContactsStruct searchContacts(Object... params) {
        ContactsStruct contactsStruct = null;
        PageContext context = contextRef.get();
        // A cleared context, or a first argument that is null or not a String, returns null with
        // no error recorded. Callers must pass at least one argument, because params[0] is read
        // before the try.
        if (context == null || params[0]==null||!(params[0] instanceof String)) return contactsStruct;
        try {
            String q = (String) params[0];
            Bundle bundle = new Bundle();
            bundle.putString("keyword",q);

            NetworkManager netWorkManager = context.getAppCore().getManager(NetworkManager.class);
            RequestImpl param = new RequestImpl.RequestBuilder(context)
                    .setHostCode(1007)
                    .resetRequestType()
                    .setUrl("https://chaohua.weibo.cn/search/contact")
                    .addParam("keyword",q)
                    .build();
            Response response = netWorkManager.execute(param);

            contactsStruct = ContactsStruct.parse(response.getBody());
            UserListParser userListParser = new UserListParser();
            contactsStruct.users = userListParser.parse(contactsStruct);
        } catch (Throwable e) {
            error = e;
            Logger.e("SearchContactNetTask", e.getMessage());
        }

        return contactsStruct;
    }

    @Override
    protected ContactsStruct doInBackground(Object[] params) {
        return searchContacts(params);
    }
}
