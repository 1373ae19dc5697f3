/*
 * Renders a card as a large picture above a title row and a content block with text, a subtitle
 * and an optional button, with its views inflated from the small_page_big_print layout. bindData
 * fills the picture, content, subtitle, corner mark, title and button from cardInfo. The
 * overriding loadPicture tags the image view with the URL it shows, so the same URL is not fetched
 * again, and shows the top and bottom shadows only when a bitmap for the current URL arrives.
 * onRefresh clears the card and that tag, and onMeasure sizes the picture from the width and a
 * clamped aspect ratio.
 */
package com.sina.weibochaohua.pagecard.card.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.ImageRequest;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.page.view.BigPrintContentView;
import com.sina.weibochaohua.sdk.animation.FeatureSwitch;
import com.sina.weibochaohua.sdk.models.JsonButton;
import com.sina.weibochaohua.sdk.models.PicInfoSize;
import com.sina.weibochaohua.sdk.models.ImageSize;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

import java.util.Date;
import java.util.List;

/**
 * 大印刷card 视图
 * 
 */
public class SmallPageBigPrintView extends BaseSmallPageView {
	private static final String TAG = SmallPageBigPrintView.class.getSimpleName();
	private static final int bigPrintHeaderHeight = DensityUtils.dpToPx(42);
	private static final int bigPrintPadding = DensityUtils.dpToPx(13);
	private static final int bigPrintGap = DensityUtils.dpToPx(10);
	/**
	 * Static, so every instance's init overwrites the same value; it is not read in this class.
	 */
	private static int bigPicSpacing;
	
	private ImageView picView;
	private BigPrintTitleView titleView;
	private ImageView cornerMarkView;
	private ImageView shadowBottomView;
	private ImageView shadowTopView;
	private ImageView shadowView;
	private BigPrintContentView contentView;
	/**
	 * Static and shared by all instances; init sets it from the same dimension resource each time,
	 * and getImageSize reads it as the decode width.
	 */
	private static int bigPicLength;

	public SmallPageBigPrintView(Context context) {
		super(context);
	}

	public SmallPageBigPrintView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init() {
		super.init();
		// These calls and the static sizes are set in init, which runs before initChildViews
		// inflates the layout.
		setClipChildren(false);
		setClipToPadding(false);
		Resources res = getResources();
		bigPicLength = res.getDimensionPixelSize(R.dimen.timeline_big_card_decode_big_pic_length);
		bigPicSpacing = DensityUtils.dpToPx(36);
	}

	@Override
	protected void initChildViews() {
		// Inflates directly into this view; every view looked up below must exist in that layout
		// or later binds fail on null.
		LayoutInflater.from(getContext()).inflate(R.layout.small_page_big_print, this);
		picView = (ImageView) findViewById(R.id.iv_page_pic);
		shadowView = (ImageView)findViewById(R.id.iv_shadow);
		shadowBottomView = (ImageView)findViewById(R.id.iv_shadow_bottom);
		shadowTopView = (ImageView)findViewById(R.id.iv_shadow_top);
		titleView = (BigPrintTitleView)findViewById(R.id.v_big_print_title);	
		cornerMarkView = (ImageView)findViewById(R.id.corner_mark);
		contentView = (BigPrintContentView) findViewById(R.id.big_print_content);
	}
	
	@Override
	public void onCardClicked(){
	}
	
	@Override
	protected void bindData() {
		if(cardInfo != null) {
			updatePic();
			updateContent();
			updateContentSubtitle();
			updateCornerMark();
			int showButton = cardInfo.getShowButton();
			List<JsonButton> buttons = cardInfo.getButtons();
			if (buttons != null && showButton == 1 && !buttons.isEmpty()) {
			
			} else if (buttons != null && showButton == 3 && buttons.size() == 2) {
			}	
			// The title row gets the type icon URL, the page title and the user info on every
			// bind.
			titleView.loadTypeIcon(cardInfo.getTypeIcon());
			titleView.bindUserInfo(cardInfo.getPageTitle(), cardInfo.getUserInfo());
			
			// The button is chosen from showButton and the button list; see updateButtons.
			updateButtons(showButton, buttons);
		}
	}
	
