/*
 * Loads the users who liked a post for the detail screen's like tab, index 2, and merges them into
 * the presenter's shared items list. setRequestParams starts a LikedListTask on the LOW_IO pool.
 * The task shows the tab's loading state and requests one page of up to 50 users in the
 * background. Back on the UI thread it records the total, merges the page through onLoadResult and
 * reports to view2.onTabLoaded. A failure is kept in the task's error field and reported through
 * notifyError after the result is delivered.
 */
package com.sina.weibochaohua.feed.detail.like;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.feed.detail.BaseDetailPresenter;
import com.sina.weibochaohua.feed.detail.DetailContract;
import com.sina.weibochaohua.feed.detail.DetailWeiboContract;
import com.sina.weibochaohua.feed.detail.model.LikedList;
import com.sina.weibochaohua.sdk.models.Status;

import java.util.List;

/**
 * 类描述：点赞列表<br>
 */
public class LikedListPresenter extends BaseDetailPresenter<JsonUserInfo> {
  private LikedListTask loadTask;
  
  public LikedListPresenter(Context activity, DetailContract.TabDetailView view,
      DetailContract.DetailContentView presenterContract) {
    super(activity, view, presenterContract);
  }

  @Override
  public void setRequestParams(DetailContract.RequestHolder.RequestParams param) {
    super.setRequestParams(param);
    
    // Each call replaces loadTask, so setLoadingMore and hasMore only see the newest task.
    loadTask = new LikedListTask(param);
    AsyncTaskManager.getInstance().execute(loadTask, AsyncUtils.Business.LOW_IO);
  }
  
  public boolean isLikeTab() {
    return view2.getCurrentTab() == 2;
  }
  
  @Override
  public boolean isLastPage() {
	// Reports a single page whatever the total is.
	return true;
  }

@Override
  public void setLoadingMore(boolean mayInterruptIfRunning) {
    if(loadTask != null) {
      loadTask.cancel(mayInterruptIfRunning);
    }
  }
  
  @Override
  public boolean hasMore() {
    // More is reported only while the current load task is running.
    return isTaskRunning(loadTask);
  }

  @Override
  public List<JsonUserInfo> getItems() {
    return items;
  }
  
  @Override 
  public void setItems(List<JsonUserInfo> data) {
    // Null or empty input leaves items unchanged. When items is empty the whole list is added
    // without a check. Otherwise a user is appended only if no existing id equals its id. Each
    // added user joins items at once, so a repeated id later in the same data is dropped too. The
    // nested scan costs up to n×m comparisons.
    if (data == null || data.isEmpty()) {
      return;
    }
    if (items.isEmpty()) {
      items.addAll(data);
    } else {
      for (JsonUserInfo b1 : data) {
        boolean isExist = false;
        for (JsonUserInfo b2 : items) {
          if (b1.getId().equals(b2.getId())) {
            isExist = true;
            break;
          }
        }
        if (!isExist) {
          items.add(b1);
        }
      }
    }
  }

  public void onLoadResult(Object data, Throwable throwable) {
    LikedList likedList = ((LikedList) data);
    // A null result or list leaves items as they are and is only forwarded to the view.
    if (likedList != null && likedList.mLikedList != null) {
      // An empty items list takes the page as it is, whatever the page number.
      if (items.isEmpty()) {
        items.addAll(likedList.mLikedList);
      } else if (!likedList.mLikedList.isEmpty()) {// append data to item
        // Page 1 replaces the list; later pages merge through setItems.
        if (page == 1) {
          items.clear();
          items.addAll(likedList.mLikedList);
        } else {
          setItems(likedList.mLikedList);
        }
      } else {
        if (page == 1) {
          items.clear();
        }
        // An empty later page decrements page and passes it to setCurrentPage. For example, an
        // empty page 3 leaves page at 2.
        if (page > 1) {
          setCurrentPage(--page);
        }
      }
    } 

    view2.onTabLoaded(2, data, throwable);
  }

  @Override
  public void bindItem(int position, View v, Status blog) {
    if(v instanceof LikedItemView) {
      ((LikedItemView)v).openProfile();
    }
  }
  
  private class LikedListTask extends ExtendedAsyncTask {
    private Throwable error;
    private DetailContract.RequestHolder.RequestParams param;
    
    public LikedListTask(DetailContract.RequestHolder.RequestParams param) {
      this.param = param;
    }
    
    @Override
    protected void onPreExecute() {
      view2.showTabLoading(2);
    }

    protected LikedList fetchLikes(Integer...params) {
      try {
        // pagesize is fixed at 50, and page comes from the request params rather than the
        // presenter's page field.
        String url = "/like/showlist";
        NetworkManager networkManager = AppBootstrap.getInstance().getService(NetworkManager.class);
        
        Bundle bundle = new Bundle();
        bundle.putString("id", param.sourceId);
        bundle.putInt("page", param.page);
        bundle.putInt("pagesize", 50);
        bundle.putString("has_member", "1");
        
        // The builder takes the presenter's context cast to BaseActivity, so the presenter must be
        // created with a BaseActivity.
        RequestImpl request = new RequestImpl.RequestBuilder((BaseActivity) activity)
            .resetRequestType()
            .setUrl("https://api.example" + url)
            .addParams(bundle)
            .build();
        
        Response baseModel = networkManager.execute(request);
        // The response message is parsed into a LikedList here, still on the background thread. A
        // failure while building, executing or parsing is stored in error, and null is returned.
        return new LikedList(baseModel.getMessage());
      } catch (Throwable e) {
        error = e;
      }
      
      return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
      return fetchLikes((Integer[]) params);
    }

    @Override
    protected void onCancelled() {
      // Only when the like tab is current does a cancel show the failure state and call the
      // completion listener.
      if(isLikeTab()) {
        view2.onLoadFailed();
        if(completeListener != null) {
          completeListener.onComplete();
        }
      }
    }
    
    @Override
    protected void onPostExecute(Object result) {
      deliverResult((LikedList) result);
    }

    protected void deliverResult(LikedList result) {
      // total is updated only on success. onLoadResult runs even on failure so view2 hears about
      // the load either way, and the error is reported after it.
      if(result != null) {
        total = result.getTotalNum();
      }

      onLoadResult(result, error);
      
      if (result == null) {// fail
        notifyError(error, activity, false);
      }
    }
  }
}
