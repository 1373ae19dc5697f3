/*
 * Drives the repost tab of a detail page. setRequestParams starts a background task that requests
 * one page of reposts, parses the response into a ForwardList and hands it back on the main
 * thread. deliverResult records the total, and onDataLoaded copies hot-list data into pageInfo and
 * merges the new reposts into the inherited items list according to the current page. The tab view
 * is told each time loading ends. Tapping an item builds a menu from the repost and the original
 * status, and the chosen label is matched against localized strings to launch composers, open a
 * profile, copy text, open a URL or load the repost's status.
 */
package com.sina.weibochaohua.feed.detail.forward;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibo.wcff.utils.PromptDialogHelper.MenuItem2;
import com.sina.weibo.wcff.utils.PromptDialogHelper.MenuItemClickListener;
import com.sina.weibo.wcff.utils.PromptDialogHelper.PromptDialogBuilder;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.BaseDetailPresenter;
import com.sina.weibochaohua.feed.detail.DetailContract;
import com.sina.weibochaohua.feed.detail.DetailWeiboContract;
import com.sina.weibochaohua.feed.detail.model.ForwardList;
import com.sina.weibochaohua.foundation.utils.NullSafety;
import com.sina.weibochaohua.sdk.composer.ComposerLauncher;
import com.sina.weibochaohua.sdk.models.ForwardListItem;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.Navigator;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class ForwardListPresenter extends BaseDetailPresenter<ForwardListItem> {

    /**
     * Latest load task; each setRequestParams replaces it, and setLoadingMore and hasMore act only
     * on that one.
     */
    private ForwardListTask loadTask;

    public ForwardListPresenter(Context context, DetailContract.TabDetailView view,
            DetailWeiboContract.DetailPresenterContract parentPresenter) {
        super(context, view, parentPresenter);
    }

    @Override
    public void setRequestParams(DetailContract.RequestHolder.RequestParams requestParams) {
        super.setRequestParams(requestParams);
        loadTask = new ForwardListTask(requestParams);
        loadTask.setmPriority(AsyncUtils.Priority.MAX_PRIORITY);
        AsyncTaskManager.getInstance().execute(loadTask);
    }

    public boolean isFirstTab() {
        return view2.getCurrentTab() == 0;
    }

    @Override
    public void setLoadingMore(boolean interrupt) {
        // Cancels the current load task, passing the interrupt flag on; does nothing before the
        // first setRequestParams.
        if (loadTask != null)
            loadTask.cancel(interrupt);
    }

    @Override
    public boolean hasMore() {
        // Returns true while the load task is running, rather than a count of remaining pages.
        return isTaskRunning(loadTask);
    }

    @Override
    public List<ForwardListItem> getItems() {
        return items;
    }

    @Override
    public void setItems(List<ForwardListItem> result) {
        if (result != null && !result.isEmpty()) {
            if (items.isEmpty()) {
                items.addAll(result);
            } else {
                loop0: for (ForwardListItem b1 : result) {
                    for (ForwardListItem b2 : items) {
                        if (b1.mForwardId.equals(b2.mForwardId))
                            continue loop0;
                    }
                    items.add(b1);
                }
            }
        }
    }

    public void applyHotInfo(Object obj) {
        // obj must be a non-null ForwardList; its hot count, total, size and description fields
        // are copied onto pageInfo.
        NullSafety.requireNonNull(obj);
        ForwardList forwardList = (ForwardList) obj;
        // 热度信息
        pageInfo.setCount(forwardList.mHotNum);
        pageInfo.setHotTotalNum(forwardList.mHotTotalNum);
        pageInfo.setHotSize(forwardList.mHotSize);
        pageInfo.setHotDescTitle(forwardList.hot_desc_title);
        pageInfo.setHotDesc(forwardList.hot_desc);
    }

    public void onDataLoaded(Object result, Throwable error) {
        // If items is empty, it takes the whole page. A non-empty page replaces items on page 1
        // and is deduplicated through setItems on later pages. An empty page clears items on page
        // 1; on a later page it steps the counter back, so an empty page 3 sets the current page
        // to 2. A null result or null list leaves items alone, and the tab is notified in every
        // case.
        ForwardList forwardList = (ForwardList) result;
        if (forwardList != null) {
            applyHotInfo(result);
            if (forwardList.mForwardList != null) {
                if (items.isEmpty()) {
                    items.addAll(forwardList.mForwardList);
                } else if (!forwardList.mForwardList.isEmpty()) {
                    if (page == 1) {
                        items.clear();
                        items.addAll(forwardList.mForwardList);
                    } else {
                        setItems(forwardList.mForwardList);
                    }
                } else {
                    if (page == 1)
                        items.clear();

                    if (page > 1) {
                        setCurrentPage(--page);
                    }
                }
            }
        }
        view2.onTabLoaded(0, result, error);
    }

    /**
     * Opens the item menu for the row at position; blog is the original status and must be
     * non-null.
     */
    @Override
    public void bindItem(final int position, final View convertView, Status blog) {
        // the menu always show ori feed.
        NullSafety.requireNonNull(blog);
        showItemMenu(position, blog, convertView);
    }

    private void showItemMenu(final int position, final Status blog, final View anchorView) {
        // position indexes items directly, so it must lie within the current list; the item is
        // reported to the view as selected before the dialog opens.
        final ForwardListItem selectedItem = items.get(position);
        view2.setSeletecedItem(selectedItem);
        List<MenuItem2> menus = buildMenuItems(selectedItem, blog);
        // Only onMenuItemClick acts: it passes the clicked label text to handleMenuAction.
        MenuItemClickListener listener = new MenuItemClickListener() {

            @Override
            public void onMenuItemClick(MenuItem2 menuData, View itemView) {
                String menu = menuData.text;
                handleMenuAction(selectedItem, blog, menu, anchorView);
            }

            @Override
            public void onChoiceClick(String text, View itemView) {
            }

        };

        PromptDialogBuilder builder = PromptDialogBuilder.createMenuDialog(activity, listener);
        builder.setMenus(menus.toArray(new MenuItem2[0]));
        builder.show();
    }

    /**
     * Menu order: the original status always comes first, then forward and comment unless the
     * status forbids forwarding, the user profile only in read mode 2, and copy. Last comes one
     * entry per URL found in the repost text, so text with two links adds two entries.
     */
    protected List<MenuItem2> buildMenuItems(final ForwardListItem selectedItem, final Status blog) {

        Resources res = activity.getResources();
        List<MenuItem2> menus = new ArrayList<MenuItem2>();
        LoginUtils.isTypeTwoAccount();

        menus.add(MenuItem2.createItem(res.getString(R.string.detaileweibo_itemmenu_ori_mblog)));
        if (!blog.isForwardForbidden()) {
            menus.add(MenuItem2.createItem(res.getString(R.string.itemmenu_forward)));
            menus.add(MenuItem2.createItem(res.getString(R.string.itemmenu_comment)));
        }
        if (parentPresenter.getReadMode() == 2) {
            menus.add(MenuItem2.createItem(res.getString(R.string.itemmenu_userinfo)));
        }

        menus.add(MenuItem2.createItem(res.getString(R.string.copy)));
        if (selectedItem != null) {
            Matcher m = WeiboUtils.getUrlPattern().matcher(selectedItem.mForwardContent);
            while (m.find()) {
                String url = m.group();
                menus.add(MenuItem2.createItem(url));
            }
        }
        return menus;
    }

    /**
     * Actions are told apart by comparing the clicked label with localized strings, so two entries
     * with the same text cannot both be reached. The branches for profile and copy do nothing
     * when the repost has no user info.
     */
    private void handleMenuAction(ForwardListItem selectedItem, Status blog, String menu, View anchorView) {
        final Resources res = activity.getResources();
        if (menu.equals(res.getString(R.string.itemmenu_comment))) { // 评论
            if (selectedItem.mForwardUserInfo != null) {
                // The comment and forward composers also open only when the repost has user info.
                ComposerLauncher.launchCommentComposer((ContextDelegate) activity, blog, selectedItem);
            }
        } else if (menu.equals(res.getString(R.string.itemmenu_forward))) {// 转发
            if (selectedItem.mForwardUserInfo != null) {
                // 转发微博
                ComposerLauncher.launchForwardCommentComposer((PageContext) activity, blog, selectedItem);

            }
        } else if (menu.equals(res.getString(R.string.itemmenu_userinfo))) {// 用户资料
            if (selectedItem.mForwardUserInfo != null) {
                Navigator.openUserById(activity, selectedItem.mForwardUserInfo.getId());
            }
        } else if (menu.equals(res.getString(R.string.copy))) {// 复制
            if (selectedItem.mForwardUserInfo != null) {
                String name = selectedItem.mForwardUserInfo.getScreenName();
                String copyText = "@" + name + ": " + selectedItem.mForwardContent;
                parentPresenter.copyToClipboard(copyText, parentPresenter.getCards());
            }
        } else if (WeiboUtils.getUrlPattern().matcher(menu).matches()) {// URL
            SchemeHelper.openScheme(activity, menu);
        } else if (menu.equals(res.getString(R.string.report_weibo_title))) { // 举报
        } else if (menu.equals(res.getString(R.string.detaileweibo_itemmenu_ori_mblog))) {
            ((DetailWeiboContract.DetailPresenterContract) parentPresenter).loadStatus(selectedItem.mForwardId, "next");
        } else if (menu.equals(res.getString(R.string.delete_comment))) {
            activity.showDialog(1007);
        }
    }

    /**
     * One load: onPreExecute shows the loading state on tab 0, doInBackground fetches, and
     * onPostExecute delivers. The error field is written on the background thread and read in
     * deliverResult.
     */
    private class ForwardListTask extends ExtendedAsyncTask {
        private DetailContract.RequestHolder.RequestParams params;
        private Throwable error;

        public ForwardListTask(DetailContract.RequestHolder.RequestParams params) {
            super();
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            view2.showTabLoading(0);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchForwardList((Integer[])objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            deliverResult((ForwardList) o);
        }

        protected ForwardList fetchForwardList(Integer... params) {
            ForwardList result;
            // Any Throwable, including a parse failure, is kept in error and turns into a null
            // result.
            try {
                String path = "/status/repost/timeline";

                NetworkManager netWorkManager = AppBootstrap.getInstance().getService(NetworkManager.class);

                Bundle args = new Bundle();
                args.putString("id", this.params.sourceId);
                // Pages hold a fixed 20 reposts; the page number and source id come from the
                // request params.
                args.putInt("page", this.params.page);
                args.putInt("pagesize", 20);
                args.putString("has_member", "1");

                // The request is tied to the activity through a FallbackPageContext, so activity
                // must be a BaseActivity; a failed cast is caught below like any other error.
                RequestImpl request = new RequestImpl.RequestBuilder(new FallbackPageContext(
                        (BaseActivity) activity)).resetRequestType().addParams(args)
                        .setUrl("https://chaohua.weibo.cn" + path).build();
                Response response = netWorkManager.execute(request);
                // The ForwardList constructor parses the response message.
                result = new ForwardList(response.getMessage());
            } catch (Throwable e) {
                error = e;
                result = null;
            }

            return result;
        }

        @Override
        protected void onCancelled() {
            // Cancellation is reported to the view and to the completion listener only when the
            // first tab is selected.
            if (isFirstTab()) {
                view2.onLoadFailed();
                if(completeListener != null)
                    completeListener.onComplete();
            }
        }

        protected void deliverResult(ForwardList result) {
            // total is updated only on success; onDataLoaded runs either way, and a null result
            // additionally reports the stored error.
            if (result != null) {
                total = result.getTotalNum();
            }
            onDataLoaded(result, error);
            if (result == null) {
                notifyError(error, activity, false);
            }
        }
    }
}