	/**
	 * 处理角标
	 */
	private void updateCornerMark(){
		// A null or empty URL hides the mark; otherwise the image manager displays it into the
		// view.
		if (cardInfo == null){
			cornerMarkView.setVisibility(View.GONE);
		}else{
			String url = cardInfo.getCornerMarkUrl();
			if(TextUtils.isEmpty(url)){
				cornerMarkView.setVisibility(View.GONE);
			}else{
				cornerMarkView.setVisibility(View.VISIBLE);		
				ImageManager.builder(getContext())
					.setUrl(url)
					.display(cornerMarkView);
			}
		}	
	}
	
	private void updatePic(){
		// Unlike the big-picture card, this calls loadPicture on every bind; the image tag check
		// inside loadPicture is what skips an unchanged URL.
		loadPicture(new PicProvider() {
			@Override
			public String getPicUrl() {
				if(cardInfo == null){
					return null;
				}
				
				if(cardInfo.getPic_info() == null){
					return "";
				}
				
				return cardInfo.getPic_info().getPicBigUrl();
			}

			@Override
			public ImageSize getImageSize() {
				int width = SmallPageBigPrintView.bigPicLength;
				int height = (int)(SmallPageBigPrintView.bigPicLength/getBigPicRadio());
				ImageSize size = new ImageSize(width, height);
				return size;
			}
		},picView);
	}
	
	private void updateContent(){
		// Cleared first so a recycled view shows nothing when the new card has no text.
		contentView.setContent1(null);
		if(cardInfo != null){
			contentView.setContent1(cardInfo.getContent1());
		}
	}
	
	private void updateContentSubtitle(){
		contentView.setContent2(null, null);
		if(cardInfo != null){
			contentView.setContent2(cardInfo.getContent2Html(), getSubTitle());
		}
	}
	
    private String getSubTitle(){
        String subTitleText = "";
		if(cardInfo == null){
			subTitleText = "";
		}else{
			String template = "%s %s";
			
			// 优先显示更新时间
			String updatedTime = cardInfo.getUpdatedTime();
			// Update time wins over creation time, and "0" counts as no time. Times are seconds
			// and are multiplied by 1000 for Date; for example, 90 becomes 90000 ms. A non-numeric
			// value makes Long.valueOf throw NumberFormatException.
			if(!TextUtils.isEmpty(updatedTime) && !"0".equals(updatedTime)){
				long timestamp = Long.valueOf(updatedTime);
				String formattedTime = WeiboUtils.formatRelativeTime(getContext(), new Date(timestamp * 1000));
				String updateText = getResources().getString(R.string.feed_timeline_freshnews_update);
		        // Joins the relative time and the label with one space, using the "%s %s"
		        // template.
		        subTitleText = String.format(template, formattedTime, updateText);
			}else {
				
				String createdTime = cardInfo.getCreatedTime();
				if(!TextUtils.isEmpty(createdTime) && !"0".equals(createdTime)){
					long timestamp = Long.valueOf(createdTime);
			        String formattedTime = WeiboUtils.formatRelativeTime(getContext(), new Date(timestamp * 1000));
			        String updateText = getResources().getString(R.string.feed_timeline_freshnews_create);
			        subTitleText = String.format(template, formattedTime, updateText);
				}else{
					// With neither time present, the plain content2 text is used as the subtitle,
					// which may be null.
					subTitleText = cardInfo.getContent2();
				}
			}
		}   
        return subTitleText;
    }
	
