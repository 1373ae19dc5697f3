/*
 * Drives the draft box: it asks the model to run numbered draft operations, feeds the results into
 * the view, and handles the view's menu, edit and send actions. A send-manager client is connected
 * in the constructor and released in onDestroyView. A broadcast receiver registered in
 * onActivityCreated triggers reloads until onDestroyView unregisters it, so those two calls must
 * be paired. Every operation also notifies the unread tracker and resets the stored unread count
 * for the current user.
 */
package com.sina.weibochaohua.draft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.utils.KeyValueStore;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.composer.send.SendManagerClient;
import com.sina.weibochaohua.draft.task.DraftCallbackAdapter;
import com.sina.weibochaohua.draft.task.DraftOperation;
import com.sina.weibochaohua.draft.unread.DraftUnreadNotifier;
import com.sina.weibochaohua.draft.view.DraftView;
import com.sina.weibochaohua.foundation.business.base.BaseContext;
import com.sina.weibochaohua.foundation.widget.ActionSheetDialog;
import com.sina.weibochaohua.sdk.composer.ComposerLauncher;

import java.util.ArrayList;
import java.util.List;

public class DraftPresenter implements DraftContacts.Presenter {

    private PageContext context;
    private DraftView view;
    private DraftModel model;
    /**
     * Static, so all presenters share one list; each constructor clears it and adds the two menu
     * entries, and the menu listener relies on their positions 0 and 1.
     */
    private static final List<ActionSheetDialog.ActionSheetItem> menuItems = new ArrayList<>();
    private ActionSheetDialog actionMenu;
    /**
     * Connected on construction and disconnected in onDestroyView; sendDraft uses it in between.
     */
    private SendManagerClient draftSender;
    private DraftBroadcastReceiver receiver;

    public DraftPresenter(PageContext context, DraftView view, DraftModel model) {
        this.context = context;
        this.view = view;
        this.model = model;
        draftSender = new SendManagerClient();
        draftSender.connect(context);
        this.view.attachPresenter(this);
        menuItems.clear();
        menuItems.add(new ActionSheetDialog.ActionSheetItem("删除草稿"));
        menuItems.add(new ActionSheetDialog.ActionSheetItem("清空草稿箱"));
        receiver = new DraftBroadcastReceiver();
    }

