/*
 * Wraps an inner adapter so that five fixed rows surround its items: a refresh row, a header row
 * and a view-state row at positions 0 to 2, and a footer row and a load-more row at the last two
 * positions. Each fixed row holds one of the containers passed in. Inner positions are shifted by
 * three in view types, binding and change notifications, and each change the inner adapter reports
 * is passed on to the DataChangeListener. For 2 inner items the count is 7: rows 3 and 4 are inner
 * items 0 and 1, row 5 is the footer and row 6 is load more.
 */
package com.sina.weibochaohua.messagebox.commonview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * HeaderFooterAdapter 包括 headerview/footerview/loadview/刷新view/空view/加载失败view等多种外部添加view
 * 的时候可以用这个RecyclerView
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter {
    /**
     * Fixed view types sit at both ends of the int range. An inner view type equal to one of them
     * would be given a fixed-row holder.
     */
    private static final int REFRESH_VIEW_TYPE = Integer.MIN_VALUE;
    private static final int HEADER_VIEW_TYPE = Integer.MIN_VALUE + 1;
    private static final int VIEW_STATE_VIEW_TYPE = Integer.MIN_VALUE + 2;
    private static final int FOOTER_VIEW_TYPE = Integer.MAX_VALUE - 1;
    private static final int LOAD_MORE_VIEW_TYPE = Integer.MAX_VALUE;

    private final RecyclerView.Adapter innerAdapter;//内部的adapter数据支撑
    private FrameLayout loadMoreContainer;//存放加载更多的容器
    private LinearLayout footerContainer;
    private FrameLayout viewStateContainer;//存放ViewState含义的布局
    private LinearLayout headerContainer;
    private RefreshContentView refreshContainer;//容纳HeadView和contentView的容器

    public HeaderFooterAdapter(RecyclerView.Adapter innerAdapter, final DataChangeListener dataChangeListener,
                               RefreshContentView refreshView,
                               LinearLayout headerLayout, LinearLayout footerLayout,
                               FrameLayout loadMoreView, FrameLayout viewStateContent) {
        // Containers are kept by reference, and the views passed in become the fixed rows. The
        // observer below is given to the inner adapter's a and forwards each inner change to this
        // adapter.
        this.innerAdapter = innerAdapter;
        //下拉刷新的View
        this.refreshContainer = refreshView;
        //列表的头部
        this.headerContainer = headerLayout;
        //列表的底部
        this.footerContainer = footerLayout;
        //滑到最底部加载更多的view
        this.loadMoreContainer = loadMoreView;
        //用于支持异常load等状态切换的View
        this.viewStateContainer = viewStateContent;
        //监听内部adapter的数据变化
        this.innerAdapter.a(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Redraws every row, including the fixed ones.
                HeaderFooterAdapter.this.notifyDataSetChanged();
                notifyListener();
            }

            // Inner positions sit after the three leading fixed rows.
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                HeaderFooterAdapter.this.notifyItemRangeChanged(positionStart + 3, itemCount);
                notifyListener();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // An insert at inner position 5 of 2 items becomes an insert at 8 of 2 here, which
                // pushes the footer and load-more rows down.
                HeaderFooterAdapter.this.notifyItemRangeInserted(positionStart + 3, itemCount);
                notifyListener();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                HeaderFooterAdapter.this.notifyItemRangeRemoved(positionStart + 3, itemCount);
                notifyListener();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                HeaderFooterAdapter.this.notifyItemMoved(fromPosition + 3, toPosition + 3);
                notifyListener();
            }

            private void notifyListener() {
                // dataChangeListener is captured from the constructor; with CleanRecyclerView,
                // this call resets its load-more guard.
                dataChangeListener.onDataChanged();
            }
        });
    }

    //实现刷新头，列表header/footer的调换
    @Override
    public int getItemViewType(int position) {
        // The leading checks run before the trailing ones. With zero inner items, rows 3 and 4 are
        // the footer and load more.
        if (position == 0) {
            return REFRESH_VIEW_TYPE;
        } else if (position == 1) {
            return HEADER_VIEW_TYPE;
        } else if (position == 2) {
            return VIEW_STATE_VIEW_TYPE;
        } else if (position == getItemCount() - 2) {
            return FOOTER_VIEW_TYPE;
        } else if (position == getItemCount() - 1) {
            return LOAD_MORE_VIEW_TYPE;
        }

        //内部adapter的item从第3个位置开始,前面预留刷新view、header和ViewState
        return innerAdapter.getItemViewType(position - 3);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fixed rows are not bound: their views are the shared containers, whose contents
        // CleanRecyclerView changes directly.
        if (position > 2 && position < getItemCount() - 2) {//只有不是前3个和后2个位置才是内部adapter的item
            innerAdapter.onBindViewHolder(holder, position - 3);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holderView;
        switch (viewType) {
            case REFRESH_VIEW_TYPE:
                // Each fixed holder wraps the container instance itself.
                holderView = new RefreshHolder(refreshContainer);
                break;
            case HEADER_VIEW_TYPE:
                holderView = new HeaderHolder(headerContainer);
                break;
            case FOOTER_VIEW_TYPE:
                holderView = new FooterHolder(footerContainer);
                break;
            case LOAD_MORE_VIEW_TYPE:
                holderView = new LoadMoreHolder(loadMoreContainer);
                break;
            case VIEW_STATE_VIEW_TYPE:
                holderView = new ViewStateHolder(viewStateContainer);
                break;
            default:
                // Any other type goes to the inner adapter's public createViewHolder.
                holderView = innerAdapter.createViewHolder(parent, viewType);
        }

        return holderView;
    }

    @Override
    public void c(RecyclerView.ViewHolder holder) {
        // Calls super, then passes the same holder to the inner adapter, fixed-row holders
        // included. Every holder made here extends BaseViewHolder, so a BaseRecyclerAdapter inner
        // adapter can cast it.
        super.c(holder);
        if (null != innerAdapter) {
            innerAdapter.c(holder);
        }
    }

    @Override
    public void d(RecyclerView.ViewHolder holder) {
        super.d(holder);
        if (null != innerAdapter) {
            innerAdapter.d(holder);
        }
    }

    @Override
    public void a(RecyclerView.ViewHolder holder) {
        super.a(holder);
    }

    @Override
    public void a(RecyclerView recyclerView) {
        super.a(recyclerView);
    }

    @Override
    public void b(RecyclerView recyclerView) {
        super.b(recyclerView);
    }

    @Override
    public int getItemCount() {
        // Five fixed rows plus the inner count, so the list has rows even when the inner adapter
        // is empty.
        return 5 + innerAdapter.getItemCount();
    }

    //刷新的头部
    private static class RefreshHolder extends BaseViewHolder {
        /**
         * These holder classes add nothing to BaseViewHolder; they only mark which fixed container
         * a row carries.
         */
        public RefreshHolder(View itemView) {
            super(itemView);
        }
    }

    //列表的头部
    private static class HeaderHolder extends BaseViewHolder {
        public HeaderHolder(View headerView) {
            super(headerView);
        }
    }

    //列表的底部
    private static class FooterHolder extends BaseViewHolder {

        public FooterHolder(View footerView) {
            super(footerView);
        }
    }

    //快速切换load的时候:loading errorload
    private static class LoadMoreHolder extends BaseViewHolder {
        public LoadMoreHolder(View loadMoreView) {
            super(loadMoreView);
        }
    }

    //快速切换其他: 空数据,请求失败,请求中
    private static class ViewStateHolder extends BaseViewHolder {
        public ViewStateHolder(View loadView) {
            super(loadView);
        }
    }

    /**
     * Notified after each change the inner adapter reports.
     */
    public interface DataChangeListener {
        void onDataChanged();
    }
}
