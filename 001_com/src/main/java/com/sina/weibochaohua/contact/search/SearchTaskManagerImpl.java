/*
 * Holds one contact search task reference and schedules new tasks on the shared async task
 * manager. The presenter clears the reference through setSearchTask before a new keyword, and
 * calls cancelSearch on teardown.
 */
package com.sina.weibochaohua.contact.search;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibochaohua.contact.model.ContactsStruct;
import com.sina.weibochaohua.contact.search.core.ContactSearchContract;
import com.sina.weibochaohua.contact.search.core.ContactSearchController;
import com.sina.weibochaohua.contact.search.task.SearchContactNetTask;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;

import java.util.concurrent.TimeUnit;

public class SearchTaskManagerImpl implements ContactSearchContract.Model {
    private ContactSearchController context;
    private SearchContactNetTask task;

    public SearchTaskManagerImpl(ContactSearchController context) {
        this.context = context;
    }

    @Override
    public void search(String keyWord, ResultCallback<ContactsStruct> callBack) {
        // The call is ignored while the stored task exists and is not finished. A new keyword
        // therefore only starts once the earlier task finishes or is cleared with
        // setSearchTask(null). Each new task runs after a 150 ms delay under the LOW_IO business
        // type.
        if (task == null  || task.getStatus() == ExtendedAsyncTask.Status.FINISHED) {
            task = new SearchContactNetTask(context, callBack);
            task.setmParams(new Object[]{keyWord});
            AsyncTaskManager.getInstance().schedule(task, 150L, TimeUnit.MILLISECONDS, AsyncUtils.Business.LOW_IO, null);
        }
    }

    @Override
    public void setSearchTask(SearchContactNetTask task) {
        this.task = task;
    }

    @Override
    public SearchContactNetTask getSearchTask() {
        return task;
    }

    @Override
    public void cancelSearch() {
        if (task != null) {
            // Cancels without interrupting, unlike the cancel(true) in the presenter's text
            // watcher, and keeps the task reference.
            task.cancel(false);
        }

    }
}
