/*
 * Shows either the cards or a single guide item in a RecyclerView, with the same scheme as the
 * ListView adapter. While showingGuide is true, getItemCount and getVisibleCount report one item,
 * whose view type follows the parent's types. onCreateViewHolder wraps the shared guide view in a
 * SpacerViewHolder, and onBindViewHolder binds it from state, error, emptyMessage and emptyIconId
 * on every bind. Only entering or leaving the guide notifies the adapter; updates to a guide
 * already shown are written straight into guideView.
 */
package com.sina.weibochaohua.page.cardlist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.page.PageCardRecyclerAdapter;
import com.sina.weibochaohua.page.PageItemClickListener;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.view.EmptyGuideCommonView;

import java.util.List;

/**
 * 卡片页面基于recyclerView基本结构的adapter
 *
 */
public class DefaultCardListRecyclerViewAdapter extends PageCardRecyclerAdapter {

    /**
     * Values of state; obtainGuideView binds empty for STATE_EMPTY, loading for STATE_LOADING, and
     * the error guide for anything else.
     */
    private static int STATE_NORMAL = 0;
    private static int STATE_ERROR = 1;
    private static int STATE_EMPTY = 2;
    private static int STATE_LOADING = 3;

    /**
     * When true the adapter reports a single item, the guide.
     */
    private boolean showingGuide;
    /**
     * Shared by every guide holder this adapter creates or binds again; showError, initHandler and
     * the retry listener write into it directly.
     */
    private EmptyGuideCommonView guideView;
    private Throwable error;
    private ErrViewClickListener errorClickListener;
    private String emptyMessage;
    private int emptyIconId;
    private int state = STATE_NORMAL;

    private List<PageItemClickListener> itemListeners;


    public DefaultCardListRecyclerViewAdapter(PageContext context) {
        super(context);
    }

    /**
     * 设置点击错误布局中重新加载按钮时的监听
     *
     * @param listener 点击重新加载的监听
     */
    public void setErrorClickListener(View.OnClickListener listener){
        // One wrapper is kept and only its inner listener is replaced, so guides already bound use
        // the new one.
        if (errorClickListener == null){
            errorClickListener = new ErrViewClickListener();
        }
        errorClickListener.setUserClickListener(listener);
    }

    /**
     * 显示加载错误
     *
     * @param throwable 错误原因
     */
    public void showError(Throwable throwable){
        // Entering the guide notifies, so the single guide item replaces the cards; if the guide
        // is already up, the new error goes into guideView with no notify.
        state = STATE_ERROR;
        if (!showingGuide){
            showingGuide = true;
            error = throwable;
            notifyDataSetChanged();
        }else{
            // 展示错误，有视图则仅更新
            this.error = throwable;
            bindErrorGuide(guideView, error);
        }
    }

    /**
     * 加载中状态
     */
    public void initHandler(){
        // Loading is applied in place to a guide already showing; without one nothing is drawn,
        // and a later showError overwrites the state.
        state = STATE_LOADING;
        if (showingGuide){
            bindLoadingGuide(guideView);
        }
    }

    /**
     * 显示列表内容
     */
    public void clearError(){
        // No effect unless the guide is showing; clears the state, then hides and drops the guide
        // view before notifying, so the card items return.
        if (showingGuide){
            showingGuide = false;
            error = null;
            state = STATE_NORMAL;
            removeGuideView();
            notifyDataSetChanged();
        }
    }

    public boolean isShowingGuide(){
        return showingGuide;
    }

    @Override
    public int getVisibleCount() {
        // One while the guide shows; otherwise the parent's visible count, or 0 when isEmpty()
        // reports true.
        int count;
        if (showingGuide){
            count = 1;
        }else{
            count = super.getVisibleCount();
            if (isEmpty()){
                count = 0;
            }
        }
        return count;
    }

    @Override
    public PageCardInfo getCardAt(int position) {
        // Bounded by the parent's visible count, so a position at or past it returns null.
        int dataSize = super.getVisibleCount();
        return position < dataSize ? super.getCardAt(position) : null;
    }

    @Override
    public int getViewTypeCount() {
        // With 4 parent types (0 to 3) the guide is type 4 and the total is 5.
        return super.getViewTypeCount()+1;
    }

