/*
 * Drives a screen that lists the replies under one root comment. The root comment sits in a
 * header, and the list adds a loading header, pull-down refresh, a load-more footer, a bottom
 * reply bar and an error page laid over the content. `setPresenter` must run before any list
 * callback, because it installs the weak presenter proxy and the adapter that every later call
 * reads. Loads start through `requestTab` on the single tab 1, with page argument 1 for a reload
 * and 2 for the next page. Each result comes back through `onTabLoaded`, which binds the root
 * comment, sets the title once, picks the normal or error state, rebuilds the adapter and scrolls
 * to a pending anchor comment.
 */
package com.sina.weibochaohua.feed.detail.comment.view;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.DetailItemViewFactory;
import com.sina.weibochaohua.feed.detail.comment.CommentContract;
import com.sina.weibochaohua.feed.detail.comment.presenter.CommentListPresenter;
import com.sina.weibochaohua.feed.detail.comment.model.CommentItem;
import com.sina.weibochaohua.feed.detail.comment.ui.BackgroundHolder;
import com.sina.weibochaohua.feed.detail.helper.DetailRouter;
import com.sina.weibochaohua.feed.detail.helper.ListScrollDispatcher;
import com.sina.weibochaohua.feed.detail.helper.WeakPresenterProxy;
import com.sina.weibochaohua.feed.detail.model.CommentListBuilder;
import com.sina.weibochaohua.feed.detail.view.FeedUnreadFlagSubView;
import com.sina.weibochaohua.foundation.utils.NullSafety;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.foundation.view.PullDownView;
import com.sina.weibochaohua.sdk.composer.ComposerLauncher;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.view.CommonLoadMoreImageView;
import com.sina.weibochaohua.sdk.view.EmptyGuideCommonView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SubCommentView implements AbsListView.OnScrollListener,
    AdapterView.OnItemClickListener, CommentContract.CommentView,
    PullDownView.UpdateHandle {

  private Handler handler;
  private ListView listView;
  private CommentContract.CommentPresenter presenter;
  private CommonLoadMoreImageView loadMoreView;
  /**
   * Set in `onScroll` when the last row is visible and the list is taller than the screen. It is
   * consumed in `onScrollStateChanged` when scrolling goes idle, which asks for the next page.
   */
  private boolean atListBottom;
  private View emptyView;
  /**
   * Host activity, used for strings, building item views, login prompts, routing and finishing the
   * screen.
   */
  private BaseActivity activity2;
  private ThemeManager resourceManager;
  /**
   * Read mode handed to the head view. It starts at 0 and `setReadMode` can change it later.
   */
  private int headMode;
  private ViewGroup rootView;
  private Dialog loadingDialog;
  /**
   * Only stored and returned through `setSeletecedItem` and `getSelectedItem`.
   */
  private Object selectedItem;
  /**
   * Created lazily by `ensureErrorPage` and added to `rootView`. `hideErrorPage` sets it back to
   * null.
   */
  private EmptyGuideCommonView errorPage;
  private SubCommentHeadView headView;
  private CommentAdapter adapter;
  /**
   * Filled from the launching intent's "root_comment_from" extra, if an intent is present.
   */
  private String rootCommentFrom;
  /**
   * Becomes true once a root comment has been bound to the head view. After that, a failed load no
   * longer replaces the screen with the full error page.
   */
  private boolean floorCommentLoaded;
  /**
   * Makes sure the title is set at most once, on the first load that returns data while a title
   * callback is registered.
   */
  private boolean titleSet;
  private TitleListener titleCallback;
  // 滚动偏移比例（屏幕高度 ÷ 4）
  private int scrollOffset;

  private PullDownView pullDownView;
  /**
   * Content view of the loading header. Its visibility doubles as the "first load in progress"
   * signal that `getView` and `showEmptyPrompt` read.
   */
  private View loadingRoot;
  private View loadingHeaderView;
  private RelativeLayout bottomBar;
  private Throwable lastError;

  /**
   * Holds a snapshot of the presenter's items for the current tab, rebuilt on every
   * `notifyDataSetChanged`. After the comment rows comes one extra row: the empty or error view
   * when the list is empty, otherwise the load-more footer.
   */
  private class CommentAdapter extends BaseAdapter {
    private Throwable error;
    private final List<CommentItem> items = new ArrayList<>();

    /**
     * Error shown by the empty row. `onTabLoaded` sets it on every load, so a successful load
     * passes null and clears an earlier error.
     */
    private void setError(Throwable thr) {
      error = thr;
    }

    /**
     * Example: with 10 items and more pages left, it returns 11 and row 10 is the footer. On the
     * last page it returns 10. With no items it returns 1.
     */
    public int getCount() {
      // 没加载过
      if (presenter.getAdapter(getCurrentTab()).hasMore()
          && presenter.getAdapter(getCurrentTab()).getPage() == 1
          && getCommentList(getCurrentTab()).isEmpty() && !items.isEmpty()) {
        // Reports a single row while the presenter's list is empty on page 1 with more pages left,
        // even though the snapshot still holds items from an earlier rebuild.
        return 1;
      }

      // Empty adapter still yields one row so the empty or error view can render; when the tab
      // reports isLastPage no footer row is appended, otherwise one is.
      return items.isEmpty() ? 1
          : presenter.getAdapter(getCurrentTab()).isLastPage() ? items.size() : items.size() + 1;
    }

    /**
     * Valid only for positions below `items.size()`. `getView` builds the extra trailing row
     * without calling this.
     */
    public Object getItem(int position) {
      return items.get(position);
    }

    public long getItemId(int position) {
      return position;
    }

    /**
     * `type` selects the kind of view `DetailItemViewFactory` builds, and the factory may reuse
     * `recycledView`. `isLast` is true only for the final item of the last page.
     */
    private DetailItemViewFactory.ItemData buildItemData(int position, int type, View recycledView,
                                                         boolean isLast) {
      DetailItemViewFactory.ItemData itemData = new DetailItemViewFactory.ItemData();
      itemData.type = type;
      itemData.recycledView = recycledView;
      itemData.data = items.get(position);
      itemData.style = 3;
      itemData.isLast = isLast;
      itemData.status = presenter.getStatus();
      return itemData;
    }

    /**
     * Rows below the item count are built from their `CommentItem` type, mapped to factory types
     * 0→5, 1→6, 2→7, 4→8 and 5→10. Other types fall through and return null. The row at the item
     * count is the empty/error view or the footer.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
      final int size = items.size();
      View result = null;
      if (position == size + 1) {
        updateLoadMore();
        result = loadMoreView;
      } else if (position == size) {
        if (getCommentList(getCurrentTab()).isEmpty()) {
          result = emptyView;
          if (error == null) {
            // While the loading header is visible, the empty view is hidden so the "no reply"
            // prompt does not flash during the first load.
            if (loadingRoot.getVisibility() == View.VISIBLE) {
              result.setVisibility(View.GONE);
            } else {
              showEmptyPrompt(activity2.getString(R.string.subcomment_no_reply), false);
            }
          } else {
            showError(error);
          }
        } else {
          updateLoadMore();
          result = loadMoreView;
        }
      } else {
        CommentItem floorComment = (CommentItem) getItem(position);
        switch (floorComment.getType()) {
          case 0:
            result = DetailItemViewFactory.createItemView(activity2, buildItemData(position,
                5, convertView,
                position == size - 1 && presenter.getAdapter(getCurrentTab()).isLastPage()));
            break;
          case 1: // it's child comment
            result = DetailItemViewFactory.createItemView(activity2, buildItemData(position,
                6, convertView, position == size - 1
                    && presenter.getAdapter(getCurrentTab()).isLastPage()));
            // Only the final child comment row gets the selector background.
            if (position == size - 1) {
              ((SubCommentItemView) result)
                  .setItemBackgroundResource(R.drawable.child_floor_comment_bg_selector);
            }
            // Captured per row so the like click acts on this row's comment. Users who are not the
            // required account type are sent to login instead.
            final CommentItem subData = items.get(position);
            ((SubCommentItemView) result).setLikeListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (!LoginUtils.isTypeTwoAccount()) {
                  LoginUtils.launchLogin(activity2);
                } else {
                  presenter.likeComment(subData.getComment());
                }
              }
            });
            final int commentPosition = position;
            final View commentView = result;
            ((SubCommentItemView) result).setCommentListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (presenter.getAdapter(getCurrentTab()) instanceof CommentListPresenter) {
                  Status status = presenter.getStatus();
                  if (status != null) {
                    ((CommentListPresenter) presenter.getAdapter(getCurrentTab()))
                        .onItemLongClick(commentPosition, status, commentView);
                  }
                }
              }
            });
            break;
          case 2:
            result = DetailItemViewFactory.createItemView(activity2, buildItemData(position,
                7, convertView, position == size - 1
                    && presenter.getAdapter(getCurrentTab()).isLastPage()));
            break;
          case 4: // 显示筛选tab
            result = DetailItemViewFactory.createItemView(activity2, buildItemData(position,
                8, convertView, position == size
                    - 1 && presenter.getAdapter(getCurrentTab()).isLastPage()));
            FloorCommentHeaderView view = (FloorCommentHeaderView) result;
            view.setOnFilterSelectedListener(
                (CommentListPresenter) presenter.getAdapter(getCurrentTab()));
            // The filter header is shown when there is no type-5 item or it sits at index 2 or
            // later. For example, `latestTopIndex` 0 or 1 hides it.
            view.setHeaderShown(latestTopIndex == -1 || latestTopIndex > 1);
            break;
          case 5:
            // The unread flag is hidden only when the type-5 item sits at index 1.
            result = DetailItemViewFactory.createItemView(activity2, buildItemData(position,
                10, convertView, position == size - 1
                    && presenter.getAdapter(getCurrentTab()).isLastPage()));
            ((FeedUnreadFlagSubView) result).setFlagHidden(latestTopIndex == 1);
            break;
          default:
            break;
        }
      }
      return result;
    }

    /**
     * Index in `items` of the last type-5 entry, or -1 when there is none. `rebuildItems`
     * recomputes it.
     */
    private int latestTopIndex;

    /**
     * Rebuilds before calling super, so the `getCount` and `getView` calls that the list triggers
     * see the fresh snapshot.
     */
    @Override
    public void notifyDataSetChanged() {
      rebuildItems();
      super.notifyDataSetChanged();
    }

    /**
     * Copies every item in order, and a later type-5 item overwrites an earlier index. For types
     * [0,5,1,5] the result is 3.
     */
    private void rebuildItems() {
      items.clear();
      latestTopIndex = -1;
      List<CommentItem> commentItems = getCommentList(getCurrentTab());
      for (int i = 0; i < commentItems.size(); i++) {
        final CommentItem obj = commentItems.get(i);
        items.add(obj);
        if (obj.getType() == 5) {
          latestTopIndex = i;
        }
      }
    }
  }

  /**
   * Casts and delegates. An object that is not a `CommentPresenter` raises `ClassCastException`.
   */
  @Override
  public void setPresenter(Object presenter) {
    setPresenter((CommentContract.CommentPresenter) presenter);
  }

  /**
   * Both list headers are added here, before `setPresenter` attaches the adapter. The intent is
   * read first so the extra is available before any view work.
   */
  public SubCommentView(BaseActivity activity, View root) {
    handler = new Handler(Looper.getMainLooper());
    headMode = 0;
    atListBottom = false;
    titleSet = false;
    rootView = (ViewGroup) root;
    resourceManager = ThemeManager.getDefaultInstance();
    activity2 = activity;
    readIntent(activity2.getIntent());
    listView = (ListView) root.findViewById(R.id.list_comment);
    // Inflated against the list without attaching, so the header gets the list's layout params.
    View headRootView = LayoutInflater.from(root.getContext())
        .inflate(R.layout.sub_comment_head, listView, false);
    listView.addHeaderView(headRootView);
    headView = new SubCommentHeadView(headRootView, new HeadActionListener());
    headView.setReadMode(headMode);
    loadingHeaderView = LayoutInflater.from(activity2)
        .inflate(R.layout.detail_header_loading_item, null);
    loadingRoot = loadingHeaderView.findViewById(R.id.detail_header_loading_root);
    listView.addHeaderView(loadingHeaderView);
    listView.setOnItemClickListener(this);
    listView.setOnScrollListener(this);
    pullDownView = (PullDownView) root.findViewById(R.id.pulldownview);
    pullDownView.setUpdateHandle(this);
    bottomBar = (RelativeLayout) root.findViewById(R.id.bottom_bar);
    // Opens the reply composer only for a logged-in user once the status, its user and the root
    // comment are present. If commenting is forbidden, it shows the status's prompt as a toast
    // when there is one. A tap with no logged-in user does nothing.
    bottomBar.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (LoginUtils.getCurrentUser() != null) {
          Status status = presenter.getStatus();
          if (status == null || status.getUser() == null || presenter.getRootComment() == null) {
            return;
          }
          if (status != null && status.isCommentForbidden()) {
            if (!TextUtils.isEmpty(status.getCommentDisablePrompt())) {
              ToastUtils.showLong(status.getCommentDisablePrompt());
            }
          } else {
            ComposerLauncher
                .launchReplyComposer(activity2, status, presenter.getRootComment());
          }
        }
      }
    });
    loadMoreView = new CommonLoadMoreImageView(activity2);
    // Built with only a type and no data. The same view is reused as the empty row each time the
    // list is empty.
    DetailItemViewFactory.ItemData itemData = new DetailItemViewFactory.ItemData();
    itemData.type = 4;
    emptyView = DetailItemViewFactory.createItemView(activity2, itemData);
    // For example, a screen height of 1920 px gives 480, the distance from the top where
    // `scrollToComment` places the target row.
    scrollOffset = WeiboUtils.getScreenHeight(activity2) / 4;
  }

  /**
   * Each call wraps the presenter in a weak proxy and installs a new adapter, replacing any
   * earlier one.
   */
  public void setPresenter(CommentContract.CommentPresenter presenter) {
    NullSafety.requireNonNull(presenter);
    this.presenter = new WeakPresenterProxy<CommentContract.CommentPresenter>()
        .createProxy(presenter);
    adapter = new CommentAdapter();
    listView.setAdapter(adapter);
  }

  @Override
  public void setTitleListener(TitleListener callback) {
    titleCallback = callback;
  }

  @Override
  public void refreshList() {
    // Resets the backgrounds to white before the pull-down view and head view re-apply their
    // themes.
    rootView.setBackgroundColor(Color.WHITE);
    pullDownView.applyTheme();
    loadingRoot.setBackgroundColor(Color.WHITE);
    headView.applyTheme();
  }

  @Override
  public void setReadMode(int readMode) {
    // Stored as well, so the mode stays available after being forwarded to the head view.
    headMode = readMode;
    if (headView != null) {
      headView.setReadMode(readMode);
    }
  }

  @Override
  public void setLoadingVisible(boolean visible) {
    if (visible) {
      showLoading();
    } else {
      dismissLoadingDialog();
    }
  }

  @Override
  public void setDeleteOptionShown(boolean shown) {
    // Shows or hides the whole root view. `INVISIBLE` keeps its layout space.
    rootView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * Binds the root comment into the head view and records that it has loaded. See
   * `floorCommentLoaded`.
   */
  public void addFloorComment(JsonComment data) {
    NullSafety.requireNonNull(data);
    if (data != null) {
      headView.bind(data, true);
      floorCommentLoaded = true;
    }
  }

  private void loadFirstTab() {
    loadTab(1);
  }

  private void readIntent(Intent intent) {
    if (intent != null) {
      rootCommentFrom = intent.getStringExtra("root_comment_from");
    }
  }

  private void showLoading() {
    // A new dialog is created on each call, overwriting any earlier reference.
    loadingDialog = WeiboUtils.createLoadingDialog(R.string.loadinfo, activity2, 0);
    loadingDialog.show();
  }

  /**
   * The dialog reference is cleared only when it was showing. An `IllegalArgumentException` from
   * dismiss is swallowed, which covers a dialog whose window is no longer attached.
   */
  private void dismissLoadingDialog() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      try {
        loadingDialog.dismiss();
      } catch (IllegalArgumentException e) {
      }
      loadingDialog = null;
    }
  }

  /**
   * Turns the error's root cause into user text and shows it on the empty row, marked as an
   * exception.
   */
  private void showError(Throwable err) {
    if (null != err) {
      showEmptyPrompt(WeiboUtils.getErrorText(activity2.getApplicationContext(),
          WeiboUtils.getRootCause(err)), true);
    }
  }

  private void showEmptyPrompt(String prompt, boolean isException) {
    Resources res = activity2.getResources();
    TextView tvPrompt = (TextView) emptyView.findViewById(R.id.tvEmptyGuidePrompt);
    // A prompt that starts with the bad-network text has that prefix swapped for its UI variant.
    // It then re-applies the loading-header state so the header and empty view agree.
    if (prompt.startsWith(res.getString(R.string.empty_prompt_bad_network))) {
      prompt = prompt.replace(res.getString(R.string.empty_prompt_bad_network),
          res.getString(R.string.empty_prompt_bad_network_ui));
    }
    tvPrompt.setText(prompt);
    tvPrompt.setTextColor(resourceManager.getColor(R.color.empty_view_text_color));
    emptyView.setVisibility(View.VISIBLE);
    if (loadingRoot != null) {
      setLoadingHeader(loadingRoot.getVisibility() == View.VISIBLE);
    }
  }

  /**
   * Assumes the presenter's adapter for the tab is a `CommentListPresenter`. Any other type raises
   * `ClassCastException`.
   */
  public List<CommentItem> getCommentList(int tab) {
    return ((CommentListPresenter) presenter.getAdapter(tab)).getItems();
  }

  public void loadTab(int tab) {
    // Page argument 1 reloads from the first page. `loadMore` passes 2 for the next page.
    presenter.requestTab(tab, 1);
  }

  @Override
  public int getCurrentTab() {
    // The screen has only tab 1, and every tab-keyed call here passes this value.
    return 1;
  }

  @Override
  public void onTabLoaded(int tab, Object data, Throwable error) {
    // Runs for success and failure alike: hide the loading header and dialog, end the pull-down
    // refresh with its time, then update content.
    setLoadingHeader(false);
    bottomBar.setVisibility(View.VISIBLE);
    boolean emptyshow = false;
    if (pullDownView != null) {
      pullDownView.endUpdate(new Date());
    }
    // With no data, the adapter refreshes with the stored error, if any, and the footer returns to
    // normal mode.
    if (data == null) {
      if (lastError != null) {
        adapter.setError(lastError);
      }
      adapter.notifyDataSetChanged();
      loadMoreView.setNormalMode();
    }
    setLoadingVisible(false);
    if (data != null) {
      CommentListBuilder builder = (CommentListBuilder) data;
      JsonComment info = builder.getRootComment();
      // The root comment borrows the builder's status when it arrives without one.
      if (info != null && info.status == null) {
        info.status = ((CommentListBuilder) data).getStatus();
      }
      if (info != null) {
        addFloorComment(info);
        if (info.isReplyDisable()) {
          bottomBar.setVisibility(View.GONE);
        } else {
          bottomBar.setVisibility(View.VISIBLE);
        }
      }
      // The title resource is formatted with the builder's total count. `titleSet` turns true even
      // when the root comment is missing, so later loads never set a title.
      if (titleCallback != null && !titleSet) {
        if (info != null) {
          setTitle(String.format(activity2.getResources().getString(R.string.sub_comment_title),
              builder.getTotalNumber()));
        }
        titleSet = true;
      }

    }
    if (data != null) {
      CommentListBuilder builder = (CommentListBuilder) data;
      // State 1 (blog deleted) and state 2 (comment deleted) replace the list with a message page.
      // Other codes keep the list.
      int state = builder.getStateCode();
      switch (state) {
        case 1:
          showErrorMessage(activity2.getString(R.string.msg_blog_deleted));
          emptyshow = true;
          break;
        case 2:
          showErrorMessage(activity2.getString(R.string.msg_comment_deleted));
          emptyshow = true;
          break;
      }
    } else if (error != null) {
      // A failure shows the full-screen error page with a retry only if no root comment has loaded
      // yet. Its retry puts the page in loading mode and reloads tab 1.
      if (!floorCommentLoaded) {
        String err = WeiboUtils.getErrorText(activity2, WeiboUtils.getRootCause(error));
        showErrorPage(err, new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            errorPage.setLoadingMode();
            loadTab(1);
          }
        });
        emptyshow = true;
      }
    }
    // The error page is hidden only when this load did not just show a message or error page.
    if (!emptyshow) {
      hideErrorPage();
    }
    setDeleteOptionShown(true);
    loadMoreView.setNormalMode();
    // Passes the load's error, or null to clear an earlier one, before the adapter rebuilds.
    adapter.setError(error);
    adapter.notifyDataSetChanged();
    if (!emptyshow) {
      // The anchor is consumed once and scrolled to only when the list content is shown.
      if (presenter.consumeAnchor()) {
        scrollToComment(presenter.getAnchorId());
      }
    }
  }

  private void setTitle(String title) {
    titleCallback.setTitle(title);
  }

  /**
   * The footer hides on the last page and is visible otherwise.
   */
  private void updateLoadMore() {
    if (presenter.getAdapter(getCurrentTab()).isLastPage()) {
      loadMoreView.setVisibility(View.GONE);
    } else {
      loadMoreView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void showTabLoading(int tab) {

  }

  public void onDataChanged() {
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onLoadFailed() {

  }

  /**
   * Searches the current list for the first comment with the given id. If none matches, nothing
   * happens. For example, index 3 with 2 list headers selects position 5, placed `scrollOffset` px
   * from the top, and the comment is highlighted 400 ms later.
   */
  public void scrollToComment(String commentId) {
    NullSafety.requireNonNull(commentId);
    int index = 0;
    for (Object obj : getCommentList(getCurrentTab())) {
      if (obj instanceof CommentItem) {
        final CommentItem data = (CommentItem) obj;
        if (data.getComment() != null && data.getComment().getId().equals(commentId)) {
          final int finalPosition = index;
          // Posted so it runs after the pending layout. The size check guards against the list
          // shrinking before it runs.
          listView.post(new Runnable() {
            @Override
            public void run() {
              if (getCommentList(getCurrentTab()).isEmpty()
                  || finalPosition >= getCommentList(getCurrentTab()).size()) {
                return;
              }
              listView.setSelectionFromTop(finalPosition + listView.getHeaderViewsCount(),
                  scrollOffset);
              handler.postDelayed(new Runnable() {
                public void run() {
                  highlightComment(data.getComment());
                }
              }, 400);
            }
          });
          return;
        }
      }
      index++;
    }
  }

  /**
   * Only visible children are checked, matched by comment id. Rows scrolled off screen are not
   * highlighted.
   */
  private void highlightComment(JsonComment comment) {
    NullSafety.requireNonNull(comment);
    for (int i = 0; i < listView.getChildCount(); i++) {
      if (listView.getChildAt(i) instanceof BackgroundHolder<?>) {
        BackgroundHolder<JsonComment> itemView = (BackgroundHolder<JsonComment>) listView
            .getChildAt(i);
        if (itemView.getData() == null) {
          continue;
        }
        if (comment.getId().equals(itemView.getData().getId())) {
          if (itemView.isHighlighted()) {
            itemView.setBackgroundDrawable2(ThemeManager.getDefaultInstance()
                .getDrawable(R.drawable.sub_comment_item_highlight));
          } else {
            itemView.setBackgroundDrawable2(ThemeManager.getDefaultInstance()
                .getDrawable(R.drawable.sub_comment_item_highlight));
          }
        }
      }
    }
  }

  @Override
  public void onUpdate() {
    // Pull-down refresh reloads tab 1 from its first page.
    loadFirstTab();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // A tap on a header or on an empty list reloads the first page. A tap on the footer loads
    // more. Any other tap binds the item at the header-adjusted position; for example, position 4
    // with 2 headers is item 2. Binding happens only once a status has loaded.
    if (position - listView.getHeaderViewsCount() < 0 || getCommentList(getCurrentTab())
        .isEmpty()) {
      loadFirstTab();
    } else {
      if (loadMoreView == view) {
        loadMore();
      } else {
        int itemPos = position - listView.getHeaderViewsCount();
        CommentListPresenter fp = (CommentListPresenter) presenter
            .getAdapter(getCurrentTab());
        Status status = presenter.getStatus();
        if (status != null) {
          fp.bindItem(itemPos, view, status);
        }
      }
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                       int totalItemCount) {
    ListScrollDispatcher.dispatchScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    if (headView != null) {
      headView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
    // Example: first 20, visible 5, total 25 marks the bottom. First 0, visible 5, total 5 does
    // not, because the list fits on screen.
    if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0
        && totalItemCount > visibleItemCount) {
      atListBottom = true;
    } else {
      atListBottom = false;
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    ListScrollDispatcher.dispatchScrollStateChanged(view, scrollState);
    if (headView != null) {
      headView.onScrollStateChanged(view, scrollState);
    }
    if (!getCommentList(getCurrentTab()).isEmpty()) {
      // Resetting the flag makes each settle at the bottom ask for at most one page. Nothing is
      // asked for while the list is empty.
      if (scrollState == SCROLL_STATE_IDLE && atListBottom) {
        atListBottom = false;
        loadMore();
      }
    }
  }

  private void loadMore() {
    // isLastPage true means no further pages, so nothing is requested and the footer stays as is.
    if (!presenter.getAdapter(getCurrentTab()).isLastPage()) {
      // The footer shows its loading state until `onTabLoaded` returns it to normal mode.
      loadMoreView.setLoadingMode();
      presenter.requestTab(getCurrentTab(), 2);
    }
  }

  public void setLoadingHeader(boolean visible) {
    if (loadingRoot != null) {
      if (visible) {
        // The themed background is re-applied each time the header is shown.
        loadingRoot.setBackgroundDrawable(resourceManager
            .getDrawable(R.drawable.statusdetail_comment_background_middle));
        loadingRoot.setVisibility(View.VISIBLE);
      } else {
        loadingRoot.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void setLoadingShowTop() {
    // Shows the loading header and jumps to the top so the header is in view.
    setLoadingHeader(true);
    listView.setSelection(0);
  }

  @Override
  public Object getSelectedItem() {
    return selectedItem;
  }

  @Override
  public void setSeletecedItem(Object item) {
    selectedItem = item;
  }

  /**
   * Shows the message as a title only when it is non-empty and differs from the generic IO error
   * text. Both variants offer a reload button that runs `reload`. It also hides the reply bar and
   * the list.
   */
  private void showErrorPage(String error, View.OnClickListener reload) {
    EmptyGuideCommonView page = ensureErrorPage();
    EmptyGuideCommonView.Builder builder = new EmptyGuideCommonView.Builder(true, true, true);
    if (!TextUtils.isEmpty(error) && !error.equals(activity2.getString(R.string.WeiboIOException))) {
      if (error.startsWith(activity2.getResources().getString(R.string.empty_prompt_bad_network))) {
        error = error.replace(activity2.getResources().getString(R.string.empty_prompt_bad_network),
            activity2.getResources().getString(R.string.empty_prompt_bad_network_ui));
      }
      builder.setTitle(error)
          .setButtonTitle(activity2.getString(R.string.contacts_upload_failed_reload))
          .setButtonIconResId(R.drawable.icon_refresh).setButtonListener(reload);
    } else {
      builder.setButtonIconResId(R.drawable.icon_refresh)
          .setButtonTitle(activity2.getString(R.string.contacts_upload_failed_reload))
          .setButtonListener(reload);
    }
    bottomBar.setVisibility(View.GONE);
    pullDownView.setVisibility(View.GONE);
    page.setVisibility(View.VISIBLE);
    page.bind(builder);
  }

  public void showErrorMessage(String error) {
    EmptyGuideCommonView page = ensureErrorPage();
    // Unlike `showErrorPage`, this sets no button, so the page offers no retry.
    EmptyGuideCommonView.Builder builder = new EmptyGuideCommonView.Builder(false, true, false);
    builder.setTitle(error);
    page.bind(builder);
    bottomBar.setVisibility(View.GONE);
    pullDownView.setVisibility(View.GONE);
    page.setVisibility(View.VISIBLE);
  }

  /**
   * Clears the reference, so a later `ensureErrorPage` creates and adds a new view while this one
   * stays in `rootView` as `GONE`.
   */
  private void hideErrorPage() {
    if (errorPage != null) {
      pullDownView.setVisibility(View.VISIBLE);
      errorPage.setVisibility(View.GONE);
      errorPage = null;
    }
  }

  /**
   * A new page starts hidden and fills the root view. Callers make it visible after binding.
   */
  private EmptyGuideCommonView ensureErrorPage() {
    if (errorPage == null) {
      errorPage = new EmptyGuideCommonView(activity2);
      errorPage.setVisibility(View.GONE);
      ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      rootView.addView(errorPage, params);
    }
    return errorPage;
  }

  @Override
  public void showMessage(int tab, String id) {
    // Removes the first item whose comment `cmtid` equals the id, through the list returned by
    // `getCommentList`, then rebuilds the adapter. Nothing happens when the list is empty.
    String commentId = (String) NullSafety.requireNonNull(id);
    List<CommentItem> list = getCommentList(tab);
    if (!list.isEmpty()) {
      Iterator<CommentItem> it = list.iterator();
      while (it.hasNext()) {
        CommentItem data = it.next();
        JsonComment comment = data.getComment();
        if (comment != null && commentId.equals(comment.cmtid)) {
          it.remove();
          break;
        }
      }
      adapter.notifyDataSetChanged();
    }
  }

  public void onEmptyAction() {
  }

  /**
   * Handles actions from the root-comment head view, using the presenter's status and root
   * comment.
   */
  private class HeadActionListener implements SubCommentHeadView.ActionListener {

    @Override
    public void onViewRawBlog() {
      // When the comment id is "detail_weibo", the screen just closes. Otherwise, with a loaded
      // status, it routes to that blog's detail page before closing, and with no status it only
      // closes.
      if ("detail_weibo".equals(presenter.getCommentId())) {
        activity2.finish();
      } else if (presenter.getStatus() != null) {
        Uri uri = new DetailRouter.DetailUriBuilder()
            .setBlogId(presenter.getStatus().getId())
            .setBulletinType(presenter.getStatus().getIsShowBulletin())
            .build();
        RouterManager.getInstance().routeToUri(uri)
            .start((ContextDelegate) activity2);
        activity2.finish();
      } else {
        activity2.finish();
      }
    }

    @Override
    public void onItemClick2(View anchorView) {

    }

    @Override
    public void onLikeChanged() {
      // Users who are not the required account type are sent to login. Otherwise the root comment
      // is liked.
      if (!LoginUtils.isTypeTwoAccount()) {
        LoginUtils.launchLogin(activity2);
      } else {
        presenter.likeComment(presenter.getRootComment());
      }
    }

    @Override
    public void onReplyClick() {
      // Wraps the root comment as a type-0 `CommentItem` and passes it to the presenter's item
      // action. This happens only when the adapter is a `CommentListPresenter` and a status has
      // loaded.
      if (presenter.getAdapter(getCurrentTab()) instanceof CommentListPresenter) {
        Status status = presenter.getStatus();
        if (status != null) {
          ((CommentListPresenter) presenter.getAdapter(getCurrentTab()))
              .onItemAction(new CommentItem(0, presenter.getRootComment()),
                  status, null);
        }
      }
    }
  }
}
