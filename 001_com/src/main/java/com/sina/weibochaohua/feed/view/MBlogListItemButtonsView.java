/*
 * Draws a row of up to three action buttons (forward, comment, like or server-supplied ones) under
 * a post and routes their clicks into login checks, composers, the detail page and like requests.
 * setData stores the post and picks a mode: MANUAL when the post carries its own button list,
 * DEFAULT otherwise. It then reloads theme resources and rebinds the row through bindButtons,
 * which fills the buttons and then applies enabled state. Like clicks go through the inner
 * LikeHelper, which updates the post's counts and icons at once and starts a background LikeTask
 * or LikeCommentTask. Several int caches and the last mode and button count let repeated binds
 * skip redrawing parts that have not changed.
 */
package com.sina.weibochaohua.feed.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.helper.DetailRouter;
import com.sina.weibochaohua.feed.newfeed.task.LikeCommentTask;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.composer.ComposerLauncher;
import com.sina.weibochaohua.sdk.db.StatusCache;
import com.sina.weibochaohua.sdk.log.StatisticsLogger;
import com.sina.weibochaohua.sdk.models.JsonButton;
import com.sina.weibochaohua.sdk.models.PicInfo;
import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.LikeController;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.view.MultiStepScaleAnimation;

import java.util.List;

/**
 * A ViewGroup that measures and lays out its own children, so the inflated buttons and divider
 * lines sit in one horizontal row instead of following the inflated root's own layout rules.
 */
public class MBlogListItemButtonsView extends ViewGroup {
   
    private ImageView leftLine;
    private ImageView rightLine; 
    private MBlogListItemOperationButtonView leftButton;
    private MBlogListItemOperationButtonView midButton;
    private MBlogListItemOperationButtonView rightButton; 
    /**
     * Remembers which button view was last tapped, so handleLike can bind the like animation and
     * count to the tapped view rather than assuming the right-hand slot.
     */
    private MBlogListItemOperationButtonView clickedButton; 
    
    
    /**
     * One listener instance is shared by all three buttons; it tells buttons apart only by the
     * type string of the JsonButton each one is bound to.
     */
    private MBlogListItemOperationButtonView.ActionListener actionListener;
    protected Drawable bottomBgDrawable;    
    protected Drawable leftBackground;
    protected Drawable midBackground;
    protected Drawable rightBackground;
    
    
    protected Drawable likeIcon;
    protected Drawable unlikeIcon;
    protected Drawable likeDisabledIcon;
    protected Drawable forwardIcon;
    protected Drawable forwardDisabledIcon;
    protected Drawable commentIcon;
    protected Drawable commentDisabledIcon;
    protected int normalTextColor;
    protected int disabledTextColor;
    protected int highlightTextColor;
    
    private View buttonsView;
    private Status status;
    
    private LikeHelper likeHelper;
    private OnForwardClickListener forwardClickListener;
    private OnCommentClickListener commentClickListener;
    private OnLikeClickListener likeClickListener;
    private OnClickLikeListener clickLikeListener;
    
    /**
     * Fixed button descriptors used in DEFAULT mode; their type strings are the same ones the
     * shared listener and setButtonEnabledByType match on.
     */
    private JsonButton forwardButtonData, commentButtonData, likeButtonData;
    
    /**
     * Byte codes passed to getCountText to choose which of the post's server-supplied count texts
     * to read.
     */
    private final byte typeComment  = 1;
    private final byte typeRepost   = 2;
    private final byte typeAttitude = 3;
    private final byte typeShare    = 4;
    
    /**
     * NONE is only the starting value of lastState, so the first bind in either real mode always
     * counts as a mode change; DEFAULT shows the fixed three buttons and MANUAL shows the post's
     * own button list.
     */
    private enum ButtonMode{
        NONE, DEFAULT, MANUAL;
    }
    
    /**
     * Chosen again on every setData; bindButtons switches on it and updateEnabledState uses it to
     * pick the enable rules.
     */
    private ButtonMode state = ButtonMode.DEFAULT;
    
    private boolean summaryStyle = false;
    
    private boolean comeFromFeed;
    
    private String halfComposerFeature = "";
    
    /**
     * When true, liked and unliked icons go through setLikeIcon and setUnlikeIcon; when false, the
     * plain like and unlike drawables are set directly.
     */
    private boolean lottieLikeAnimEnabled = true;
    
    /**
     * Handed to each new LikeHelper and read by setLikeIcon to decide whether the attitude type
     * affects the liked icon.
     */
    private boolean likeAttitudeEnabled;
    
    /**
     * 默认分享状态,免流量默认分享，非免流默认不分享
     */
    boolean shared = WeiboUtils.freeFlowEnabled;
    
    private boolean defaultVisible=true;
    /**
     * Snapshot of the last bound button count and mode; bindManualButtons resets backgrounds only
     * when either differs, and bindDefaultButtons rebinds the descriptors only when the mode
     * differs.
     */
    private int lastButtonCount = -1;
    private ButtonMode lastState = ButtonMode.NONE;

    private boolean disableStatisInfoCache;

    private String defaultComposeText;
    
    private Context context;
    
    public void setDefault_compose_text(String default_compose_text) {
	defaultComposeText = default_compose_text;
    }    
    
    public ButtonMode getmState() {
        return state;
    }

    public void setmState(ButtonMode mState) {
        this.state = mState;
    }
    
    public void setLikeAttitudeEnable (boolean enable) {
    	likeAttitudeEnabled = enable;
    }
    
    private final int intCommentType  = 1;
    private final int intRepostType   = 2;
    private final int intAttitudeType = 3;
    private final int intShareType    = 4;    
    
    public interface OnForwardClickListener{
        public abstract void onForwardClick();
    }
    public interface OnCommentClickListener{
        public abstract void onCommentClick();
    }
    public interface OnLikeClickListener{
        public abstract void onLikeChanged(boolean like);
    }
    public interface OnClickLikeListener{
    }
    
    private ThemeManager theme;
    
