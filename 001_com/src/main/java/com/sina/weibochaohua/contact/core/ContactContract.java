/*
 * Groups the contact screen's contracts: Presenter adds nothing to the lifecycle presenter, and
 * ContactDataSource starts the asynchronous follower search and holds the resulting contact list.
 */
package com.sina.weibochaohua.contact.core;

import com.sina.weibochaohua.contact.model.ContactItem;
import com.sina.weibochaohua.contact.model.ContactsStruct;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.business.base.BaseLifeCycleContract;
import com.sina.weibochaohua.foundation.business.base.PageLifeCycleContract;

import java.util.List;

public interface ContactContract extends PageLifeCycleContract {
    interface Presenter extends BaseLifeCycleContract.LifeCyclePresenter{
    }

    interface ContactDataSource {
        /**
         * Results arrive through callBack, not a return value.
         */
        public void search(ResultCallback<ContactsStruct> callBack);

        public void setContacts(List<ContactItem> contacts);
        public List<ContactItem> getContacts();
    }

}
