/*
 * Lays out a card from a content view supplied by a subclass, plus a loading placeholder, a
 * right-icon ViewStub that is inflated on demand, and a type-mark image, and then binds a
 * PageCardInfo to them. bindCardInfo is the entry point. It picks the card to show, builds the
 * views on the first bind, switches between the loading and content views, sets the background,
 * and starts an AsyncLoadTask for cards flagged for asynchronous loading. The task calls
 * fetchUpdatedCard off the UI thread, then replaces or removes the card in its parent group and
 * reports to the AsynCardListener. A static map shared by every card view keeps track of the loads
 * in progress, keyed by card. A click opens the card's scheme through the router, except the
 * feedbackdata host, which is sent as a local broadcast instead.
 */
package com.sina.weibochaohua.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.util.ResourceHelper;
import com.sina.weibochaohua.card.CardViewSupport;
import com.sina.weibochaohua.card.CardViewSupport.BackgroundType;
import com.sina.weibochaohua.card.CardViewSupport.LocalType;
import com.sina.weibochaohua.card.view.CardExpandableFactory;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.exception.WeiboApiException;
import com.sina.weibo.exception.WeiboIOException;
import com.sina.weibochaohua.sdk.model.CardExpandableBean;
import com.sina.weibochaohua.sdk.model.CardGroup;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.utils.ActivityUtils;
import com.sina.weibochaohua.sdk.utils.Constants;
import com.sina.weibochaohua.sdk.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseCardView extends RelativeLayout {

	/**
	 * Shared by all card views and keyed by the card being loaded. loadCardAsync skips any card
	 * that already has an entry. An entry is added in onPreExecute and dropped when the task
	 * finishes or is cancelled.
	 */
	private static HashMap<PageCardInfo, AsyncLoadTask> loadingTasks=new HashMap<>();
	/**
	 * Holds the view only weakly, so a pending request does not keep a discarded view reachable.
	 * The result is delivered to whichever view the reference still points to.
	 */
	private static class AsyncLoadTask extends ExtendedAsyncTask<Void,Void,PageCardInfo>{
		
		private WeakReference<BaseCardView> viewRef;
		private PageCardInfo updateCard;
		private CardGroup parentCard;
		private User user;
		/**
		 * Set when the request returns no card or raises an API error. Parse and IO errors leave
		 * it false, so onPostExecute keeps a card whose existing data is already intact.
		 */
		private boolean failed;
		
		public AsyncLoadTask(BaseCardView baseCardView,PageCardInfo updateCardInfo,CardGroup parentCardInfo) {
			viewRef=new WeakReference(baseCardView);
			updateCard=updateCardInfo;
			parentCard=parentCardInfo;
		    // The user is read here, on the thread that creates the task, and is only used later
		    // by doInBackground.
		    user=LoginUtils.getCurrentUser();	
		}
		
		@Override
		protected void onPreExecute() {
			// Registered before the background work starts, so a second loadCardAsync for the same
			// card finds the entry and returns.
			loadingTasks.put(updateCard, this);
		}

		@Override
		protected PageCardInfo doInBackground(Void... params) {
			if(updateCard!=null){
				try{
					// If the view has already been collected, nothing is fetched, null is
					// returned, and onPostExecute finds no view to update.
					BaseCardView baseCardView = viewRef.get();
					if(baseCardView!=null){
						PageCardInfo info = baseCardView.fetchUpdatedCard(user,updateCard);
						if(info==null){
							failed=true;
						}else {
							// The loaded card inherits the old card's item and group ids and is
							// marked loaded and intact. Binding it later therefore shows content
							// and starts no further load.
							info.setItemid(updateCard.getItemid());
							info.setGroupId(updateCard.getGroupId());
							info.setAsynLoad(false);
							info.setIntactData(true);
						}
						return info;
					}
					
				}catch (WeiboParseException e) {
				    // Parse and IO failures are only logged. With failed still false, the card is
				    // removed only if its current data is incomplete.
				    Log.d("BaseCardView", e.getMessage());
				} catch (WeiboApiException e) {
					Log.d("BaseCardView", e.getMessage());
					failed=true;
				} catch (WeiboIOException e) {
					Log.d("BaseCardView", e.getMessage());
				}
			}
			return null;
		}
		
		@Override
		protected void onCancelled() {
			// A cancelled load is unregistered so that the same card can be requested again.
			loadingTasks.remove(updateCard);
		}

		@Override
		protected void onPostExecute(PageCardInfo result) {
			// Unregistered before the view check, so a later bind can retry even when this view
			// has gone.
			loadingTasks.remove(updateCard);
			
			BaseCardView baseCardView = viewRef.get();
			if(baseCardView!=null){
				if(result==null){
					// For example, an IO error on an intact card gives a null result with failed
					// false, so the card stays. An API error, or an empty answer, removes it.
					if(failed || !updateCard.isIntactData()){//加载失败或数据不完整时删除该卡片
						removeChild(baseCardView,parentCard,updateCard);
					}
				}else{
					replaceChild(baseCardView,parentCard,updateCard,result);
				}
			}
			
			failed=false;
		}
		
		/**
		 * A top-level card (no parent group) is handed to the listener. Inside a group, the card
		 * is swapped in place and a refresh is requested. If the old card is no longer in the
		 * group, nothing happens.
		 */
		private void replaceChild(BaseCardView baseCardView,CardGroup parentCard,PageCardInfo oldChilldCard,PageCardInfo newChilldCard){
			if(parentCard==null){
				baseCardView.notifyCardReplaced(oldChilldCard, newChilldCard);
			}else{
				List<PageCardInfo> children = parentCard.getCardsList();
				int loc = children.indexOf(oldChilldCard);
				if(loc!=-1){
					children.set(loc, newChilldCard);
					baseCardView.notifyDataChanged();
				}
			}
		}
		
		/**
		 * Removing the last child of a group removes the group from its own parent in the same
		 * way, climbing until a group still has children or a top-level card reaches the listener.
		 * Example: card C is alone in group G, and G is one of two children of P. Removing C
		 * empties G, G is removed from P, and one onDataChanged fires.
		 */
		private void removeChild(BaseCardView baseCardView,CardGroup parentCard,PageCardInfo chilldCard){
			if(parentCard==null){
				baseCardView.notifyCardRemoved(chilldCard);
			}else{
				List<PageCardInfo> children = parentCard.getCardsList();
				children.remove(chilldCard);
				if(children.size()==0){
					removeChild(baseCardView, parentCard.getParentCard(), parentCard);
				}else {
					baseCardView.notifyDataChanged();
				}
			}
		}
		
	}
	
	public enum ListDividerType{
		LINE,SPACE
	}
	
	/**
	 * Implemented by the list owner. It receives top-level replacements and removals from
	 * asynchronous loads, and onDataChanged after a group's list was changed in place.
	 */
	public interface AsynCardListener{
		public void notifyCardReplaced(PageCardInfo oldCard,PageCardInfo newCard);
		public void onCardRemoved(PageCardInfo cardInfo);
		public void onDataChanged();
	}
	
	public interface ExtraClickHandler{
		public void onExtraClick(BaseCardView baseCardView, int id);
	}
	
	public interface CardUpdateListener {
		void onUpdateHotWeibo(String page_id, com.sina.weibochaohua.sdk.model.UpdateResultInfo resultInfo);
	}
	
	/**
	 * Fixed ids that serve as RelativeLayout anchors. The content sits left of the view carrying
	 * rightStubId, the right icons align to the content's top and bottom, and the expandable view
	 * goes below the content.
	 */
	protected final int contentViewId = 1;
	protected final int rightStubId = 3;
	protected final int typeMarkId = 5;
	
	protected PageCardInfo cardInfo;
	protected LocalType localType;
	protected boolean adhesive;
	protected BackgroundType defaultBackgroundType=BackgroundType.LIST;
	/**
	 * True while the layout is still to be built. setupViews clears it on the first bindCardInfo,
	 * and setIsInit(true) makes the next bind run setupViews again.
	 */
	private boolean initialized=true;
	protected String sourceType;
	protected List<View> childViews=new ArrayList<View>();
	
	protected CardViewSupport.BackgroundType backgroundType;
	/**
	 * The resource helper's label and hint at the last arrow refresh. bindCardInfo compares them
	 * on each bind to detect a change.
	 */
	protected String lastSourceKey;
	protected String lastThemeKey;
	/**
	 * Forces the next bindCard to redraw the background even when the background type is
	 * unchanged.
	 */
	protected boolean refreshPending;
	
	protected View contentView;
	protected View loadingView;
	private View arrowContainer;

	private ImageView triangleView;
	private TextView rightRemindTips;
	private RelativeLayout.LayoutParams cardParams;
	private RelativeLayout.LayoutParams emptyParams;
	private RelativeLayout.LayoutParams triangleParams;
	private RelativeLayout.LayoutParams typeMarkParams;
	private ImageView removeCardView;
	private ImageView typeMarkView;
	protected AsynCardListener asynCardListener;
	protected LocalClickHandler localClickHandler;
	protected ExtraClickHandler extraClickHandler;
	protected CardExpandableView expandableView;
	/**
	 * Paddings applied to the expandable view on every bind that shows it, through
	 * ViewUtils.setPaddings.
	 */
	protected int[] expandableOffsets;
	
	protected PageContext wcfContext;
	protected ResourceHelper resourceHelper;
	
	/**
	 * The page's activity is the view's Android context, which openScheme relies on when it casts
	 * the context to Activity.
	 */
	public BaseCardView(PageContext context) {
		super(context.getActivity());
		wcfContext=context;
		resourceHelper=ResourceHelper.create(getContext());
	}
	
	protected abstract View createContentView();

	/**
	 * Created on the first call and reused afterwards.
	 */
	protected ImageView getRemoveCardView() {
		if (null == removeCardView) {
			removeCardView = new ImageView(getContext());
			removeCardView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		return removeCardView;
	}
	
	/**
	 * Dimensions are loaded first because buildLayout ends with applyMargins, which reads them.
	 * onViewsCreated runs once every child view has been added.
	 */
	private void setupViews() {
	    loadDimens();
		buildLayout();
		onViewsCreated();
		initialized=false;
	}
	
	protected void onViewsCreated() {}
	
	private int cardMarginLeft;
	private int cardMarginRight;
	private int triangleMarginLeft;
	private int triangleMarginRight;
	private int typeMarkMargin;
	
	protected void loadDimens() {
        cardMarginLeft=getResources().getDimensionPixelSize(R.dimen.card_normal_margin_left);
        cardMarginRight=getResources().getDimensionPixelSize(R.dimen.card_normal_margin_right);
        
        triangleMarginLeft=getResources().getDimensionPixelSize(R.dimen.card_normal_triangle_margin_left);
        triangleMarginRight=getResources().getDimensionPixelSize(R.dimen.card_normal_triangle_margin_right);
        
        typeMarkMargin=getResources().getDimensionPixelSize(R.dimen.ivtype_mark_margin);
	}
	
    /**
     * Copies the stored margins into the layout params, so buildLayout must already have created
     * them. bindCardInfo calls this on every bind, so values from setCardMargins persist.
     */
    private void applyMargins() {
        cardParams.leftMargin=cardMarginLeft;
        cardParams.rightMargin=cardMarginRight;
        triangleParams.leftMargin=triangleMarginLeft;
        triangleParams.rightMargin=triangleMarginRight;
        typeMarkParams.topMargin=typeMarkMargin;
    }
	
	/**
	 * 自定义卡片及右侧箭头的边距
	 * @param cardLeftMargin 对应R.dimen.card_normal_margin_left，若不需要修改请填写 Integer.MIN_VALUE
	 * @param cardRightMargin 对应R.dimen.card_normal_margin_right，若不需要修改请填写 Integer.MIN_VALUE
	 * @param ivTriangLeftMargin 对应R.dimen.card_normal_triangle_margin_left，若不需要修改请填写 Integer.MIN_VALUE
	 * @param ivTriangRightMargin 对应R.dimen.card_normal_triangle_margin_right，若不需要修改请填写 Integer.MIN_VALUE
	 */
	protected final void setCardMargins(int cardLeftMargin,int cardRightMargin,int ivTriangLeftMargin,int ivTriangRightMargin){
	    if(cardLeftMargin!=Integer.MIN_VALUE){
	        cardMarginLeft=cardLeftMargin;
	    }
	    if(cardRightMargin!=Integer.MIN_VALUE){
            cardMarginRight=cardRightMargin;
        }
	    if(ivTriangLeftMargin!=Integer.MIN_VALUE){
            triangleMarginLeft=ivTriangLeftMargin;
        }
	    if(ivTriangRightMargin!=Integer.MIN_VALUE){
            triangleMarginRight=ivTriangRightMargin;
        }
	    // Takes effect at once. The values stay in the fields, so each later bind reapplies them.
	    // The type-mark margin is not touched here.
	    applyMargins();
	    
	}

	/**
	 * Children are added in the order content, loading, right-icon stub, type mark. The stub gives
	 * rightStubId to the view it inflates, so the content's LEFT_OF rule refers to the inflated
	 * icon area.
	 */
	public void buildLayout() {
		loadingView = createLoadingView();

		typeMarkView = new ImageView(getContext());
		typeMarkView.setVisibility(View.GONE);
		typeMarkView.setId(typeMarkId);
	
		rightIconStub = new ViewStub(getContext());
		rightIconStub.setLayoutResource(R.layout.card_right_icon_layout);
		rightIconStub.setInflatedId(rightStubId);

		cardParams = createCardParams();
		emptyParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		emptyParams =createEmptyParams();
		triangleParams=createTriangleParams();
		typeMarkParams = createTypeMarkParams();
		
		contentView = createContentView();
		// The id must be set before the triangle params, whose rules anchor on it, and the
		// expandable view, which is placed below it, are laid out.
		contentView.setId(contentViewId);
		
		applyMargins();
		
		addView(contentView, cardParams);
		addView(loadingView, emptyParams);
		addView(rightIconStub, triangleParams);
		addView(typeMarkView, typeMarkParams);
	}

	/**
	 * Placeholder shown while the card's data is incomplete. createEmptyParams gives it the
	 * default height from getDefaultHeight.
	 */
	protected TextView createLoadingView() {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(12);
		tv.setTextColor(resourceHelper.getColor(R.color.main_content_subtitle_text_color));
		tv.setText(R.string.doing_update);
		return tv;
	}

	protected RelativeLayout.LayoutParams createCardParams(){
		
	    RelativeLayout.LayoutParams paramsCard=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Keeps the content left of the right icon area, whichever view carries rightStubId.
		paramsCard.addRule(LEFT_OF, rightStubId);

		return paramsCard;
	}
	
	protected RelativeLayout.LayoutParams createEmptyParams(){
		return new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDefaultHeight());
	}
	
	/**
	 * The right icon area spans the content's height by aligning to its top and bottom, and it is
	 * pinned to the right edge.
	 */
	protected RelativeLayout.LayoutParams createTriangleParams(){
		RelativeLayout.LayoutParams paramsTriangle=new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsTriangle.addRule(ALIGN_TOP,contentViewId);
        paramsTriangle.addRule(ALIGN_BOTTOM,contentViewId);
        paramsTriangle.addRule(ALIGN_PARENT_RIGHT);
        paramsTriangle.addRule(CENTER_VERTICAL);
        
		return paramsTriangle;
	}
	
	/**
	 * A square mark in the top-left corner, with ivtype_mark_width as both width and height.
	 */
	protected RelativeLayout.LayoutParams createTypeMarkParams(){
		RelativeLayout.LayoutParams paramsTypeMark=new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.ivtype_mark_width),
				getResources().getDimensionPixelSize(R.dimen.ivtype_mark_width));
	    paramsTypeMark.addRule(ALIGN_PARENT_TOP);
	    paramsTypeMark.addRule(ALIGN_PARENT_LEFT);
	    return paramsTypeMark;
	}
	
	protected abstract void onBind();
	
	/**
	 * Nothing starts while a task for this card is registered. Otherwise the new task becomes this
	 * view's loadTask and runs on the task manager's low-IO pool.
	 */
	protected void loadCardAsync(PageCardInfo updateCard,CardGroup parentCard) {
		if(!loadingTasks.containsKey(updateCard)){
			loadTask = new AsyncLoadTask(this, updateCard, parentCard);
            AsyncTaskManager.getInstance().execute(loadTask, AsyncUtils.Business.LOW_IO, "async_card");
		}
	}
	
	/**
	 * Runs when the resource label or hint changes. Before the right icons are inflated,
	 * triangleView is null and only the expandable view is reset.
	 */
	public void refreshTriangle(){
		setTriangleDrawable(triangleView);
		if(expandableView!=null){
			expandableView.reset();
		}
	}
	
	/**
	 * Uses localType when it is set, and defaultBackgroundType otherwise. The background is
	 * redrawn when the type changed or a refresh is pending. Otherwise it is redrawn only when the
	 * card's clickability, meaning a scheme or open url, no longer matches customBackground.
	 * Example: same type, the card now has a scheme, and customBackground is false, so needDraw is
	 * true and the background is redrawn.
	 */
	protected void bindCard(PageCardInfo cardInfo) {
		final LocalType lt=localType;
		BackgroundType bt=lt==null?cardInfo.getBackgroundType(defaultBackgroundType, adhesive):cardInfo.getBackgroundType(lt, adhesive);
		if(backgroundType!=bt || refreshPending){
			this.backgroundType=bt;
			updateBackground();
			refreshPending=false;
		}else{
			boolean needDraw=cardInfo!=null && (!TextUtils.isEmpty(cardInfo.getScheme()) || !TextUtils.isEmpty(cardInfo.getOpenUrl()));
			if(needDraw!=customBackground){
				updateBackground();
			}
		}
	}
	
	/**
	 * The pressed-state background is used when needControlClick is false or the bound card has a
	 * scheme or open url. Otherwise the background has no pressed state.
	 */
	protected void updateBackground() {
		if (!needControlClick || (null != cardInfo && ((!TextUtils.isEmpty(cardInfo.getScheme())) || !TextUtils.isEmpty(cardInfo.getOpenUrl())))) {
            customBackground = true;
            setBackgroundDrawable(CardViewSupport.getBackgroundDrawable(getContext(), backgroundType));
        } else {
            setDefaultBackground();
        }
	}
	/**
	 * True while the pressed-state background is set. bindCard compares against it.
	 */
	private boolean customBackground=false;
	protected void setDefaultBackground() {
		
		customBackground = false;
		setBackgroundDrawable(CardViewSupport.getNoStateBackgroundDrawable(getContext(), backgroundType));
	}
	
	protected void setTriangleDrawable(ImageView ivTriangle){
		if(ivTriangle!=null){
			ivTriangle.setImageDrawable(resourceHelper.getDrawable(R.drawable.common_icon_arrow));
		}
	};
	
	protected void setTypeMarkDrawable(ImageView ivTypeMark){}
	
	/**
	 * Also hides the right icons and type mark, so only the placeholder shows.
	 */
	public void showLoading() {
		contentView.setVisibility(GONE);
		loadingView.setVisibility(VISIBLE);
		setRightIconsVisiblity(GONE);
		hideTypeMark();
	}

	public void showContent() {
		contentView.setVisibility(VISIBLE);
		loadingView.setVisibility(GONE);
		final boolean hasRightButtons=false;
		if (hasRightButtons) {
			inflateRightIcons();
			rightRemindTips.setVisibility(View.GONE);
			setRightIconsVisiblity(VISIBLE);
		} else {
			setRightIconsVisiblity(GONE);
		}
	}

	/**
	 * Inflates at most once. Both the arrow and the tips start hidden until a caller shows them.
	 */
	private void inflateRightIcons() {
		if(arrowContainer==null && rightIconStub!=null){
			arrowContainer=rightIconStub.inflate();
			triangleView = (ImageView) arrowContainer.findViewById(com.sina.weibochaohua.cardlist.R.id.iv_card_right_arrow);
			triangleView.setImageDrawable(resourceHelper.getDrawable(R.drawable.common_icon_arrow));
			triangleView.setVisibility(View.GONE);
			rightRemindTips = (TextView) arrowContainer.findViewById(com.sina.weibochaohua.cardlist.R.id.tv_card_right_remind_tips);
			rightRemindTips.setVisibility(View.GONE);
		}
	}
	
	protected void hideTypeMark(){
		if(typeMarkView!=null){
			typeMarkView.setVisibility(GONE);
		}
	}

	/**
	 * Null until the right icons have been inflated.
	 */
	public ImageView getIvTriangleView() {
		return triangleView;
	}

	public ImageView getIvTypeMarkView() {
		return typeMarkView;
	}
	

	private ViewStub rightIconStub;
	
	/**
	 * Hidden icons give the content its full right margin. Shown icons set the right margin to 0,
	 * so the content meets the icon area.
	 */
	protected void setRightIconsVisiblity(int visiblity){
		if(rightIconStub!=null){
			rightIconStub.setVisibility(visiblity);
			if(visiblity==View.GONE){
				cardParams.leftMargin=cardMarginLeft;
				cardParams.rightMargin=cardMarginRight;
				requestLayout();
			}else{
			    cardParams.leftMargin=cardMarginLeft;
			    cardParams.rightMargin=0;
				requestLayout();
			}
		}
	}

	public void setCardInfo(PageCardInfo cardInfo) {
		this.cardInfo = cardInfo;
	}

	public PageCardInfo getPageCardInfo() {
		return cardInfo;
	}

	private AsyncLoadTask loadTask;
	private boolean needControlClick=true;//为true时仅在卡片可点击时使用带按压状态的背景
	
	/**
	 * Sets the pressed state directly, skipping the trigger routing in setPressed. This lets a
	 * trigger update this view without being called back.
	 */
	public void setTriggerPressed(boolean pressed){
		super.setPressed(pressed);
	}
	
	/*
	 * 卡片设置了触发者时，按压状态交给触发者处理
	 */
	@Override
	public void setPressed(boolean pressed) {
		if (null != cardInfo && null != cardInfo.getCardTrigger()) {
			cardInfo.onPressedTrigger(this,pressed);
		} else {
			super.setPressed(pressed);
		}
	}

	/**
	 * The view displays cardInfo.getUpdateCard(), not the card passed in, and does nothing when
	 * that is null. The old card is detached from this view before the new one is attached, so
	 * each card points only at the view currently showing it.
	 */
	public void bindCardInfo(PageCardInfo cardInfo) {
		PageCardInfo updateCard=cardInfo.getUpdateCard();
		CardGroup parentCard=cardInfo.getParentCard();
		if (updateCard != null) {
			// A value of 1 makes the group act as one unit. The update card takes the group as its
			// trigger and the group's scheme, so presses and clicks go to the group.
			if (parentCard != null && parentCard.getIsUnite() == 1) {
				updateCard.setCardTrigger(parentCard);
				updateCard.setScheme(parentCard.getScheme());
			}
			if(this.cardInfo!=null){
				this.cardInfo.setCurrentCardView(null);
			}
			updateCard.setCurrentCardView(this);
			setCardInfo(updateCard);
			// The top card of an asynchronously loaded group loads the whole group, using the
			// group's own parent as the parent for replacement or removal.
			if(parentCard!=null && parentCard.isAsynLoad() && cardInfo.isTop()){
			    loadCardAsync(parentCard,parentCard.getParentCard());
			}
			if(initialized){
				setupViews();
			}
			applyMargins();
			// On the first bind the stored keys are null and never equal, so the arrow is
			// refreshed and refreshPending makes bindCard redraw the background.
			if(!resourceHelper.getLabel().equals(lastSourceKey) || !resourceHelper.getHint().equals(lastThemeKey)){
				refreshTriangle();
				lastSourceKey=resourceHelper.getLabel();
				lastThemeKey=resourceHelper.getHint();
				refreshPending=true;
			}
			// Incomplete cards show the loading view and skip onBind, so subclasses bind only
			// intact data.
			if (this.cardInfo!=null && !this.cardInfo.isIntactData()) {
				showLoading();
			} else {
				showContent();
				onBind();
				bindExpandable();
			}
			
			// Started after the loading view is shown. The view stays in loading until the task's
			// result replaces the card through the listener or the parent group.
			if (this.cardInfo!=null && this.cardInfo.isAsynLoad()) {
                loadCardAsync(updateCard,parentCard);
            }
			// Receives the argument card, while updateBackground reads the bound update card from
			// the field.
			bindCard(cardInfo);
		}
	}

	/**
	 * Hidden when the card has no expandable data. A view that cannot take the new bean is removed
	 * and replaced by a new one from the factory, added below the content. The offsets are
	 * reapplied each time.
	 */
	private void bindExpandable() {
		CardExpandableBean expandableBean=cardInfo.getExpandable();
		if(expandableBean==null){
			if(expandableView!=null){
				expandableView.setVisibility(View.GONE);
			}
		}else{
			if(expandableView!=null && !expandableView.canReuse(expandableBean)){
				removeView(expandableView);
				expandableView=null;
			}
			if(expandableView==null){
				expandableView=CardExpandableFactory.getInstance().createView(getContext(),expandableBean);
				RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(BELOW, contentViewId);
				addView(expandableView,layoutParams);
			}
			expandableView.setVisibility(View.VISIBLE);
			expandableView.bind(expandableBean);
			if(expandableOffsets!=null){
				ViewUtils.setPaddings(expandableView, expandableOffsets);
			}
		}
	}
	
	/**
	 * Loads the full card of an asynchronous card from its openurl. The answer is the card itself,
	 * or an object holding it under "card" or as the first of "cards". A card without openurl, or
	 * an answer without card, gives null.
	 */
	final PageCardInfo fetchUpdatedCard(User user,PageCardInfo updateCardInfo)
			throws WeiboParseException, WeiboApiException, WeiboIOException{
		if (updateCardInfo == null || android.text.TextUtils.isEmpty(updateCardInfo.getOpenUrl())) {
			return null;
		}
		com.sina.weibo.wcff.network.Response response;
		try {
			com.sina.weibo.wcff.network.NetworkManager networkManager = com.sina.weibo.wcff.bootstrap.AppBootstrap
					.getInstance().getService(com.sina.weibo.wcff.network.NetworkManager.class);
			response = networkManager.execute(new com.sina.weibo.wcff.network.impl.RequestImpl.RequestBuilder(wcfContext)
					.setUrl(updateCardInfo.getOpenUrl()).build());
		} catch (RuntimeException e) {
			// Runtime failures in the network layer become WeiboIOException. The load task treats
			// these like IO errors and keeps intact cards.
			throw new WeiboIOException(e);
		}
		if (response == null || !response.isSuccess()) {
			throw new WeiboIOException("card request failed");
		}
		try {
			org.json.JSONObject obj = new org.json.JSONObject(response.getBody());
			org.json.JSONObject card = obj;
			// Example: a body with card_type at the top level is the card itself. For a body like
			// {"cards":[{...}]}, the first element is used. An empty cards array gives null, which
			// the task treats as a failure and removes the card.
			if (!obj.has("card_type")) {
				card = obj.optJSONObject("card");
				if (card == null) {
					org.json.JSONArray cards = obj.optJSONArray("cards");
					card = cards != null ? cards.optJSONObject(0) : null;
				}
			}
			return card != null ? PageCardInfo.getPageCardInfo(card) : null;
		} catch (org.json.JSONException e) {
			throw new WeiboParseException(e);
		}
	}
	
	/**
	 * These three notifications do nothing when no listener is set.
	 */
	private void notifyCardReplaced(PageCardInfo oldCard,PageCardInfo newCard){
		if(asynCardListener!=null){
			asynCardListener.notifyCardReplaced(oldCard, newCard);
		}
	}
	
	private void notifyCardRemoved(PageCardInfo card){
		if(asynCardListener!=null){
			asynCardListener.onCardRemoved(card);
		}
	}
	
	private void notifyDataChanged(){
		if(asynCardListener!=null){
			asynCardListener.onDataChanged();
		}
	}
	
	public void setLocalType(LocalType localType){
		this.localType=localType;
	}
	
	public void setAdhesive(boolean adhesive){
		this.adhesive=adhesive;
	}
	
	/**
	 * Used as the background type when localType is null, starting from the next bindCard.
	 */
	public void setBackgroundType(BackgroundType backgroundType){
		this.defaultBackgroundType=backgroundType;
	}
	
	public void setSourceType(String sourceType){
		this.sourceType=sourceType;
	}
	
    public void setAsynCardListener(AsynCardListener asynCardListener) {
        this.asynCardListener = asynCardListener;
    }

    public AsynCardListener getAsynCardListener() {
        return asynCardListener;
    }
	
	public void setCardLocalClickHandler(LocalClickHandler handler){
		localClickHandler=handler;
	}
	
	public LocalClickHandler getCardLocalClickHandler(){
		return localClickHandler;
	}
	
	/**
	 * A local handler replaces the default of opening the card's scheme.
	 */
	public void onCardClick() {
		if(localClickHandler!=null){
			localClickHandler.onClick();
		}else{
			onDefaultClick();
		}
	}

	public void onDefaultClick() {
		Bundle extras = new Bundle();
		openCard(extras);
	}

	/**
	 * Requires a bound card, whose scheme and action log are used.
	 */
	public void openCard(Bundle extras) {
		openSchemeWithLog(extras, cardInfo.getScheme(), cardInfo.getActionlog());
	}

	public void openSchemeWithLog(Bundle extras, String scheme, String actionlog) {
		openScheme(extras, scheme, actionlog, null);
	}

	/**
	 * The extras go with the route. Opaque URIs and URIs without a host stop before the extra
	 * click handler and fade run.
	 */
	public void openScheme(Bundle extras, String scheme, String actionlog,
			Bundle extraTrackInfo) {
		if (extras == null) {
			extras = new Bundle();
		}
		if(!TextUtils.isEmpty(sourceType)){
			extras.putString("sourcetype",sourceType);
		}
		if (extraTrackInfo == null) {
			extraTrackInfo = new Bundle();
		}
		// The same flag decides whether a fade transition follows the click.
		extras.putBoolean("fading_anim", cardInfo.isNeedFadingAnim());
		if (!TextUtils.isEmpty(scheme)) {
			Uri od = Uri.parse(scheme);
			if (!od.isHierarchical()) {
				return;
			}
			String host= od.getHost();
			String channelId=od.getQueryParameter("channel_id");
			String containerId=od.getQueryParameter("containerid");
			String recodeAction=od.getQueryParameter("recode_action");
			if (TextUtils.isEmpty(host)) {
				return;
			}
			// This host does not navigate. It sends the channel and container ids as an in-process
			// broadcast.
			if (host.equals("feedbackdata")) {
			    Intent intent = new Intent();
			    intent.setAction(Constants.ACTION_FEEDBACK_DATA);
			    intent.putExtra("channel_id", channelId);
			    intent.putExtra("containerid", containerId);
			    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);				      
			} else {
				RouterManager.getInstance().routeToUri(od).withExtras(extras).go(getContext());
			}
		}
		// With an empty scheme, navigation is skipped but the extra click handler and the fade
		// still run.
		if(extraClickHandler!=null){
			extraClickHandler.onExtraClick(this,0);
		}
		if(cardInfo.isNeedFadingAnim()){
			// The cast holds because the constructor builds the view on the page's activity.
			ActivityUtils.applyFadeTransition((Activity)getContext());	
		}
	}
	
	public void setIsInit(boolean init){
		initialized=init;
	}
	
	/**
	 * Forgets the loads of all views. Running tasks still deliver their results, and any card can
	 * be requested again.
	 */
	public static void clearLoadingTasks(){
		loadingTasks.clear();
	}
	
	public void setCardExtraClickHandler(ExtraClickHandler handler){
		extraClickHandler=handler;
	}
	
	public ExtraClickHandler getCardExtraClickHandler(){
		return extraClickHandler;
	}
	
	public void setCardOnClickListener(OnClickListener l){
		setOnClickListener(l);
	}
	
	/**
	 * Height of the loading placeholder.
	 */
	public int getDefaultHeight(){
		return getResources().getDimensionPixelSize(R.dimen.card_empty_view_middle_height);
	}
	
	private CardUpdateListener cardUpdateListener;
	public CardUpdateListener getCardUpdateListener() {
		return cardUpdateListener;
	}

	public void setCardUpdateListener(CardUpdateListener cardUpdateListener) {
		this.cardUpdateListener = cardUpdateListener;
	}
	
	public void setIsNeedControlClick(boolean mIsNeedControlClick){
		needControlClick=mIsNeedControlClick;
	}
	

	public static interface LocalClickHandler {
		public void onClick();
	}
}
