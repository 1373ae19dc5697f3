/*
 * Lets the card list show either its cards or a single full-height guide row for the error, empty
 * or loading states. showError switches to the guide and clearError switches back; both call
 * notifyDataSetChanged, so getCount, getItemViewType and getView read showingGuide again. The
 * guide row has its own view type, placed after the parent's types. obtainGuideView binds that row
 * from the shared state, error, emptyMessage and emptyIconId fields, then stretches it over the
 * height left in the parent. The retry button goes through ErrViewClickListener, which shows
 * loading before calling the caller's listener.
 */
package com.sina.weibochaohua.page.cardlist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.page.PageCardAdapter;
import com.sina.weibochaohua.page.PageItemClickListener;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.view.EmptyGuideCommonView;

import java.util.List;

/**
 * 卡片页面基本结构的adapter
 *
 */
public class DefaultCardListAdapter extends PageCardAdapter {

    /**
     * Values held in state; obtainGuideView reads them to pick empty, loading or error content.
     * STATE_NORMAL is the starting value and the one clearError restores.
     */
    private static int STATE_NORMAL = 0;
    private static int STATE_ERROR = 1;
    private static int STATE_EMPTY = 2;
    private static int STATE_LOADING = 3;

    /**
     * When true the adapter reports exactly one row, the guide, whatever cards the parent holds.
     */
    private boolean showingGuide;
    /**
     * The guide view last created or adopted from a recycled row; initHandler and the retry
     * listener act on it directly, and clearError drops it.
     */
    private EmptyGuideCommonView guideView;
    private Throwable error;
    private ErrViewClickListener errorClickListener;
    /**
     * emptyMessage and emptyIconId are read only when state is STATE_EMPTY.
     */
    private String emptyMessage;
    private int emptyIconId;
    private int state = STATE_NORMAL;

    private List<PageItemClickListener> itemListeners;

    @Override
    public Object getItem(int position) {
        // Goes through getCardAt, so a position past the parent's data yields null.
        return getCardAt(position);
    }

    public DefaultCardListAdapter(PageContext context) {
        super(context);
    }

    /**
     * 设置点击错误布局中重新加载按钮时的监听
     *
     * @param listener 点击重新加载的监听
     */
    public void setErrorClickListener(View.OnClickListener listener){
        // One wrapper is created and kept; later calls only swap the caller's listener inside it,
        // so guides already bound to the wrapper use the new listener.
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
        // Both branches store the cause and notify, so getView binds the guide row again with the
        // new error; the first call also drops the row count to one.
        state = STATE_ERROR;
        if (!showingGuide){
            showingGuide = true;
            error = throwable;
            notifyDataSetChanged();
        }else{
            // 展示错误，有视图则仅更新
            this.error = throwable;
            // The guide row is bound again for the error state, with or without a cause.
            notifyDataSetChanged();
        }
    }

    /**
     * 加载中状态
     */
    public void initHandler(){
        // Switches a guide that is already showing to loading in place, without notifying; when no
        // guide shows nothing is redrawn, and a later showError overwrites the state.
        state = STATE_LOADING;
        if (showingGuide){
            bindLoadingGuide(guideView);
        }
    }