	private void setViewSize(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Views not yet attached can have null params, so a wrap-content set is made and then
		// overwritten.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		// With this switch on, the whole card is forced to an exact height: the picture height
		// when a card is bound and the picture is visible, otherwise the height from the incoming
		// spec.
		if (FeatureSwitch.FeedSwitch.isPositiveFeedbackAnimationEnabled()) {
			int picLength = width;		
			if(cardInfo != null && picView.getVisibility() == View.VISIBLE){
				// For example, a width of 1080 at ratio 2 gives a height of 540 for both the
				// picture and the card.
				int picHeight = (int)(width/getBigPicRadio());
				height = picHeight;
				setViewSize(picView, picLength, height);
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			if(cardInfo != null && picView.getVisibility() == View.VISIBLE){
				MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
				int picHeight = (int)(width/getBigPicRadio());
				// Here only the picture view is resized, and the card measures with the original
				// specs.
				setViewSize(picView, width, picHeight);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	/**
	 * 获取大图的宽高比
	 */
	private final float getBigPicRadio(){
		// Same rule as the big-picture card: default 5, clamped to between 1 and 5, and a zero
		// height skips the division.
		float ratio = 5F;
		if(cardInfo != null){
			if(cardInfo.getPic_info() != null){
				PicInfoSize size = cardInfo.getPic_info().getPic_big();
				if(size != null && size.getHeight() != 0){					
					ratio = (float)size.getWidth()/size.getHeight();	
					// 最大比例为5:1，比例大于5:1取5:1；
					if(ratio > 5){
						ratio = 5;
					}else if(ratio < 1){
						ratio = 1;
					}
				}
			}
		}
		
		return ratio;
	}
	
	@Override
	public int getViewType() {
		return 14;
	}
		
	@Override
	public void onRefresh() {	
		if(picView != null){
			picView.setImageDrawable(placeholderDrawable);
			// Clearing the tag stops loadPicture from treating the next card's URL as already
			// shown.
			picView.setTag(null);
		}
		
		status = null;
		cardInfo = null;
	}

	@Override
	protected void loadPicture(PicProvider pic, ImageView image) {
		if(image == null || pic == null){
			return;
		}
		
		String url = pic.getPicUrl();
		if(TextUtils.isEmpty(url)){
			return;
		}
		
		Object tag = image.getTag();
		// The tag holds the URL of the bitmap last set successfully, so an equal URL returns
		// without a request.
		if(tag !=null && tag.equals(url)){
			return;
		}  
		
		int sizeX = image.getMeasuredWidth();
		int sizeY = image.getMeasuredHeight();
		int width = 0;
		int height = 0;
		// Uses the view's measured size once it has been laid out; before that, it falls back to
		// the provider's decode size from bigPicLength and the ratio.
		if(sizeX != 0 && sizeY != 0){
			ImageSize size = new ImageSize(sizeX,sizeY);
			width = sizeX;
			height = sizeY;
		}else{
			ImageSize size = pic.getImageSize();
			width = pic.getImageSize().getWidth();
			height = pic.getImageSize().getHeight();
		}
		
		ImageManager.builder(getContext())
			.setOverrideSize(width, height)
			.setUrl(url)
			.loadBitmap(new ImageRequest.BitmapListener() {
			
				@Override
				public void onSuccess(String uid, Bitmap bmp) {
					// Re-reads the URL from cardInfo at callback time. A result for an older card
					// only hides the shadows and leaves the tag to the image shown.
					if(pic != null && pic.getPicUrl() != null
							&& uid.equals(pic.getPicUrl()) && bmp != null && !bmp.isRecycled()){
						image.setTag(uid);
						shadowTopView.setVisibility(View.VISIBLE);
						shadowBottomView.setVisibility(View.VISIBLE);
						image.setImageBitmap(bmp);
					}else{
						shadowTopView.setVisibility(View.GONE);
						shadowBottomView.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void onFailure() {
					shadowTopView.setVisibility(View.GONE);
					shadowBottomView.setVisibility(View.GONE);
					// Clearing the tag on failure lets the next bind with the same URL try again.
					image.setTag(null);
				}
			});
	}
	
	private void updateButtons(int showButton, List<JsonButton> buttons) {
		// The button is cleared first, so cards without a matching button show none.
		contentView.setButton((JsonButton) null);
		if (cardInfo == null || buttons == null || buttons.isEmpty()) {
			return;
		}
		
		JsonButton jsonButton = null;
		// showButton 2 takes the first button; 3 takes the second, but only when there are exactly
		// two; any other value shows no button.
		if (showButton == 2) {
			jsonButton = buttons.get(0);
		} else if (showButton == 3 && buttons.size() == 2) {
			jsonButton = buttons.get(1);
		}
		if (jsonButton != null) {
			contentView.setButton(jsonButton);
		} 
	}
	
}
