package com.sina.weibochaohua.draft;

import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.utils.KeyValueStore;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibo.wcff.utils.VersionUtils;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibochaohua.draft.task.DraftCallback;
import com.sina.weibochaohua.draft.task.DraftOperation;
import com.sina.weibochaohua.draft.task.DraftTask;
import com.sina.weibochaohua.draft.unread.DraftUnreadNotifier;
import com.sina.weibochaohua.draft.error.FailResult;
import com.sina.weibochaohua.foundation.business.impl.EmptyResultCallback;

import java.util.List;

public class DraftModel {

    private DraftTask currentTask;
    private PageContext context;

    /**
     * Each static helper builds a short-lived model for one operation. Only loadDraftCount passes
     * a listener.
     */
    public static void markDraftUnread(PageContext context, DraftStruct bean){
        DraftModel model = new DraftModel(context);
        model.runDraftOperation(new DraftOperation(1, bean), null);
    }

    public static void markDraftSynced(PageContext context, DraftStruct bean){
        DraftModel model = new DraftModel(context);
        model.runDraftOperation(new DraftOperation(6, bean), null);
    }

    public static void deleteDraft(PageContext context, DraftStruct bean){
        DraftModel model = new DraftModel(context);
        model.runDraftOperation(new DraftOperation(2, bean), null);
    }

    public static void loadDraftCount(PageContext context, DraftCallback listener){
        DraftModel model = new DraftModel(context);
        model.runDraftOperation(new DraftOperation(5, null), listener);

    }

    /**
     * Reads the per-user unread state for the logged-in user, with an empty uid when logged out.
     * The value defaults to 0 when unset.
     */
    public static FailResult getDraftUnreadState(){
        String uid = "";
        if( LoginUtils.getCurrentUser() != null){
            uid = LoginUtils.getCurrentUser().getUid();
        }
        int state =KeyValueStore.getDefaultPreferences(AppBootstrap.getInstance().getAppContext().getSysContext()).getInt("draft_unread_sharepref_" + uid, 0);
        FailResult result = new FailResult(state, uid);
        return result;
    }

    public DraftModel(PageContext context){
        this.context = context;
    }

    public void runDraftOperation(final DraftOperation bean, final DraftCallback listener){
        // Types 1 to 4 and 6 produce a draft list. Type 5 produces only a count.
        switch(bean.type){
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            currentTask = new DraftTask<>(context, bean, new EmptyResultCallback<List<DraftStruct>>(){
                @Override
                public void onSuccess(List<DraftStruct> result) {
                    // Type 1 stores state 1 under the draft's own uid, not the logged-in user's
                    // uid.
                    if(bean.type == 1){
                        DraftStruct struct = null;
                        if(result != null && result.size() >= 1){
                            struct = result.get(0);
                        }
                        if(struct != null) {
                            KeyValueStore.getDefaultPreferences(AppBootstrap.getInstance().getAppContext().getSysContext()).putInt("draft_unread_sharepref_"+struct.getUid(), 1);
                        }

                    }else if(bean.type == 6){
                        FailResult failResult = getDraftUnreadState();
                        User loginUser = LoginUtils.getCurrentUser();
                        // Type 6 updates state only when the stored state belongs to the current
                        // user. It never overwrites state 1, setting 2 otherwise.
                        if(loginUser == null || failResult == null || !failResult.uid.equals(loginUser.getUid())){
                            return;
                        }
                        if(failResult.failCode != 1) {
                            DraftStruct struct = null;
                            if (result != null && result.size() >= 1) {
                                struct = result.get(0);
                            }
                            if (struct != null) {
                                KeyValueStore.getDefaultPreferences(AppBootstrap.getInstance().getAppContext().getSysContext()).putInt("draft_unread_sharepref_" + struct.getUid(), 2);
                            }
                        }
                    }
                    // Both the in-app broadcast and the unread notifier receive the operation
                    // type, so receivers can tell which change happened.
                    broadcastDraftChange(bean.type);
                    DraftUnreadNotifier.getInstance().onDraftChanged(bean.type);
                    if(listener != null) {
                        // Below version code 1020, drafts with an empty uid take the logged-in
                        // user's uid. This assumes a user is logged in.
                        if (VersionUtils.getVersionCode() < 1020 && result != null){
                            for(DraftStruct struct : result){
                                if(TextUtils.isEmpty(struct.getUid())){
                                    struct.setUid(LoginUtils.getCurrentUser().getUid());
                                }
                            }
                        }
                        if(result != null){
                            listener.onLoaded(result);
                        }else{
                            listener.onStart();
                        }
                    }
                }
                @Override
                public void onStart() {
                    if(listener != null) {
                        listener.onEnd();
                    }
                }
            });
            break;
            case 5:
                currentTask = new DraftTask<>(context, bean, new EmptyResultCallback<Integer>(){
                    @Override
                    public void onSuccess(Integer result) {
                        if(listener != null && result != null) {
                            listener.onCount(result.intValue());
                        }
                    }
                });
                break;
            default:
                break;
        }
        AsyncTaskManager.getInstance().execute(currentTask);
    }

    private void broadcastDraftChange(int type){
        Intent intent = new Intent();
        intent.setAction("draft_boardcast_action");
        intent.putExtra("draft_boardcast_extra", type);
        // Sent through the application context, so it reaches receivers registered by any live
        // draft page.
        context.getSysApplication().sendBroadcast(intent);
    }


    public static boolean isDraftUnreadId(String unreadId) {
        // Returns true only for the exact, non-empty id "draft".
        return !TextUtils.isEmpty(unreadId) && unreadId.equals("draft");
    }
}