    /**
     * 显示列表内容
     */
    public void clearError(){
        // Does nothing unless the guide is showing; resets state and error and hides the guide
        // before notifying, so the parent's card rows return.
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
    public int getCount() {
        // In guide mode 20 loaded cards still give a count of 1; otherwise the parent's count, or
        // 0 when isEmpty() reports true.
        int count;
        if (showingGuide){
            count = 1;
        }else{
            count = super.getCount();
            if (isEmpty()){
                count = 0;
            }
        }
        return count;
    }

    @Override
    public PageCardInfo getCardAt(int position) {
        // Positions at or past the parent's count return null; with 10 cards, position 10 gives
        // null.
        int dataSize = super.getCount();
        return position < dataSize ? super.getCardAt(position) : null;
    }

    @Override
    public int getViewTypeCount() {
        // One extra type is reserved for the guide, numbered after the parent's: with 5 parent
        // types (0 to 4) the guide is 5 and the total is 6.
        return super.getViewTypeCount()+1;
    }

    @Override
    public int getItemViewType(int position){
        int dataSize = super.getCount();
        int type;
        if (showingGuide){
            type = getGuideViewType();
        }else{
            // Positions past the parent's data also map to the guide's type index.
            type = position < dataSize ? super.getItemViewType(position) : super.getViewTypeCount();
        }
        return type;
    }

    private int getGuideViewType(){
        return super.getViewTypeCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a card that moves gets a new id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (showingGuide){
            view = obtainGuideView(convertView, parent);
        }else{
            // Card rows come from the parent, and each card view is then passed to the item
            // listeners with its position; the guide row is not.
            view = super.getView(position, convertView, parent);
            notifyViewListeners(view, position);
        }
        return view;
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
        // Without a view or a cause nothing is bound; obtainGuideView covers a missing cause with
        // its own network guide.
        if (guideView != null && throwable != null){
            EmptyGuideCommonView.Builder builder = new EmptyGuideCommonView.Builder(true,true, true);
            String errorMsg;
            Context context = getContext().getSysApplication();
            // The text is mapped from the root cause of the chain, not from the outer throwable.
            errorMsg = WeiboUtils.getErrorText(context, WeiboUtils.getRootCause(throwable));
            // An empty message and the IO-exception text show only the reload button; any other
            // message is shown as the title.
            if (TextUtils.isEmpty(errorMsg) || (errorMsg.equals(context.getString(R.string.WeiboIOException)))){
                builder.setButtonIconResId(R.drawable.icon_refresh).setButtonTitle(getContext().getActivity().getString(R.string.contacts_upload_failed_reload)).setButtonListener(errorClickListener);
            }else{
                // A message that starts with the bad-network prompt gets the UI wording;
                // String.replace swaps every occurrence of the prompt, not only the prefix.
                if (errorMsg.startsWith(context.getResources().getString(R.string.empty_prompt_bad_network))){
                    String badNetErrorMsg = context.getResources().getString(R.string.empty_prompt_bad_network);
                    String betterNetError  = context.getResources().getString(R.string.empty_prompt_bad_network_ui);
                    errorMsg = errorMsg.replace(badNetErrorMsg,betterNetError);
                }
                builder.setTitle(errorMsg).setButtonIconResId(R.drawable.icon_refresh).setButtonTitle(getContext().getActivity().getString(R.string.contacts_upload_failed_reload)).setButtonListener(errorClickListener);
            }

            // Visibility is forced on because a recycled row may be a view that removeGuideView
            // hid.
            guideView.setVisibility(View.VISIBLE);
            guideView.bind(builder);
        }

    }

    // 空页面引导更新，icon == 0 隐藏图片，icon == -1 显示默认图片
    private void bindEmptyGuide(EmptyGuideCommonView guideView, String msg, int icon){
        if (guideView != null){
            // icon 0 hides the picture, -1 picks R.drawable.empty_default, and any other value is
            // used as a drawable resource id.
            boolean isHideIcon = icon == 0;
            EmptyGuideCommonView.Builder builder = new EmptyGuideCommonView.Builder(!isHideIcon,true, false);

            builder.setTitle(msg);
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
        // Hides the view and forgets it; the ListView may still hand it back as a convertView, and
        // obtainGuideView then adopts it again.
        if (guideView != null){
            guideView.setVisibility(View.GONE);
            guideView = null;
        }
    }

    private EmptyGuideCommonView ensureGuideView(){
        if (guideView == null){
            guideView = new EmptyGuideCommonView(getContext().getActivity());
            // Setting a listener makes the view clickable, so taps on the guide stop at it and do
            // nothing.
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            guideView.setVisibility(View.VISIBLE);
            // AbsListView params because the view is added as a ListView row.
            ViewGroup.LayoutParams guideViewLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            guideView.setLayoutParams(guideViewLayoutParams);
        }
        return guideView;
    }

    // 获取引导视图，绑定内容并填满父布局剩余高度
    private EmptyGuideCommonView obtainGuideView(View convertView, ViewGroup parent){
        // A recycled guide row replaces the field, so later direct updates from initHandler or the
        // retry button reach the view on screen.
        if (convertView instanceof EmptyGuideCommonView){
            guideView = (EmptyGuideCommonView)convertView;
        }else{
            ensureGuideView();
        }

        // 按当前状态绑定引导内容
        if (guideView != null){
            // Empty and loading take precedence over any stored error.
            if (state == STATE_EMPTY){
                bindEmptyGuide(guideView, emptyMessage, emptyIconId);
            }else if (state == STATE_LOADING){
                bindLoadingGuide(guideView);
            }else if (error != null){
                bindErrorGuide(guideView, error);
            }else{
                // An error without a cause shows the network guide.
                EmptyGuideCommonView.Builder builder = new EmptyGuideCommonView.Builder(true, true, true);
                builder.setTitle("网络不可用，请检查网络设置").setPicResId(EmptyGuideCommonView.getGuideDrawable(103)).setButtonTitle(getContext().getSysApplication().getString(R.string.contacts_upload_failed_reload)).setButtonIconResId(R.drawable.icon_refresh)
                    .setButtonListener(errorClickListener);
                guideView.bind(builder);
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
     * Sizes child to the parent's inner height minus its visible siblings: a 1000 px parent with
     * 20 px top and bottom padding and 300 px of siblings gives 960, so child is set to 660. When
     * child and siblings already fill the inner height, params are left untouched, which avoids a
     * new layout pass.
     */
    public static void fillRemainingHeight(ViewGroup layout, View child) {
        if(layout == null || child == null){
            return;
        }
        int childrenHeight = 0;
        int targetH = 0;
        for(int i = 0;i < layout.getChildCount();i ++){
            View childView = layout.getChildAt(i);
            // The child is skipped so its current height does not count against the space it
            // should fill.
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
        // A child without params gets new AbsListView params carrying the computed height.
        if(layoutParams == null){
            layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,targetH);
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
         * Shows loading at once, then runs the caller's listener; state is left unchanged, so the
         * next bind follows whatever state is set by then.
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