    /**
     * Stores the context because openDetail and handleLike use it directly; init then builds
     * resources and views, so the row has children before any data arrives.
     */
    public MBlogListItemButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    	this.context = context;
        init();
    }
    
    public View getRightButton() {
		return rightButton;
	}
    
    public OnForwardClickListener getOnForwardClickListener() {
        return forwardClickListener;
    }

    public void setOnForwardClickListener(OnForwardClickListener onForwardClickListener) {
        this.forwardClickListener = onForwardClickListener;
    }
    public OnCommentClickListener getOnCommentClickListener() {
        return commentClickListener;
    }

    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
        this.commentClickListener = onCommentClickListener;
    }
    
    public OnLikeClickListener getOnLikeClickListener() {
        return likeClickListener;
    }
    
    public void setOnLikeClickListener(OnLikeClickListener onLikeClickListener) {
        this.likeClickListener = onLikeClickListener;
    }
    
    public MBlogListItemButtonsView (Context context) {
        this(context, null);
    }

    public void setSummaryStyle(boolean isSummaryStyle){
        this.summaryStyle = isSummaryStyle;
    }
    
    
	/**
	 * Loads resources before inflating, so the drawables and colors are already set when initViews
	 * runs.
	 */
	private void init() {
        forwardButtonData = new JsonButton();
        forwardButtonData.setType("mblog_buttons_forward");
        
        commentButtonData = new JsonButton();
        commentButtonData.setType("mblog_buttons_comment");
        
        likeButtonData = new JsonButton();
        likeButtonData.setType("mblog_buttons_like");
        
        // Requests full width and a fixed 36dp height; the height reaches children as the parent
        // height spec during measureButtons.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(36));
        setLayoutParams(params);
        loadResources();
		initViews();
	}	
	
    /**
     * Re-inflates only if the inflated root is missing, then fills buttons for the current mode;
     * with NONE nothing is bound.
     */
    private void bindButtons() {
        if (this.buttonsView == null) {
            this.removeAllViews();
            initViews();
        }
        switch (this.state) {
        case DEFAULT:
            bindDefaultButtons();
            break;
        
        case MANUAL:
            bindManualButtons();
            break;
        default:
            break;
        }
        // A locally pending post keeps the all-disabled look set in bindDefaultButtons; running
        // updateEnabledState here would re-enable its buttons.
        if (!isLocalPending()){
        	updateEnabledState();
        }
    }

    /**
     * True when the post has an empty id but a non-empty local id; a null post is never pending.
     */
    private boolean isLocalPending() {
        return status != null && 
                TextUtils.isEmpty(status.getId()) && 
                !TextUtils.isEmpty(status.getLocalMblogId());
    }    
    
    

	/**
	 * Hides or shows only the right button's icon and text; the button keeps its slot, so
	 * measureButtons still gives it a width.
	 */
	public void setShowLike(boolean isShowLike) {
	    ImageView imageView = rightButton.getImageView();
	    TextView textView = rightButton.getTextView();
	    if (imageView != null && textView != null) {
            if (!isShowLike) {
                imageView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }
	
    /**
     * Carries the feed context of one item (post, origin tag, home-feed flag, friend-circle flag)
     * into setData.
     */
    public static class ButtonsData{
        private com.sina.weibochaohua.sdk.models.Status fromLog;
        private String fromLog2;
        private boolean homeFeed = true;
        private boolean comeFromFeed;
        private StatisticInfo4Serv statisticInfo;
        
        /**
         * With a null itemData every field keeps its default: homeFeed stays true, the post and
         * origin stay null and comeFromFeed stays false.
         */
        public ButtonsData(MBlogListItemView.ItemData itemData,
                StatisticInfo4Serv statisticInfo) {
            if (itemData != null) {
                fromLog = itemData.getStatus();
                homeFeed = itemData.isFromHomeFeed();
                fromLog2 = itemData.getFromLog();
                comeFromFeed = itemData.isFromFriendCircle();
                this.statisticInfo = statisticInfo;
            }
        }

        public String getFromLog() {
            return fromLog2;
        }
        
        public boolean isHomeFeed() {
            return homeFeed;
        }

        public boolean isComeFromFeed() {
            return comeFromFeed;
        }

        public com.sina.weibochaohua.sdk.models.Status getStatus() {
            return fromLog;
        }

        public StatisticInfo4Serv getStatisticInfo() {
            return statisticInfo;
        }
    }
    
    /**
     * Filled by setData(ButtonsData) and read only by openDetail when it builds the detail intent.
     */
    private boolean homeFeed = true;
    private String fromLog;
    
    /**
     * Copies the feed flags first, so a detail page opened from this binding carries this item's
     * origin, then binds the post; a null data changes nothing.
     */
    public void setData(MBlogListItemButtonsView.ButtonsData data) {
        if (data != null) {
            homeFeed = data.isHomeFeed();
            fromLog = data.getFromLog();
            comeFromFeed = data.isComeFromFeed();
            if (data.getStatisticInfo() != null) {
            }
            setData(data.getStatus());
        }
    }
    
	/**
	 * Accepts null; the mode is MANUAL only when the post exists and its button list is non-null,
	 * even if that list is empty.
	 */
	public void setData(Status data) {
        this.status = data;
        if (this.status != null && this.status.getMblogButtons() != null) {
            this.state = ButtonMode.MANUAL;
        } else {
            this.state = ButtonMode.DEFAULT;
        }
        // Resources are fetched from ThemeManager again on every bind, before any of the buttons
        // read them.
        loadResources();
        
        bindButtons();
    }

    /**
     * Applies or clears the selector background loaded by loadResources; called from resetImages
     * with a flag that is true only for a non-null, non-retweeted post.
     */
    public void setBackgroundVisiable(boolean show){
        if(show){
            this.setBackgroundDrawable(bottomBgDrawable);
        }else{
            this.setBackgroundDrawable(null);
        }
    }
    
    /**
     * Fetches each drawable and color used by the row from ThemeManager; the fields it fills are
     * read by every binding and styling method below.
     */
    protected void loadResources() {
        theme = ThemeManager.getInstance(this.getContext());
        bottomBgDrawable = theme.getDrawable(R.drawable.feed_bottom_buttons_bg_selector);
        leftBackground = theme.getDrawable(R.drawable.feed_leftbutton_bg);
        midBackground = theme.getDrawable(R.drawable.feed_middlebutton_bg);
        rightBackground = theme.getDrawable(R.drawable.feed_rightbutton_bg);
        normalTextColor = theme.getColor(R.color.common_gray_63);
        disabledTextColor = theme.getColor(R.color.main_content_button_disabled_text_color);
        highlightTextColor = theme.getColor(R.color.main_highlight_text_color);
        
        likeIcon = theme.getDrawable(R.drawable.timeline_icon_like);
        unlikeIcon = theme.getDrawable(R.drawable.timeline_icon_unlike);
        likeDisabledIcon = theme.getDrawable(R.drawable.timeline_icon_like_disable);
        forwardIcon = theme.getDrawable(R.drawable.timeline_icon_retweet);
        forwardDisabledIcon = theme.getDrawable(R.drawable.timeline_icon_retweet_disable);
        commentIcon = theme.getDrawable(R.drawable.timeline_icon_comment);
        commentDisabledIcon = theme.getDrawable(R.drawable.timeline_icon_comment_disable);
    }
    
    /**
     * Picks the first picture's medium URL, falls back to its thumbnail, and uses the author's
     * profile image when the post has no pictures or both URLs are empty.
     */
    private String getPicUrl(){
        String url = null;
        List<PicInfo> pics = status.getPicInfos();
        if(pics != null && pics.size() > 0){
            PicInfo pic = pics.get(0);
            url = pic.getBmiddleUrl();
            if(TextUtils.isEmpty(url)){
                url = pic.getThumbnailUrl();
            }
        }
        if(TextUtils.isEmpty(url)){
            url = status.getUser().getProfileImageUrl();
        }
        return url;
    }
    
    private Bitmap getSharePicture(){
        Bitmap result = null;
        return result;
    }
    
    /**
     * Order matters: the login check comes first, then the forbidden check with its optional
     * toast, and only then does the like or unlike go through the helper.
     */
    private void handleLike(int likeAttitudeType) {
        if (status != null) {
            if (!LoginUtils.isTypeTwoAccount()) {
                LoginUtils.launchLogin(context);
                return;
            }
            if (status.isLikeForbidden()) {
                if (!TextUtils.isEmpty(status.getLikeDisablePrompt()))
                    ToastUtils.showLong(status.getLikeDisablePrompt());
            } else if (likeHelper != null) {
                // Points the helper at the tapped view, so the count, icon and scale animation in
                // onLikeChanged land on the button that was pressed.
                if (clickedButton != null) {
                    likeHelper.bindViews(clickedButton.getTextView(), clickedButton.getImageView());
                }
                likeHelper.setPendingAttitude(likeAttitudeType);
                // The caches are set to the values expected after the toggle, so a later
                // bindDefaultButtons that sees the same status values skips redrawing the icon.
                if (!likeHelper.isLiked()) {
                    cachedAttitudesStatus = 1;
                    cachedLikeAttitudeType = likeAttitudeType;
                    likeHelper.like();
                } else {
                    cachedAttitudesStatus = 0;
                    cachedLikeAttitudeType = 0;
                    likeHelper.unlike();
                }
                if (likeClickListener != null)
                    likeClickListener.onLikeChanged(likeHelper.isLiked() ? false : true);
            }
        }
    }
    
    /**
     * A logged-in user gets a composer unless forwarding is forbidden, in which case only the
     * optional prompt is shown; the context must be a ContextDelegate for the composer launch.
     */
    private void handleForward() {
        if (status != null) {
            if (LoginUtils.isTypeTwoAccount()) {
                if (status.isForwardForbidden()) {
                    if (!TextUtils.isEmpty(status.getRetweetDisablePrompt())) {
                        ToastUtils.showLong(status.getRetweetDisablePrompt());
                    }
                } else {
                    if (status.isComment()){
                        ComposerLauncher.launchCommentForwardComposer((ContextDelegate)this.getContext(), status);
                    }else{
                        ComposerLauncher.launchForwardComposer((ContextDelegate)this.getContext(), status); 	
                    }                	
                }
            } else if (!LoginUtils.isTypeTwoAccount()) {
                // A user who is not logged in is sent to login only when there are no reposts to
                // read; otherwise the detail page opens at position 0.
                if (status.getReposts_count() <= 0) {
                    LoginUtils.launchLogin(getContext());
                } else {
                	openDetail(0, true);
                }
            }
        }
    }
    
    /**
     * An existing comment count takes priority over everything: for example, with 5 comments the
     * detail page opens at position 1 even for a user who is not logged in.
     */
    private void handleComment() {
        if (status != null) {
            if (status.getComments_count() > 0) {
            	openDetail(1, true);
                return;
            }
            // With no comments, a logged-in user gets a reply or comment composer chosen by
            // whether the post is itself a comment; forbidden comments only show the optional
            // prompt.
            if (LoginUtils.isTypeTwoAccount()) {
                if (status.isCommentForbidden()) {
                    if (!TextUtils.isEmpty(status.getCommentDisablePrompt())) {
                        ToastUtils.showLong(status.getCommentDisablePrompt());
                    }
                } else {
                    if (status.isComment()) {
                        ComposerLauncher.launchCommentReplyComposer((ContextDelegate)this.getContext(), status);
                    }else{
                        ComposerLauncher.launchCommentComposer((ContextDelegate)this.getContext(), status, null);
                    }
                }
            } else {
                LoginUtils.launchLogin(getContext());
            }
        }
    }
    
	/**
	 * Shows defTips for zero or negative counts unless alwaysShow is set; for example, a count of
	 * 0 with alwaysShow false shows the label, and 3 shows formatCountShort of 3.
	 */
	private void setCountTextValid(int number, TextView view, String defTips, boolean alwaysShow) {
		if (number <= 0 && !alwaysShow) {
			view.setText(defTips);
		} else {
		    String countText = WeiboUtils.formatCountShort(getContext(), number);
			view.setText(countText);
		}
	}
	
	/**
	 * Does nothing without a post; a positive count prefers the post's own text for that type, for
	 * example 12 comments with an empty comment text falls through to formatCountShort of 12.
	 */
	private void setCountTextByType(int number, TextView view, String defTips, byte buttonType) {
	    if (status!=null) {
	        String str = getCountText(buttonType);
	        if (number > 0 && !TextUtils.isEmpty(str)) {
	            view.setText(str);
	        } else if (number <= 0) {
	            view.setText(defTips);
	        } else {
	            String countText = WeiboUtils.formatCountShort(getContext(), number);
	            view.setText(countText);
	        }
	    }
    }
	
	/**
	 * Same choice as setCountTextByType, and also sets the accessibility description to the label
	 * string followed directly by the shown count text.
	 */
	private void setButtonCount(int number, MBlogListItemOperationButtonView itemView, int resId, byte buttonType) {
	    if (status!=null) {
	        String str = getCountText(buttonType);
	        if (number > 0 && !TextUtils.isEmpty(str)) {
                itemView.getTextView().setText(str);
                itemView.setContentDescription(getContext().getString(resId) + str);
            } else if (number <= 0) {
                itemView.getTextView().setText(getContext().getString(resId));
                itemView.setContentDescription(getContext().getString(resId));
            } else {
                String str2 = WeiboUtils.formatCountShort(getContext(), number);
                itemView.getTextView().setText(str2); 
                itemView.setContentDescription(getContext().getString(resId) + str2);               
            }
	    }
	}	

    /**
     * Returns an empty string for a null post or an unknown type, which callers treat as "no
     * server text".
     */
    private String getCountText(byte buttonType) {
	    String str = "";
	    if (status == null) {
	        return str;
        }
        switch (buttonType) {
        case typeComment:
            str = status.getCommentsText();
            break;
        case typeRepost:
            str = status.getRepostsText();
            break;
        case typeAttitude:
            str = status.getAttitudesText();
            break;
        case typeShare:
            str = status.getShareText();
            break;
        default:
            break;
        }
        return str;
    }	
	
	// 进入微博详情页并定位到那个位置
	private void openDetail(int detailPosition, boolean needAnim) {
		// Builds the detail intent for the current post; position 0 is used from the forward path
		// and 1 from the comment path, and the stored feed flags travel as extras.
		Intent intent;
		intent = DetailRouter.buildDetailIntent(this.getContext(), status, detailPosition, needAnim, false);
		intent.putExtra("is_home_feed", homeFeed);		
		intent.putExtra("com.sina.weibo.intent.extra.fromlog", fromLog);
        intent.putExtra("ignore_config_mblogbuttons", ignoreButtonConfig());			
		// The come-from extra is added only for friend-circle items; other items leave it unset.
		if(comeFromFeed){
			intent.putExtra("key_come_from", 0);
		}
		// Navigation casts the stored context to PageContext, so this view must be created with a
		// context of that type for detail opening to work.
		RouterManager.getInstance().routeToIntent(intent).navigate((PageContext) context);
	}
		
		/**
		 * Inflates the row and clears divider images; run once from init and again by bindButtons
		 * if the inflated root is missing.
		 */
		private void initViews() {
            inflateLayout();
	        resetImages();
		}
		
	    // 初始化布局
	    private void inflateLayout() {
	        // Inflating with attachToRoot true adds the layout's children to this view, so the
	        // findViewById calls below resolve inside this row.
	        buttonsView = LayoutInflater.from(getContext()).inflate(
	                R.layout.mblog_item_operation_buttons, this, true);
	        leftLine = (ImageView) findViewById(R.id.leftLine);
	        rightLine = (ImageView) findViewById(R.id.rightLine);  
	        leftButton = (MBlogListItemOperationButtonView) findViewById(R.id.leftButton);
	        midButton  = (MBlogListItemOperationButtonView) findViewById(R.id.midButton);
	        rightButton = (MBlogListItemOperationButtonView) findViewById(R.id.rightButton);
	        
	        // Zero padding lets each button fill exactly the width measureButtons assigns to it.
	        leftButton.setPadding(0, 0, 0, 0);
	        midButton.setPadding(0, 0, 0, 0);
	        rightButton.setPadding(0, 0, 0, 0);
	        
	        // Click handling first records the tapped view, then dispatches on the bound
	        // descriptor's type; a null descriptor is ignored.
	        actionListener =  new MBlogListItemOperationButtonView.ActionListener() {
	            @Override
	            public void onButtonClick(JsonButton btnData, MBlogListItemOperationButtonView view) {
	                if(null != btnData){
	                    String type = btnData.getType();
	                    clickedButton = view;
	                    // Forward runs its own handling and then notifies the optional listener,
	                    // so the listener sees the click after any composer or detail launch has
	                    // started.
	                    if ("mblog_buttons_forward".equals(type)) {
	                    	handleForward();	
		                	if(forwardClickListener != null){
		            			forwardClickListener.onForwardClick();
		            		}
		                	StatisticsLogger.logEvent(getContext(), "2880");	
	                    } else if ("mblog_buttons_comment".equals(type)) {
	                    	// A comment listener replaces the built-in handleComment entirely; the
	                    	// statistics event is logged either way.
	                    	if(commentClickListener != null){
	                			commentClickListener.onCommentClick();
	                		}else{
	                    	    handleComment();
	                		}
		                	StatisticsLogger.logEvent(getContext(), "2881");	
	                    } else if ("mblog_buttons_like".equals(type)) {
	                    	handleLike(btnData.getLikeAttitudeType());	
		                	StatisticsLogger.logEvent(getContext(), "2882");	
	                    } else if ("mblog_buttons_share".equals(type)) {	
	                    	// A share click only records whether the button's shared type equals
	                    	// 1; it starts no action here.
	                    	if (view != null && view.getJsonButton() != null) {
	        					shared = (view.getJsonButton().getShared_type() == 1) ? true : false;
	        				}	     
	                    }  
	                }
	            }

	            // Restyles a button when its enabled state changes: picks normal or disabled
	            // colors and icons by type, then rewrites the count text using the descriptor's
	            // name as the zero-count label, or a default string when the name is empty.
	            @Override
	            public void onButtonEnabledChange(JsonButton btnData, MBlogListItemOperationButtonView view) {
	                if(null != btnData){
	                    String type = btnData.getType();
	                    String btnText = btnData.getName();
	                    ThemeManager theme = ThemeManager.getInstance(getContext());
	                    if("mblog_buttons_forward".equals(type)){
	                        if(view.isEnabled()){
	                            view.getTextView().setTextColor(normalTextColor);
	                            view.getImageView().setImageDrawable(forwardIcon);
	                        }else{
                                view.getTextView().setTextColor(disabledTextColor);
	                            view.getImageView().setImageDrawable(forwardDisabledIcon);
	                        }
	                        setCountTextByType(status.getReposts_count(),view.getTextView(),
	                                TextUtils.isEmpty(btnText) ? getResources().getString(R.string.forward) : btnText, (byte) typeRepost);
	                    }else if("mblog_buttons_comment".equals(type)){
                            if(view.isEnabled()){
                                view.getTextView().setTextColor(normalTextColor);
	                            view.getImageView().setImageDrawable(commentIcon);
	                        }else{
	                            view.getTextView().setTextColor(disabledTextColor);
	                            view.getImageView().setImageDrawable(commentDisabledIcon);
	                        }
	                        setCountTextByType(status.getComments_count(),view.getTextView(),
                                TextUtils.isEmpty(btnText) ? getResources().getString(R.string.comment) : btnText, (byte) typeComment);
	                        
	                    }else if("mblog_buttons_like".equals(type)){
	                        // For the like button the liked state comes from the post's attitude
	                        // status, where 1 means liked; a liked, enabled button uses the
	                        // highlight color.
	                        if (status.getAttitudes_status() == 1) {
	                        	if(view.isEnabled()){
	                        		if (lottieLikeAnimEnabled) {
										setLikeIcon(view.getImageView(), status.getLikeAttitudeType());
									} else {
										view.getImageView().setImageDrawable(likeIcon);
									}
		                            view.getTextView().setTextColor(highlightTextColor);	
		                        }else{
		                        	view.getImageView().setImageDrawable(likeDisabledIcon);
		                            view.getTextView().setTextColor(disabledTextColor);
		                        }
	                        } else {
	                        	if(view.isEnabled()){
	                        		if (lottieLikeAnimEnabled) {
		                                setUnlikeIcon(view.getImageView(), status);
									} else {
										view.getImageView().setImageDrawable(unlikeIcon);
									}
		                            view.getTextView().setTextColor(normalTextColor);	                            
		                        }else{
		                        	view.getImageView().setImageDrawable(likeDisabledIcon);
		                            view.getTextView().setTextColor(disabledTextColor);
		                        }
	                        }                       
	                        // A zero like count shows the button name or the default like label
	                        // instead of a number.
	                        int count = status.getAttitudes_count();
	                        setCountTextByType(count,view.getTextView(),
                                    TextUtils.isEmpty(btnText) ? getResources().getString(R.string.notice_good) : btnText, (byte) typeAttitude);
	                    }else if("mblog_buttons_share".equals(type)){
	                    	view.getTextView().setTextColor(normalTextColor);
                            view.getImageView().setImageDrawable(theme.getDrawable(R.drawable.timeline_icon_share));
                            setCountTextByType(status.getShared_count(),view.getTextView(),
                                    TextUtils.isEmpty(btnText) ? getResources().getString(R.string.share) : btnText, (byte) typeShare);
	                    }
	                }
	            }
	            
	        };
	        
            // All three slots get the same listener, so behaviour follows the bound descriptor,
            // not the slot position.
            leftButton.setActionListener(actionListener);
            midButton.setActionListener(actionListener);
            rightButton.setActionListener(actionListener);	
            
	        
	    }
        
        /**
         * The row background shows only for a non-null post that is not a retweet; clearing the
         * divider images leaves the dividers taking space with no image.
         */
        private void resetImages() {
            setBackgroundVisiable(status!=null && !status.isRetweetedBlog() );
            rightLine.setImageDrawable(null);
            leftLine.setImageDrawable(null);
        }

        /**
         * Binds the first three entries of the post's button list to the left, middle and right
         * slots; an empty list returns before the like helper or any slot is touched.
         */
        private void bindManualButtons(){
            List<JsonButton> buttonDatas = status.getMblogButtons();
            if (buttonDatas == null || buttonDatas.size() == 0) {
                return;
            }
            // The helper is created once per view and then resynced on each bind with the post's
            // liked state and attitude type.
            if (likeHelper == null) {
                likeHelper = new LikeHelper(getContext(), status.getAttitudes_status() == 1 ? true : false, status.getLikeAttitudeType());
                likeHelper.setEnabled(likeAttitudeEnabled);
            } else {
                likeHelper.setLiked(status.getAttitudes_status() == 1 ? true : false);
                likeHelper.setAttitude(status.getLikeAttitudeType());
            }
            leftButton.setVisibility(View.VISIBLE);
            leftButton.bindButton(buttonDatas.get(0));
            // A divider is shown only before a visible button, so one entry hides both dividers
            // and two entries hide only the right one.
            if (buttonDatas.size() > 1) {
                leftLine.setVisibility(View.VISIBLE);
                midButton.setVisibility(View.VISIBLE);
                midButton.bindButton(buttonDatas.get(1));
            } else {
                leftLine.setVisibility(View.GONE);
                midButton.setVisibility(View.GONE);
            }
            if (buttonDatas.size() > 2) {
                rightLine.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.bindButton(buttonDatas.get(2));
            } else {
                rightLine.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
            }
            // Backgrounds are reassigned only when the button count or mode changed since the last
            // bind, which avoids resetting them on every rebind.
            if (this.lastButtonCount != buttonDatas.size() || lastState != this.state) {
                if (lastState != this.state) {
                    this.lastState = this.state;
                    this.lastButtonCount = buttonDatas.size();
                } else {
                    this.lastButtonCount = buttonDatas.size();
                }
                ThemeManager theme = ThemeManager.getInstance(this.getContext().getApplicationContext());
                // For example, two entries give the left slot the left-edge background, the middle
                // slot the right-edge one and clear the right slot; one entry uses a single
                // standalone background.
                if (buttonDatas.size() == 1) {
                    leftButton.setBackgroundDrawable(theme.getDrawable(R.drawable.feed_button_bg));
                    midButton.setBackgroundDrawable(null);
                    rightButton.setBackgroundDrawable(null);
                } else if (buttonDatas.size() == 2) {
                    leftButton.setBackgroundDrawable(this.leftBackground);
                    midButton.setBackgroundDrawable(this.rightBackground);
                    rightButton.setBackgroundDrawable(null);
                } else if (buttonDatas.size() == 3) {
                    leftButton.setBackgroundDrawable(this.leftBackground);
                    midButton.setBackgroundDrawable(this.midBackground);
                    rightButton.setBackgroundDrawable(this.rightBackground);
                }
            }
        }
        
        /**
         * Binds the fixed forward, comment and like row for a post without its own button list; it
         * reads the post directly, so it expects a non-null post.
         */
        private void bindDefaultButtons(){ 
            if (likeHelper == null) {
                likeHelper = new LikeHelper(getContext(), status.getAttitudes_status() == 1 ? true : false, status.getLikeAttitudeType());
                likeHelper.setEnabled(likeAttitudeEnabled);
            } else {
                likeHelper.setLiked(status.getAttitudes_status() == 1 ? true : false);
                likeHelper.setAttitude(status.getLikeAttitudeType());
            }
            // Count texts are rewritten on every bind, since counts can change between binds of
            // the same post.
            setButtonCount(status.getReposts_count(), leftButton, R.string.forward, (byte)typeRepost);
            setButtonCount(status.getComments_count(), midButton, R.string.comment, (byte)typeComment);
            int count = status.getAttitudes_count();
            setCountTextByType(count,rightButton.getTextView(),
                                    getResources().getString(R.string.notice_good), (byte)typeAttitude);
            // The descriptors are bound and all slots made visible only on the first DEFAULT bind
            // after a mode change, and the -1 caches force the like icon and show state to be
            // redrawn below.
            if (lastState != this.state) {
                this.lastState = this.state;
                cachedAttitudesStatus = -1;
                cachedLikeAttitudeType = -1;
                cachedShowState = -1;
                leftButton.setVisibility(View.VISIBLE);
                leftButton.bindButton(forwardButtonData);
                leftLine.setVisibility(View.VISIBLE);
                midButton.setVisibility(View.VISIBLE);
                midButton.bindButton(commentButtonData);
                rightLine.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.bindButton(likeButtonData);
            }
            // The like icon and color are redrawn only when the attitude status or type differs
            // from the cached values that handleLike and updateDefaultEnabled keep in step.
            if (cachedAttitudesStatus != status.getAttitudes_status()
                    || cachedLikeAttitudeType != status.getLikeAttitudeType()) {
                if (status.getAttitudes_status() == 1) {
                    if (lottieLikeAnimEnabled) {
                        setLikeIcon(rightButton.getImageView(), status.getLikeAttitudeType());
                    } else {
                        rightButton.getImageView().setImageDrawable(unlikeIcon);
                    }
                    rightButton.getTextView().setTextColor(highlightTextColor);
                } else {
                    setUnlikeIcon(rightButton.getImageView(), status);
                    rightButton.getTextView().setTextColor(normalTextColor);
                }
            }
            // Show state 1 is a locally pending post, 2 is when isMblogVisible returns true, 3 is
            // when isSpecialMblogType returns true, and 4 is anything else; the checks run in that
            // order, so pending wins.
            int showState;
            if (isLocalPending()) {
                showState = 1;
            } else if (WeiboUtils.isMblogVisible(status)) {
                showState = 2;
            } else if (WeiboUtils.isSpecialMblogType(status)) {
                showState = 3;
            } else {
                showState = 4;
            }
            // Layout and enabled changes run only when the show state differs from the cached one,
            // so a rebind with the same state leaves visibility and backgrounds as they are.
            if (cachedShowState != showState) {
                cachedShowState=showState;
                TextView tvLeft = leftButton.getTextView();
                TextView tvMid = midButton.getTextView();
                TextView tvRight = rightButton.getTextView();
                ImageView ivLike = rightButton.getImageView();                
                // A pending post keeps all three slots visible but disabled, with disabled colors
                // and the disabled like icon.
                if (isLocalPending()) {
                    leftButton.setBackgroundDrawable(leftBackground);
                    midButton.setBackgroundDrawable(midBackground);
                    rightButton.setBackgroundDrawable(rightBackground);
                    leftButton.setEnabled(false);
                    midButton.setEnabled(false);
                    rightButton.setEnabled(false);
                    tvLeft.setTextColor(disabledTextColor);
                    tvMid.setTextColor(disabledTextColor);
                    tvRight.setTextColor(disabledTextColor);
                    ivLike.setImageDrawable(likeDisabledIcon);
                } else if (WeiboUtils.isMblogVisible(status)) {
                    leftButton.setEnabled(false);
                    if (leftButton.getVisibility() == View.VISIBLE) {
                        leftButton.setVisibility(View.GONE);
                    }
                    midButton.setBackgroundDrawable(leftBackground);
                    rightButton.setBackgroundDrawable(rightBackground);
                    midButton.setEnabled(true);
                    rightButton.setEnabled(true);
                    tvLeft.setTextColor(disabledTextColor);
                    tvMid.setTextColor(normalTextColor);
                } else if (WeiboUtils.isSpecialMblogType(status)) {
                    leftButton.setEnabled(false);
                    if (leftButton.getVisibility() == View.VISIBLE) {
                        leftButton.setVisibility(View.GONE);
                    }
                    midButton.setBackgroundDrawable(leftBackground);
                    rightButton.setBackgroundDrawable(rightBackground);
                    midButton.setEnabled(true);
                    rightButton.setEnabled(true);
                    tvLeft.setTextColor(disabledTextColor);
                    tvMid.setTextColor(normalTextColor);
                } else {
                    // State 4 brings the forward button back if a previous state hid it and
                    // restores the three-part backgrounds.
                    leftButton.setEnabled(true);
                    if (leftButton.getVisibility() == View.GONE) {
                        leftButton.setVisibility(View.VISIBLE);
                    }
                    leftButton.setBackgroundDrawable(leftBackground);
                    midButton.setBackgroundDrawable(midBackground);
                    rightButton.setBackgroundDrawable(rightBackground);
                    midButton.setEnabled(true);
                    rightButton.setEnabled(true);
                    tvLeft.setTextColor(normalTextColor);
                    tvMid.setTextColor(normalTextColor);
                }
            }
        }
        
        /**
         * Measurement is delegated entirely to measureButtons; the row does not use the default
         * ViewGroup measuring.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            measureButtons(widthMeasureSpec,heightMeasureSpec);
        }
        
        /**
         * Layout is delegated entirely to layoutButtons, which places children left to right.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            layoutButtons(changed, l, t, r, b);
        }
        
        // Visible buttons share the width equally after the divider lines are taken off
        private void measureButtons(int widthMeasureSpec, int heightMeasureSpec){
            // The visible button count sets how the width is split; with none visible, measuring
            // returns early.
            int count = 0;
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int usedWidth = 0;
            int usedHeight = 0;
            if(leftButton.getVisibility() == VISIBLE){
                count++;
            }
            if(midButton.getVisibility() == VISIBLE){
                count++;
            }
            if(rightButton.getVisibility() == VISIBLE){
                count++;
            }
            if (count == 0){
                return;
            }
            // Each visible button gets an equal share after the dividers are removed; for example,
            // with a width of 1080, three buttons and a 2px divider, (1080 - 2*2)/3 = 358 after
            // integer division.
            int buttonWidth = (widthSize-(count-1)*leftLine.getMeasuredWidth())/count;
            if(leftButton.getVisibility() == VISIBLE){
                leftButton.getLayoutParams().width = buttonWidth;
                measureChildWithMargins(leftButton, widthMeasureSpec, usedWidth, heightMeasureSpec,usedHeight);
                usedWidth += buttonWidth;
            }
            if(midButton.getVisibility() == VISIBLE){
                midButton.getLayoutParams().width = buttonWidth;
                // The divider is measured before the button that follows it, and usedWidth grows
                // by its width, matching the order layoutButtons uses for positions.
                measureChildWithMargins(leftLine, widthMeasureSpec, usedWidth, heightMeasureSpec,usedHeight);
                usedWidth += leftLine.getMeasuredWidth();
                measureChildWithMargins(midButton, widthMeasureSpec, usedWidth, heightMeasureSpec,usedHeight);
                usedWidth += buttonWidth;
            }
            if(rightButton.getVisibility() == VISIBLE){
                rightButton.getLayoutParams().width = buttonWidth;
                measureChildWithMargins(rightLine, widthMeasureSpec, usedWidth, heightMeasureSpec,usedHeight);
                usedWidth += rightLine.getMeasuredWidth();
                measureChildWithMargins(rightButton, widthMeasureSpec, usedWidth, heightMeasureSpec,usedHeight);
            }
            // The row always reports the full size given by the parent specs, whatever the
            // children measured to.
            setMeasuredDimension(widthSize, heightSize);
        }
        
        /**
         * Places visible children one after another from the left padding; a divider is placed
         * only in front of a visible middle or right button, matching measureButtons.
         */
        private void layoutButtons(boolean changed, int l, int t, int r, int b){
            int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();
            int currentLeft = paddingLeft;
            if(leftButton.getVisibility() == VISIBLE){
                leftButton.layout(currentLeft, paddingTop, currentLeft+leftButton.getMeasuredWidth(), paddingTop+leftButton.getMeasuredHeight());
                currentLeft += leftButton.getMeasuredWidth();
            }
            if(midButton.getVisibility() == VISIBLE){
                leftLine.layout(currentLeft, paddingTop, currentLeft+leftLine.getMeasuredWidth(), paddingTop+leftLine.getMeasuredHeight());
                currentLeft += leftLine.getMeasuredWidth();
                midButton.layout(currentLeft, paddingTop, currentLeft+midButton.getMeasuredWidth(), paddingTop+midButton.getMeasuredHeight());
                currentLeft += midButton.getMeasuredWidth();
            }
            if(rightButton.getVisibility() == VISIBLE){
                rightLine.layout(currentLeft, paddingTop, currentLeft+rightLine.getMeasuredWidth(), paddingTop+rightLine.getMeasuredHeight());
                currentLeft += rightLine.getMeasuredWidth();
                rightButton.layout(currentLeft, paddingTop, currentLeft+rightButton.getMeasuredWidth(), paddingTop+rightButton.getMeasuredHeight());
            }
        }
        
        /**
         * Works with plain LayoutParams as well as margin ones, treating margins as zero; the base
         * ViewGroup version casts to MarginLayoutParams.
         */
        @Override
        protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                int parentHeightMeasureSpec, int heightUsed) {
            final LayoutParams lp = child.getLayoutParams();
            int widthMarginHorizontal = 0;
            int widthMarginVertical = 0;
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lp;
                widthMarginHorizontal = marginParams.leftMargin + marginParams.rightMargin;
                widthMarginVertical = marginParams.topMargin + marginParams.bottomMargin;
            }
            // The assigned width in lp.width becomes an exact child spec when it fits, with
            // padding, margins and already-used width subtracted from the parent size.
            final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight()
                    + widthMarginHorizontal + widthUsed, lp.width);
            final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom()
                    + widthMarginVertical + heightUsed, lp.height);

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
        
        /**
         * -1 means "unknown", so the next comparison in bindDefaultButtons always differs and the
         * like icon and show state are redrawn.
         */
        private int cachedAttitudesStatus=-1;
        private int cachedLikeAttitudeType=-1;
        private int cachedShowState=-1;
        
        /**
         * MANUAL mode enables each typed button by rule; DEFAULT mode goes through
         * updateDefaultEnabled, which also sets icons and colors. Both expect a non-null post.
         */
        private void updateEnabledState() {
            boolean enabled;

            if (ButtonMode.MANUAL == this.state) {
                // A forbidden action stays enabled when it has a prompt, so tapping it reaches the
                // handler that shows the prompt as a toast.
                enabled = !status.isForwardForbidden() || !TextUtils.isEmpty(status.getRetweetDisablePrompt());
                setButtonEnabledByType("mblog_buttons_forward", enabled);
                enabled = !status.isCommentForbidden() || !TextUtils.isEmpty(status.getCommentDisablePrompt());
                setButtonEnabledByType("mblog_buttons_comment", enabled);
                enabled = !status.isLikeForbidden() || !TextUtils.isEmpty(status.getLikeDisablePrompt());
                setButtonEnabledByType("mblog_buttons_like", enabled);
            }else{
                updateDefaultEnabled();
            }
        }

        /**
         * Each fixed button is disabled only when its action is forbidden and there is no prompt;
         * otherwise it stays tappable, so the handler can show the prompt.
         */
        private void updateDefaultEnabled(){
            if(status.isForwardForbidden()
                    &&TextUtils.isEmpty(status.getRetweetDisablePrompt())){
                leftButton.getImageView().setImageDrawable(forwardDisabledIcon);
                leftButton.setEnabled(false);
                leftButton.getTextView().setTextColor(disabledTextColor);
            }else{
                leftButton.getImageView().setImageDrawable(forwardIcon);
                leftButton.setEnabled(true);
                leftButton.getTextView().setTextColor(normalTextColor);
            }
            if(status.isCommentForbidden()
                    &&TextUtils.isEmpty(status.getCommentDisablePrompt())){
                midButton.getImageView().setImageDrawable(commentDisabledIcon);
                 midButton.setEnabled(false);
                 midButton.getTextView().setTextColor(disabledTextColor);
            }else{
                midButton.getImageView().setImageDrawable(commentIcon);
                 midButton.setEnabled(true);
                 midButton.getTextView().setTextColor(normalTextColor);
            }

            //点赞 
            if(status.isLikeForbidden() 
                    && TextUtils.isEmpty(status.getLikeDisablePrompt())){
                rightButton.setEnabled(false);
                rightButton.getTextView().setTextColor(disabledTextColor);
                rightButton.getImageView().setImageDrawable(likeDisabledIcon);
            } else{
                // The caches are synced to the post here, so a following bindDefaultButtons with
                // the same values skips redrawing the like icon.
                if (cachedAttitudesStatus != status.getAttitudes_status()) {
                    cachedAttitudesStatus = status.getAttitudes_status();
                }
                if (cachedLikeAttitudeType != status.getLikeAttitudeType()) {
                    cachedLikeAttitudeType = status.getLikeAttitudeType();
                }
                if (status.getAttitudes_status() == 1) {
                    if (lottieLikeAnimEnabled) {
                        setLikeIcon(rightButton.getImageView(), status.getLikeAttitudeType());
                    } else {
                        rightButton.getImageView().setImageDrawable(likeIcon);
                    }
                    rightButton.getTextView().setTextColor(highlightTextColor);
                } else {
                    if (lottieLikeAnimEnabled) {
                        setUnlikeIcon(rightButton.getImageView(), status);
                    } else {
                        rightButton.getImageView().setImageDrawable(unlikeIcon);
                    }
                    rightButton.getTextView().setTextColor(normalTextColor);                   
                }
            }
            
            // Passes the post to the like button after every default enabled update, including
            // when liking is disabled.
            rightButton.setLikeAttitudeOperatorData(status);
        }
        
        /**
         * Checks each slot's bound descriptor type; every slot that matches is updated, and slots
         * with no descriptor are skipped.
         */
        private void setButtonEnabledByType(String type, boolean enabled){
            if(leftButton.getJsonButton() != null && type.equals(leftButton.getJsonButton().getType())){
                leftButton.setEnabled(enabled);
            }
            if(midButton.getJsonButton() != null && type.equals(midButton.getJsonButton().getType())){
                midButton.setEnabled(enabled);
            }
            if(rightButton.getJsonButton() != null && type.equals(rightButton.getJsonButton().getType())){
                rightButton.setEnabled(enabled);
            }
        }

        /**
         * Hook for subclasses; the value is sent to the detail page as the
         * ignore_config_mblogbuttons extra, and this class always sends false.
         */
        protected boolean ignoreButtonConfig() {
            return false;
        }
       
        public void setHalfComposerFeature(String feature) {
            halfComposerFeature = feature;
        }
        
        
        /**
         * Applies a like or unlike to the bound post and views as soon as the controller reports a
         * change, then sends the matching request in the background.
         */
        private class LikeHelper extends LikeController{
            private TextView likeCountView = null;
            private ImageView likeIconView = null;
            
            /**
             * The starting liked state and attitude come from the post, so the controller begins
             * in step with what the row shows.
             */
            public LikeHelper(Context context, boolean liked, int likeAttitudeType) {
                super(context, liked, likeAttitudeType);
            }
            
            /**
             * Set by handleLike before each toggle; onLikeChanged falls back to the right-hand
             * slot when this was never called.
             */
            public void bindViews(TextView likeCountView, ImageView likeIconView){
            	this.likeCountView = likeCountView;
            	this.likeIconView = likeIconView;
            }
            
			/**
			 * Updates the post first (count, status, attitude), then the icon, color and count
			 * text, then the animation, and finally starts the request, so the screen changes
			 * before the network answers.
			 */
			@Override
			public void onLikeChanged(boolean liked, int oldAttitude, int attitude) {
				if (likeCountView == null || likeIconView ==null) {
					likeCountView = rightButton.getTextView();
				    likeIconView = rightButton.getImageView();
				}
                int result = status.getAttitudes_count();
                // Both flags are fixed: the count is always adjusted and a zero result shows the
                // like label instead of a number.
                boolean changeLikeNum = true;
                boolean alwaysShow = false;
                if (liked) {
                    if (changeLikeNum) {
                        // The new count comes from the post's own add or remove, and
                        // setCountTextValid shows it, for example 9 becoming 10 after a like.
                        result = status.addAnAttitude();
                    }
                    status.setAttitudes_status(1);
                    status.setLikeAttitudeType(attitude);
                    if (lottieLikeAnimEnabled) {
                        setLikeIcon(likeIconView, attitude);
					} else {
						likeIconView.setImageDrawable(likeIcon);
					}
                    likeCountView.setTextColor(highlightTextColor);
                } else {
                    if (changeLikeNum) {
                        result = status.removeAnAttitude();
                    }
                    status.setAttitudes_status(0);
                    status.setLikeAttitudeType(0);
                    if (lottieLikeAnimEnabled) {
                        setUnlikeIcon(likeIconView, status);
					} else {
						likeIconView.setImageDrawable(unlikeIcon);
					}
                    likeCountView.setTextColor(normalTextColor);
                }
                setCountTextValid(result, likeCountView, MBlogListItemButtonsView.this.getResources().getString(R.string.notice_good), alwaysShow);
                // Plays a multi-step scale animation with the steps 1.5, 0.8 and 1.0 on the like
                // icon for every change, like or unlike.
                likeIconView.startAnimation(new MultiStepScaleAnimation(1.5f, 0.8f, 1.0f));
                // A post that is itself a comment uses the comment-like task with the post id; any
                // other post uses LikeTask with the attitude, both queued as low-IO work.
                if (status.isComment()) {
                    AsyncTaskManager.getInstance()
                            .execute(new LikeCommentTask(MBlogListItemButtonsView.this.getContext(),status.id, liked), AsyncUtils.Business.LOW_IO);
                } else {
                    AsyncTaskManager.getInstance()
                            .execute(new LikeTask(liked, attitude), AsyncUtils.Business.LOW_IO);
                }
            }
            
        }
        
        public void setDisableStatisInfoCache(boolean disableStatisInfoCache) {
            this.disableStatisInfoCache = disableStatisInfoCache;
        }

        public void setOnClickLikeListener(OnClickLikeListener listener) {
            this.clickLikeListener = listener;
        }
        
        /**
         * Sends one like or unlike request for the post captured when the task was created, then
         * saves that post to the current user's status cache.
         */
        private class LikeTask extends
                ExtendedAsyncTask<Object, Void, Object> {
            private Throwable error;
            private boolean isLike;
            private int likeAttitudeType;
            /**
             * Captured at construction, so rebinding the row to another post before the task runs
             * does not change which post is sent or cached.
             */
            private final com.sina.weibochaohua.sdk.models.Status likeStatus = MBlogListItemButtonsView.this.status;

            public LikeTask(boolean isLike, int likeAttitudeType) {
                this.isLike = isLike;
                this.likeAttitudeType = likeAttitudeType;
            }

            /**
             * The path depends on isLike; the body always carries the feed source type and the
             * captured post's id.
             */
            @Override
            protected Object doInBackground(Object... params) {
                // 发送请求
                String url;
                if (isLike) {
                    url = "/operation/statuses/like";
                } else {
                    url = "/operation/statuses/destroylike";
                }
                RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(
                        WeiboUtils.getWeiboContext(MBlogListItemButtonsView.this)).resetRequestType()
                        .setHostCode(1007)
                        .setUrl("https://api.example" + url);
                builder.addBodyParam("sourcetype", "feed")
                        .addBodyParam("id", likeStatus.id);
                NetworkManager netWorkManager = AppBootstrap.getInstance()
                        .getService(NetworkManager.class);
                // The post is cached only after the request call returns without throwing and only
                // when a user is logged in.
                try {
                    netWorkManager.executeCached(builder.build());
                    User user = LoginUtils.getCurrentUser();
                    if (user != null) {
                        StatusCache.getInstance(user).
                                saveStatus(likeStatus);
                    }
                } catch (Throwable e) {
                    // Failures are kept in the error field and logged; the task returns null
                    // either way, so callers receive no result.
                    error = e;
                    Logger.logError(e);
                }
                return null;
            }
        }
        
        public void setLottieLikeAnimEnable (boolean enable) {
        	lottieLikeAnimEnabled = enable;
        }
        
        /**
         * With the attitude feature off, the plain like icon is always set; with it on, only
         * attitude values below 2 or above 5 set it, and values 2 through 5 leave the view's
         * current drawable in place.
         */
        private void setLikeIcon (ImageView view, int attitude) {
    		if (likeAttitudeEnabled) {
    			if (attitude == 1 || attitude < 2 || attitude > 5) {
    				view.setImageDrawable(likeIcon);
    			}
    		} else {
    			view.setImageDrawable(likeIcon);
    		}
    	}    	

        /**
         * Always sets the plain unlike icon; the post argument does not affect the result.
         */
        private void setUnlikeIcon (ImageView view, Status status) {
            Drawable drawable = unlikeIcon;    
            view.setImageDrawable(drawable);
        }
       
   }