    /**
     * Runs an operation type on the model with an optional draft; the callback clears the view on
     * start, then shows the loaded list, or the empty state when the list is null. Afterwards it
     * resets the unread counter stored under draft_unread_sharepref_ plus the user id, e.g.
     * draft_unread_sharepref_123 for uid 123, or the bare prefix when nobody is logged in.
     */
    public void runDraftOperation(int type, DraftStruct bean) {
        model.runDraftOperation(new DraftOperation(type, bean), new DraftCallbackAdapter(){
            @Override
            public void onLoaded(List<DraftStruct> drafts) {
                if (drafts != null) {
                    view.showDrafts(drafts);
                } else {
                    view.showEmpty();
                }
            }

            @Override
            public void onStart() {
                view.clearAll();
            }
        });
        DraftUnreadNotifier.getInstance().onDraftChanged(7);
        User loginUser = LoginUtils.getCurrentUser();
        String uID = "";
        if(loginUser != null) {
            uID = loginUser.getUid();
        }
        KeyValueStore.getDefaultPreferences(AppBootstrap.getInstance().getAppContext().getSysContext()).putInt("draft_unread_sharepref_" + uID, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        runDraftOperation(3, null);
        IntentFilter filter = new IntentFilter("draft_boardcast_action");
        // onDestroyView unregisters this receiver, so onActivityCreated must have run first;
        // Android throws when unregistering a receiver that was never registered.
        context.getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = this.view.createView();
        return view;
    }

    @Override
    public void onSaveState(Bundle outState) {

    }

    @Override
    public void onDestroyView() {
        if(draftSender != null) {
            draftSender.disconnect();
        }
        context.getActivity().unregisterReceiver(receiver);
    }

    @Override
    public BaseContext getBaseContext() {
        return (BaseContext) context;
    }

    @Override
    public void bindLifecycle(android.arch.lifecycle.LifecycleOwner lifecycleOwner) {

    }

    /**
     * Shows the delete menu for a draft. The dialog is kept in actionMenu while it exists, and
     * dismissing it clears the field, so the next call builds a fresh dialog whose listener is
     * bound to the new draft.
     */
    public void showDraftMenu(final DraftStruct bean) {
        if(actionMenu == null) {
            actionMenu = ActionSheetDialog.newBuilder(context.getSysContext())
                    .setItems(menuItems, new ActionSheetDialog.ActionSheetItemListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Position 0 runs operation 2 on this draft and removes it from the
                            // view; any other position runs operation 4 with no draft and calls
                            // removeDraft with null.
                            if (position == 0) {
                                runDraftOperation(2, bean);
                                view.removeDraft(bean);
                            } else {
                                runDraftOperation(4, null);
                                view.removeDraft((DraftStruct) null);
                            }
                            actionMenu.dismiss();
                        }
                    }).show();
            actionMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    actionMenu = null;
                }
            });
        } else {
            actionMenu.show();
        }
    }

    /**
     * Opens the composer with a Bundle rebuilt from the draft. It adds type-specific keys for
     * types 1, 2 and 3, then shared keys, then media keys only when the draft has a picture map,
     * and finally the draft id. A null draft does nothing, and a user must be logged in because
     * the screen name is read without a check.
     */
    public void editDraft(final DraftStruct bean) {
        if (bean != null) {
            Bundle data = new Bundle();
            int type = bean.getType();
            switch (type) {
                case 1:
                    data.putString("comment_blog_id", bean.getCommentId());
                    data.putString("comment_name", bean.getCommentName());
                    break;
                case 2:
                    data.putString("forward_blog_id", bean.getForwardId());
                    data.putString("forward_blog_title", bean.getForwardName());
                    data.putString("forward_blog_pic", bean.getForwardPic());
                    data.putString("forward_blog_content", bean.getForwardContent());
                    break;
                case 3:
                    data.putString("cid", bean.getCommentId());
                    data.putString("comment_blog_id", bean.getBlogId());
                    data.putString("hint", bean.getCommentName());
                    break;
            }
            data.putString("blog_id", bean.getSuperTopicId());
            data.putString("blog_content", bean.getContent());
            data.putString("navi_title", bean.getSuperTopicName());
            data.putString("subtitle", LoginUtils.getCurrentUser().getScreen_name());
            data.putInt("common_type", type);
            data.putInt("common_sync", bean.getSyncBlog());
            if (!TextUtils.isEmpty(bean.getPicMap())) {
                data.putString("common_pics", bean.getPicMap());
                data.putLong("common_video_during", bean.getVideoDuration());
                data.putInt("common_pic_type", bean.getMediaType());
                data.putString("common_media_local_id", bean.getMediaLocalId());
            }
            data.putInt("common_from", 1);
            data.putInt("draft_id", bean.getDraftID());
            ComposerLauncher.launchComposer(context, data);
        }

    }

    /**
     * Sends the draft through the send client according to its type, matched against constants
     * whose values are 0 to 3. Type 0 sends a post, 1 a comment, 2 a forward and 3 a reply
     * comment, and other types send nothing. In every case the draft is then removed from the view
     * and operation 2 runs on it.
     */
    public void sendDraft(DraftStruct bean){

        switch (bean.getType()) {
            case DraftStruct.DRAFT_MEDIA_NONE:
                draftSender.sendWeibo(bean.createDraft(), false, null, bean);
                break;
            case DraftStruct.ERROR_TYPE_DRAFT:
                draftSender.sendComment(bean.createDraft(), null, bean);
                break;

            case DraftStruct.DRAFT_MEDIA_GIF:
                draftSender.sendForward(bean.createDraft(), null, bean);
                break;

            case DraftStruct.DRAFT_MEDIA_VIDEO:
                draftSender.sendReplyComment(bean.createDraft(), null, bean);
                break;
            default:
                break;
        }
        view.removeDraft(bean);
        runDraftOperation(2, bean);
    }

    /**
     * Rebuilds the list when a draft_boardcast_action broadcast arrives with extra type 1, 2 or 6
     * while the activity exists and is not finishing; other types are ignored.
     */
    class DraftBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && intent.getAction().equals("draft_boardcast_action")) {
                if (DraftPresenter.this.context.getActivity() != null && !DraftPresenter.this.context.getActivity().isFinishing()) {
                    Bundle bundle = intent.getExtras();
                    int type = bundle.getInt("draft_boardcast_extra");
                    if (type == 1 || type == 6) {
                        runDraftOperation(3, null);
                    } else if (type == 2) {
                        runDraftOperation(3, null);
                    }
                }
            }
        }
    }
}