    @Override
    public int getItemCount() {
        // Matches getVisibleCount, so in guide mode RecyclerView sees 30 loaded cards as an item
        // count of 1.
        int itemCount;
        if (showingGuide){
            itemCount = 1;
        }else{
            itemCount = super.getVisibleCount();
            if (isEmpty()){
                itemCount = 0;
            }
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position){
        int dataSize = super.getVisibleCount();
        int type;
        if (showingGuide){
            type = getGuideViewType();
        }else{
            // Positions past the parent's data also get the guide type.
            type = position < dataSize ? super.getItemViewType(position) : super.getViewTypeCount();
        }
        return type;
    }

    private int getGuideViewType(){
        return super.getViewTypeCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a moved card gets a new id.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The guide type gets a SpacerViewHolder around the shared guide view, built if needed and
        // bound from the current state; other types go to the parent.
        if (viewType == getGuideViewType()) {
            final SpacerViewHolder spacerViewHolder = new SpacerViewHolder(obtainGuideView(null, parent), parent);
            holder = spacerViewHolder;
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guide holders are bound from state again on every bind, and the parent group kept in the
        // holder is used for sizing. Every holder, guide or card, then goes through the parent's
        // bind and the item listeners.
        if (showingGuide && holder instanceof SpacerViewHolder) {
            final SpacerViewHolder spacerViewHolder = (SpacerViewHolder)holder;
            obtainGuideView(holder.itemView, spacerViewHolder.parentGroup);
        }
        super.onBindViewHolder(holder, position);
        if (holder != null){
            notifyViewListeners(holder.itemView, position);
        }
    }

    private void notifyViewListeners(View convertView, int position){
        // A null list skips notification; otherwise listeners run in list order.
        if (itemListeners != null){
            for (int i = 0; i < itemListeners.size();i++){
                PageItemClickListener listener = itemListeners.get(i);
                listener.onItemClick(convertView, position);
            }
        }
    }

    // 错误引导页面更新
    private void bindErrorGuide(EmptyGuideCommonView guideView, Throwable throwable){
        // Reads getMessage() of the throwable itself, with no mapping from its root cause.
        if (guideView != null){
            Context context = getContext().getSysApplication();
            // A null throwable is treated as an empty message. obtainGuideView can reach here with
            // a null error when the state is neither empty nor loading.
            String errorMsg = throwable != null ? throwable.getMessage() : null;
            EmptyGuideCommonView.Builder builder = new EmptyGuideCommonView.Builder(true,true, true);
            // An empty message or the IO-exception text gets a fixed network-unavailable title.
            if(TextUtils.isEmpty(errorMsg) || (errorMsg.equals(context.getString(R.string.WeiboIOException)))) {
                builder .setTitle("网络不可用，请检查网络设置").setPicResId(EmptyGuideCommonView.getGuideDrawable(103))
                        .setButtonIconResId(R.drawable.icon_refresh).setButtonTitle(getContext().getActivity().getString(R.string.contacts_upload_failed_reload))
                        .setButtonListener(errorClickListener);
            }else{
                // Every occurrence of the bad-network prompt is replaced by the UI wording, and
                // other messages show unchanged; all three branches use the same picture and retry
                // button.
                if(errorMsg.startsWith(context.getResources().getString(R.string.empty_prompt_bad_network))){
                    String badNetErrorMsg = context.getResources().getString(R.string.empty_prompt_bad_network);
                    String betterNetError  = context.getResources().getString(R.string.empty_prompt_bad_network_ui);
                    errorMsg = errorMsg.replace(badNetErrorMsg,betterNetError);
                    builder.setTitle(errorMsg).setPicResId(EmptyGuideCommonView.getGuideDrawable(103))
                            .setButtonIconResId(R.drawable.icon_refresh).setButtonTitle(getContext().getActivity().getString(R.string.contacts_upload_failed_reload))
                            .setButtonListener(errorClickListener);
                }else {
                    builder.setTitle(errorMsg).setPicResId(EmptyGuideCommonView.getGuideDrawable(103))
                            .setButtonIconResId(R.drawable.icon_refresh).setButtonTitle(getContext().getActivity().getString(R.string.contacts_upload_failed_reload))
                            .setButtonListener(errorClickListener);
                }
            }
            // Needed because ensureGuideView creates the view GONE and removeGuideView hides it.
            guideView.setVisibility(View.VISIBLE);
            guideView.bind(builder);
        }

    }

    // 空页面引导更新
    private void bindEmptyGuide(EmptyGuideCommonView guideView, String msg, int icon){
        // icon == -1 显示本地默认图片，icon == 0  隐藏图片，其他值 显示给定的图片
        if (guideView != null){
            // icon 0 hides the picture, -1 uses R.drawable.empty_default, and other values are
            // drawable resource ids.
            boolean isHideIcon = icon == 0;
            EmptyGuideCommonView.Builder builder = new EmptyGuideCommonView.Builder(!isHideIcon,true, false);

            // msg becomes the button title beside the refresh icon, not the guide title.
            builder.setButtonIconResId(R.drawable.icon_refresh).setButtonTitle(msg);
            if(!isHideIcon){
                icon = icon == -1 ? R.drawable.empty_default : icon;
                builder.setPicResId(icon);
            }

            guideView.setVisibility(View.VISIBLE);
            guideView.bind(builder);
        }
    }

    private void bindLoadingGuide(EmptyGuideCommonView guideView){
        if (guideView != null){
            guideView.setLoadingMode();
            guideView.setVisibility(View.VISIBLE);
        }
    }

    private void removeGuideView(){
        // Hides the view and clears the field, so a later guide holder creation builds a new view.
        if (guideView != null){
            guideView.setVisibility(View.GONE);
            guideView = null;
        }
    }

    private EmptyGuideCommonView ensureGuideView(){
        if (guideView == null){
            guideView = new EmptyGuideCommonView(getContext().getActivity());
            // Setting a listener makes the view clickable, so taps stop at the guide and do
            // nothing.
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Starts hidden; each of the three bind methods makes it visible.
            guideView.setVisibility(View.GONE);
            // RecyclerView params because the view is a RecyclerView child.
            ViewGroup.LayoutParams guideViewLayoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            guideView.setLayoutParams(guideViewLayoutParams);
        }
        return guideView;
    }

    // 获取引导视图，按当前状态绑定内容并填满父布局剩余高度
    private EmptyGuideCommonView obtainGuideView(View convertView, ViewGroup parent){
        // A guide view passed in becomes the shared guideView; any other view, or the null from
        // onCreateViewHolder, falls back to the existing view or a new one.
        if (convertView instanceof EmptyGuideCommonView){
            guideView = (EmptyGuideCommonView)convertView;
        }else{
            ensureGuideView();
        }

        // 按当前状态绑定引导内容
        if (guideView != null){
            // A null error outside the empty and loading states is shown as network-unavailable by
            // bindErrorGuide.
            if (state == STATE_EMPTY){
                bindEmptyGuide(guideView, emptyMessage, emptyIconId);
            }else if (state == STATE_LOADING){
                bindLoadingGuide(guideView);
            }else{
                bindErrorGuide(guideView, error);
            }
        }

        // Sizing runs after every bind, so the guide follows the parent's current height.
        fitGuideView(parent, guideView);
        return guideView;
    }

    private void fitGuideView(ViewGroup parent, EmptyGuideCommonView guideView){
        fillRemainingHeight(parent, guideView);
    }

    /**
     * A parent 800 px tall with no padding and 200 px of visible siblings sets child to 600; if
     * child and siblings already add up to 800, nothing changes.
     */
    public static void fillRemainingHeight(ViewGroup layout, View child) {
        if(layout == null || child == null){
            return;
        }
        int childrenHeight = 0;
        int targetH = 0;
        for(int i = 0;i < layout.getChildCount();i ++){
            View childView = layout.getChildAt(i);
            // The child is left out so its own height does not reduce the space it fills.
            if(childView == child){
                continue;
            }
            if(childView.getVisibility() == View.VISIBLE){
                childrenHeight += childView.getHeight();
            }
        }
        targetH = layout.getHeight()- layout.getPaddingTop() - layout.getPaddingBottom();
        if (child.getHeight() + childrenHeight == targetH){
            return;
        }
        targetH -= childrenHeight;
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        if(layoutParams == null){
            // A child without params gets RecyclerView params with the computed height.
            layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,targetH);
        }else{
            layoutParams.height = targetH;
        }
        child.setLayoutParams(layoutParams);
    }

    /**
     * 重试view的onClick事件处理
     */
    private class ErrViewClickListener implements View.OnClickListener{

        // 用户设置的点击事件
        private View.OnClickListener userClickListener;

        public void setUserClickListener(View.OnClickListener userClickListener){
            this.userClickListener = userClickListener;
        }

        /**
         * Shows loading at once, then runs the caller's listener; state is not changed here.
         */
        @Override
        public void onClick(View v) {
            // 显示loading状态
            guideView.setLoadingMode();
            // 执行用户设置的监听
            if (userClickListener != null){
                userClickListener.onClick(v);
            }

        }
    }

}
