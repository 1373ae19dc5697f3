/*
 * Runs one draft operation as a RunningContextTask and passes its result to the given
 * ResultCallback. doWork resolves the current user and picks the DraftManager for the draft's
 * owner. It then switches on the operation type to insert, delete one, load, clear or count
 * drafts. Delete and clear return null as their result.
 */
package com.sina.weibochaohua.draft.task;

import android.text.TextUtils;

import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.draft.DraftStruct;
import com.sina.weibochaohua.draft.db.DraftManager;
import com.sina.weibochaohua.foundation.business.base.RunningContextTask;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;

import java.util.ArrayList;

public class DraftTask<T> extends RunningContextTask<Void, Void, T> {
    private DraftManager manager;
    private DraftOperation operation;
    public DraftTask(PageContext context, DraftOperation bean, ResultCallback<T> callBack) {
        super(context, callBack);
        this.operation = bean;
    }

    @Override
    protected T doInBackground(Void... params) {
        return doWork(params);
    }

    /**
     * Returns null when the page context is gone, when no user is signed in, or when the user's
     * uid is empty; in those cases nothing is read or written.
     */
    protected T doWork(Void... params) {
        T result = null;
        if (contextRef != null) {
            PageContext context = contextRef.get();
            if (context != null) {
                User account = LoginUtils.getCurrentUser();
                if (account != null && !TextUtils.isEmpty(account.getUid())) {
                    // If the draft carries a non-empty uid that differs from the signed-in user's,
                    // that uid is set on the user returned by cloneSafe, so the manager for the
                    // draft's owner is used. An empty draft uid keeps the current user's uid.
                    User user = account.cloneSafe();
                    if(operation != null && operation.struct != null
                            && !TextUtils.isEmpty(operation.struct.getUid()) && !operation.struct.getUid().equals(user.getUid())){
                        user.setUid(operation.struct.getUid());
                    }
                    // getInstance replaces its shared manager when this uid differs from the uid
                    // of the last call.
                    manager = DraftManager.getInstance(user);
                    if (manager != null && operation != null) {
                        switch (operation.type) {
                            // save the draft and return a list holding its owner
                            case 1:
                            case 6:
                                manager.insert(operation.struct);
                                // The cast is unchecked, so T must be a list type for types 1 and
                                // 6.
                                result = (T) buildDraftList(user);
                                break;
                            // delete one draft
                            case 2:
                                manager.delete(operation.struct);
                                break;
                            // load all drafts
                            case 3:
                                result = (T) manager.getAll();
                                break;
                            // delete all drafts
                            case 4:
                                manager.deleteAll();
                                break;
                            // count drafts
                            case 5:
                                // count returns an Integer, so T must be Integer for type 5.
                                result = (T) manager.count();
                            default:
                                break;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(T t) {
        super.onPostExecute(t);
    }

    /**
     * The list holds one freshly made DraftStruct on which only setUid is called, so it does not
     * hold the saved draft or its draftID.
     */
    private ArrayList<DraftStruct> buildDraftList(User user){
        ArrayList<DraftStruct> list = new ArrayList<>();
        DraftStruct struct = new DraftStruct();
        struct.setUid(user.getUid());
        list.add(struct);
        return list;
    }
}
