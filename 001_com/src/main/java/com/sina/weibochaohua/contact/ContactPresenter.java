/*
 * Holds the contact list for a contact page and starts the follower lookup. search hands the
 * caller's callback to a LoadFollowersNetTask and runs it through the shared AsyncTaskManager,
 * while setContacts and getContacts hold the list between calls.
 */
package com.sina.weibochaohua.contact;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibochaohua.contact.core.ContactContext;
import com.sina.weibochaohua.contact.core.ContactContract;
import com.sina.weibochaohua.contact.model.ContactItem;
import com.sina.weibochaohua.contact.model.ContactsStruct;
import com.sina.weibochaohua.contact.search.task.LoadFollowersNetTask;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;

import java.util.List;

public class ContactPresenter implements ContactContract.ContactDataSource {

    private ContactContext context;
    private LoadFollowersNetTask searchTask;
    List<ContactItem> contactList;


    public ContactPresenter(ContactContext context) {
        this.context = context;
    }

    @Override
    public void search(ResultCallback<ContactsStruct> callBack) {
        // Each call builds a fresh task and replaces the reference to any earlier one; results
        // reach the caller only through callBack.
        searchTask = new LoadFollowersNetTask(context, callBack);
        AsyncTaskManager.getInstance().execute(searchTask);
    }

    @Override
    public void setContacts(List<ContactItem> contacts) {
        this.contactList = contacts;

    }

    @Override
    public List<ContactItem> getContacts() {
        // Returns null until setContacts has been called.
        return contactList;
    }
}
