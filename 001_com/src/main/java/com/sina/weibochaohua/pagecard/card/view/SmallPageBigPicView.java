/*
 * Renders a card as one large cover picture with overlays: author and read-count text along the
 * bottom over a gradient strip, a type icon and a corner mark at the top right, and a follow
 * control at the bottom right. initChildViews builds every child once. bindData then loads the
 * picture and refreshes each overlay from cardInfo. onMeasure sizes the picture container from the
 * available width and the picture's clamped aspect ratio, and onRefresh clears the bound data so
 * the next bind reloads the picture. cardInfo, prevCardInfo, status, statisticInfo and
 * placeholderDrawable are inherited and are read or reset across these steps.
 */
package com.sina.weibochaohua.pagecard.card.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.ImageRequest;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.view.MBlogListItemView;
import com.sina.weibochaohua.pagecard.MblogCardInfo;
import com.sina.weibochaohua.pagecard.PicInfoGroup;
import com.sina.weibochaohua.sdk.animation.FeatureSwitch;
import com.sina.weibochaohua.sdk.animation.ImageSlideshow;
import com.sina.weibochaohua.sdk.models.PicInfoSize;
import com.sina.weibochaohua.sdk.models.ImageSize;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

import java.util.List;

/**
 * 大图封面card 视图.
 * 
 */
public class SmallPageBigPicView extends BaseSmallPageView {
	
	private static boolean debugEnabled;
	
	/**
	 * Pixel length from a dimension resource. It is used as the decode width for the big picture;
	 * the decode height is this length divided by the aspect ratio.
	 */
	private int bigPicLength;
	private FrameLayout picContainer;
	private ImageView picView;
	private CircleFollowView followView;
	private ImageView typeIconView;
	private ImageView gradientView; // 渐变层
	private FrameLayout readCountLayout;
	private TextView readCountText;
	private TextView authorView;
	private ImageView cornerMarkView;
	/**
	 * Created in initChildViews but not read anywhere else in this class.
	 */
	private PicClickHelper clickHelper;
	
	private LinearLayout picButtonsLayout;
	private ImageSlideshow picAnimator;
	private boolean featureEnabled;
	
	/**
	 * When true, the picture container gets no offset margins and onMeasure does not subtract the
	 * offset from the width; it is set through setFullscreenWidth.
	 */
	private boolean fullscreenWidth = false;
	
	public SmallPageBigPicView(Context context) {
		super(context);
	}

	public SmallPageBigPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void init() {
		super.init();
		// The switch is read once per view here, not on each bind.
		featureEnabled = FeatureSwitch.FeedSwitch.isPageCommonButtonEnabled();
		// Built in init, which must run before bindData and onVisibilityChanged, since both use
		// it.
		picAnimator = new ImageSlideshow(getContext());
	}
	
	@Override
	protected void initChildViews() {
		clickHelper = new PicClickHelper(getContext());
		// Disables clipping, presumably so children such as the bordered picture and shadowed text
		// are not cut at the edges; this is a best guess from the two flags.
		setClipChildren(false);
		setClipToPadding(false);
		
		// Read before initPicContainer so that loadBigPic's size provider has a value when the
		// first bind runs.
		bigPicLength = getResources().getDimensionPixelSize(R.dimen.timeline_big_card_decode_big_pic_length);
		
		// The add order sets the drawing order: the picture first, then the icon, gradient, read
		// count, author, corner mark and follow view on top of it.
		initPicContainer();
		initTypeIconView();
		initGradientView();
		initReadCountLayout();
		initAuthorView();
		initCornerMarkView();		
		initFollowView();
	}
	
	private void initFollowView() {
		followView = new CircleFollowView(getContext());
		followView.setVisibility(View.GONE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = WeiboUtils.dipToPx(getContext(), 8.0F);
		params.bottomMargin = WeiboUtils.dipToPx(getContext(), 7.0F);
		params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		followView.setLayoutParams(params);
		addView(followView);
	}
	
	private void initPicContainer(){
		int height = getResources().getDimensionPixelSize(R.dimen.timeline_big_card_normal_content_height);
		int padding= getResources().getDimensionPixelSize(R.dimen.timeline_big_card_big_pic_offset);
		
		// fullscreenWidth is still false during construction, so the offset margins apply at
		// first; setFullscreenWidth later zeroes them on the existing params.
		if(fullscreenWidth) {
			padding = 0;
		} 
		
		RelativeLayout.LayoutParams picRootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				height);
		picRootParams.setMargins(padding, padding, padding, padding);
		
		picContainer = new FrameLayout(getContext());
		addView(picContainer, picRootParams);
		
		// ClipImageView clips drawing to its own size and adds a one-pixel border.
		picView = new ClipImageView(getContext());
		picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		picContainer.addView(picView, picParams);
		
		// Shows the empty or placeholder state through the base class before any card is bound.
		setPicture((Bitmap)null, picView);
				
		picButtonsLayout = new LinearLayout(getContext());		
		// The button layer fills the whole container over the picture and is hidden on every bind
		// until a picture group is shown.
		picContainer.addView(picButtonsLayout, picParams);
	}
	
	private void initTypeIconView() {
		// The null guard keeps a repeated call from adding a second icon; visibility is reset to
		// GONE either way until an icon actually loads.
		if (typeIconView == null) {
			typeIconView = new ImageView(getContext());
			int size = DensityUtils.dpToPx(25);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, size);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.rightMargin = layoutParams.topMargin = DensityUtils.dpToPx(5);
			typeIconView.setLayoutParams(layoutParams);
			typeIconView.setScaleType(ImageView.ScaleType.FIT_END);
			addView(typeIconView);
		}
		typeIconView.setVisibility(View.GONE);
	}

	private void initCornerMarkView(){
		if(cornerMarkView == null){
			cornerMarkView = new ImageView(getContext());
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);			
			addView(cornerMarkView, param);	
		}
		cornerMarkView.setVisibility(View.GONE);
	}
	
	private void initGradientView() {
		if (gradientView == null) {
			gradientView = new ImageView(getContext());
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					DensityUtils.dpToPx(35));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			gradientView.setLayoutParams(layoutParams);
			gradientView.setImageDrawable(getResources().getDrawable(R.drawable.linear_gradient));
			// The gradient strip is 35dp tall and sits at the bottom, behind the author and
			// read-count text that are added after it.
			addView(gradientView);
		}
	}
	
	@Override
	public void onCardClicked(){	
	}
	
	
	private void initAuthorView() {
		if (authorView == null) {
			authorView = new TextView(getContext());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.leftMargin = DensityUtils.dpToPx(12);
			// 14152 is the id given to readCountLayout
			params.addRule(RelativeLayout.LEFT_OF, 14152);
			// Placed left of the read-count layout, so a long author name ellipsizes before it
			// reaches the count.
			authorView.setLayoutParams(params);
			authorView.setTypeface(Typeface.DEFAULT_BOLD);
			authorView.setPadding(0, 0, 0, DensityUtils.dpToPx(10));
			authorView.setShadowLayer(4f, 1, 1, Color.BLACK);
			authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(R.dimen.universal_textsize_dp_14));
			authorView.setSingleLine(true);
			authorView.setEllipsize(TextUtils.TruncateAt.END);
			addView(authorView);
		}
		authorView.setVisibility(View.GONE);
	}

	private void initReadCountLayout() {
		if (readCountLayout == null) {
			readCountLayout = new FrameLayout(getContext());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			readCountLayout.setLayoutParams(params);
			// This id must match the LEFT_OF rule in initAuthorView. initReadCountLayout runs
			// before initAuthorView, but RelativeLayout resolves the rule by id at layout time, so
			// the order only matters for the id value.
			readCountLayout.setId(14152);
			addReadCountText(readCountLayout);
			onReadCountLayoutReady(readCountLayout);
			addView(readCountLayout);
		}
		// Starts hidden; updateReadCount shows the layout and its text together only when there is
		// text.
		readCountLayout.setVisibility(View.GONE);
	}

	private void addReadCountText(FrameLayout parent) {
		if (readCountText == null) {
			readCountText = new TextView(getContext());
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			frameParams.rightMargin = DensityUtils.dpToPx(12);
			readCountText.setLayoutParams(frameParams);
			readCountText.setPadding(0, 0, 0, DensityUtils.dpToPx(10));
			readCountText.setTypeface(Typeface.DEFAULT_BOLD);
			readCountText.setShadowLayer(4f, 1, 1, Color.BLACK);
			readCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					getResources().getDimensionPixelSize(R.dimen.universal_textsize_dp_12));
			readCountText.setEllipsize(TextUtils.TruncateAt.END);
			readCountText.setSingleLine(true);
			parent.addView(readCountText);
		}
		readCountText.setVisibility(View.GONE);
	}

	private void onReadCountLayoutReady(FrameLayout readLayout) {
	}

	@Override
	protected void bindData() {
		// With no card bound, nothing is updated and the views keep their last state.
		if(cardInfo !=null) {
			// Hidden first so a recycled view does not keep a previous card's picture buttons.
			picButtonsLayout.setVisibility(View.INVISIBLE);
			if (hasPicInfoList()) {
				List<PicInfoGroup> groups = cardInfo.getPicInfoList();
				if(groups != null && !groups.isEmpty()) {
					if(picButtonsLayout.getChildCount() == 0) {
						LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
						leftParams.weight = 2;
						LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
						rightParams.weight = 1;
						FrameLayout leftContainer = new FrameLayout(getContext());
						FrameLayout rightContainer = new FrameLayout(getContext());
						picButtonsLayout.addView(leftContainer, leftParams);
						picButtonsLayout.addView(rightContainer, rightParams);
						picAnimator.setContainers(leftContainer, rightContainer);
					}				
					picButtonsLayout.setVisibility(View.VISIBLE);				
					picAnimator.loadGroups(groups);					
				} else {
					loadBigPic();
				}		
			} else {
				loadBigPic();				
			}
			
			// Every overlay is refreshed on each bind, so a recycled view never keeps stale text,
			// icons or follow state.
			updateGradient();
			updateAuthor();
			updateReadCount();
			updateExtra();
			updateTypeIcon();
			updateCornerMark();
			updateFollow();
		}
	}
	
	public void updateFollow() {
		// The follow control is shown only when the card carries user info; status is optional and
		// only supplies the mark.
		if(cardInfo != null &&  cardInfo.getUserInfo() != null ) {
			followView.setVisibility(View.VISIBLE);
			followView.setStatisticInfo4Serv(statisticInfo);
			followView.bind(cardInfo.getUserInfo());
			if (status != null) {
				followView.setMark(status.getMark());
			}
			followView.resetViews();
			followView.show();
		} else {
			followView.setVisibility(View.GONE);
		}
	}

	private void loadBigPic() {
		// Reloads only when the URL changed from the previous card or the view has no drawable
		// yet. After onRefresh puts the placeholder back and clears prevCardInfo, isPicChanged
		// returns true, so the next bind loads again.
		if( isPicChanged() || picView.getDrawable() == null){
			loadPicture(new PicProvider() {

				@Override
				public String getPicUrl() {
					return SmallPageBigPicView.this.getPicUrl(cardInfo);
				}

				@Override
				public ImageSize getImageSize() {
					// Decode size for the big picture. For example, a length of 600 and a ratio of
					// 1.5 request 600x400.
					int width = bigPicLength;
					int height = (int)(bigPicLength/getBigPicRadio());
					ImageSize size = new ImageSize(width, height);
					return size;
				}

			}, picView);			
		}
	}
	
	/**
	 * Returns null for no card and an empty string for a card without picture info;
	 * TextUtils.isEmpty treats both as missing in isPicChanged.
	 */
	private String getPicUrl(MblogCardInfo cardInfo){
		if(cardInfo == null){
			return null;
		}
		
		if(cardInfo.getPic_info() == null){
			return "";
		}
		
		return cardInfo.getPic_info().getPicBigUrl();
	}
	
	private boolean isPicChanged(){
		String oldPic = getPicUrl(prevCardInfo);
		String newPic = getPicUrl(cardInfo);
		// No previous URL, either null or empty, counts as changed. So the first bind, and any
		// bind after onRefresh, always reports a change.
		if(TextUtils.isEmpty(oldPic)){
			return true;
		}
		if(TextUtils.equals(oldPic, newPic)){
			return false;
		}
		
		return true;
	}
	
	private void updateGradient(){
		String author = cardInfo.getContent1();
		String readCount = cardInfo.getContent2();
		
		// The gradient is shown if either overlay text exists, so it always sits behind whatever
		// text is visible.
		if(TextUtils.isEmpty(author) && TextUtils.isEmpty(readCount)){
			gradientView.setVisibility(View.GONE);
		}else{
			gradientView.setVisibility(View.VISIBLE);
		}
	}
	
	private void updateAuthor(){
		boolean visiable = false;
		String text = "";
		
		text = cardInfo.getContent1();
		if(!TextUtils.isEmpty(text)){
			authorView.setText(text);
			visiable = true;
		}

		if(visiable){
			authorView.setVisibility(View.VISIBLE);
		}else{
			authorView.setVisibility(View.GONE);
		}
	}
	
	private void updateReadCount(){
		boolean visiable = false;
		String text = "";
		text = cardInfo.getContent2();
		if(!TextUtils.isEmpty(text)){
			readCountText.setText(text);
			visiable = true;
		}		
		if(visiable){
			readCountText.setVisibility(View.VISIBLE);
			// The text and its wrapping layout are toggled together; a hidden text inside a
			// visible layout would still reserve its right margin.
			readCountLayout.setVisibility(View.VISIBLE);
		}else{
			readCountText.setVisibility(View.GONE);
			readCountLayout.setVisibility(View.GONE);
		}
	}
	

	private void updateExtra(){
		// do nothing
	}
	
	/**
	 * 处理角标
	 */
	private void updateCornerMark(){
		String url = null;
		if (cardInfo == null){
			url = null;
		}else{
			// A null URL becomes an empty string, and an empty URL hides the mark instead of
			// issuing a load.
			if(cardInfo.getCornerMarkUrl() == null){
				url = "";
			}else{
				url = cardInfo.getCornerMarkUrl();
			}
		}
			
		if(TextUtils.isEmpty(url)){
			cornerMarkView.setVisibility(View.GONE);
		}else{
			cornerMarkView.setVisibility(View.VISIBLE);		
			ImageManager.builder(getContext())
				.setUrl(url)
				.display(cornerMarkView);
		}		
	}
	
	private void updateTypeIcon() {
		String url = null;
		if (cardInfo == null) {
			url = null;
		} else {
			if (cardInfo.getTypeIcon() == null) {
				url = "";
			} else {
				url = cardInfo.getTypeIcon();
			}
		}
		// The listener is cleared on every bind; nothing in this class sets one again.
		typeIconView.setOnClickListener(null);
		if (!TextUtils.isEmpty(url)) {
			// Measured sizes are 0 before the first layout, so the request falls back to 25dp, the
			// height given in initTypeIconView.
			int sizeX = typeIconView.getMeasuredWidth();
			int sizeY = typeIconView.getMeasuredHeight();
			if (sizeX == 0 || sizeY == 0) {
				int size = DensityUtils.dpToPx(25);
				sizeX = sizeY = size;
			}
			ImageManager.builder(getContext()).setOverrideSize(sizeX, sizeY).setUrl(url).loadBitmap(new ImageRequest.BitmapListener() {

				@Override
				public void onSuccess(String uid, Bitmap bmp) {
					// Checks the loaded URL against the card bound now, ignoring case, so a slow
					// load for a card this view no longer shows is hidden instead of drawn.
					if (cardInfo != null && uid.equalsIgnoreCase(cardInfo.getTypeIcon())
							&& bmp != null && !bmp.isRecycled()) {
						typeIconView.setVisibility(View.VISIBLE);
						typeIconView.setImageBitmap(bmp);
					} else {
						typeIconView.setVisibility(View.GONE);
					}
				}

				@Override
				public void onFailure() {
					typeIconView.setVisibility(View.GONE);
				}

			});
		} else {
			typeIconView.setVisibility(View.GONE);
		}
	}

	/**
	 * Writes the new size back into the container's existing RelativeLayout params; it assumes
	 * those params were set in initPicContainer.
	 */
	private void setPicRootSize(FrameLayout mPicRoot, int width, int height) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mPicRoot.getLayoutParams();
		lp.width = width;
		lp.height = height;
		mPicRoot.setLayoutParams(lp);
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(cardInfo != null) {
			// Only the width is read from the spec; the height comes from the ratio. For example,
			// a width of 1080 with a 24px offset gives 1032, and at ratio 1.5 the picture height
			// is 688.
			int width = MeasureSpec.getSize(widthMeasureSpec);
			if(!fullscreenWidth) {
				width = width - getResources().getDimensionPixelSize(R.dimen.timeline_big_card_big_pic_offset) * 2;
			}
			int picHeight = (int)(width/getBigPicRadio());
			// The container size is changed before super.onMeasure, so this same measure pass
			// already uses it.
			setPicRootSize(picContainer, width, picHeight);
		}
		// With no card bound, the container keeps its last size and only the default measurement
		// runs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The container is laid out to fill this view's own bounds after the default layout; r - l
		// and b - t convert the parent coordinates to the width and height.
		if (picContainer != null && picContainer.getVisibility() != (View.GONE)) {
			if(fullscreenWidth) {
				// r and b are in the parent's coordinates. This branch subtracts l and t to get
				// the width and height.
				picContainer.layout(0, 0, r - l, b - t);
				
			} else {
				picContainer.layout(0, 0, r - l, b - t);
			}
		}

		if (followView.getVisibility() != View.GONE) {
			// Pins the follow view to the bottom-right corner by its measured size, overriding
			// where the default layout placed it.
			followView.layout(r - l - followView.getMeasuredWidth(), b - t - followView.getMeasuredHeight(), r - l, b - t);
		}
	}
	
	/**
	 * 获取大图的宽高比
	 */
	private float getBigPicRadio(){
		// Defaults to 5, the widest allowed ratio, when the card has no picture size or the height
		// is 0. The 0 check keeps the division from running on a zero height.
		float ratio = 5F;
		if(cardInfo != null){
			if(cardInfo.getPic_info() != null){
				PicInfoSize size = cardInfo.getPic_info().getPic_big();
				if(size != null && size.getHeight() != 0){					
					ratio = (float)size.getWidth()/size.getHeight();	
					// 最大比例为5:1，比例大于5:1取5:1；
					if(ratio > 5){
						// Clamped to the range 1 to 5. For example, 3000x400 gives 7.5, which
						// becomes 5; 400x800 gives 0.5, which becomes 1, so the picture is never
						// taller than it is wide.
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
		return 4;
	}
		
	@Override
	public void onRefresh() {	
		if(picView != null){
			// The placeholder replaces the old bitmap, and the cleared prevCardInfo makes the next
			// bind load again.
			picView.setImageDrawable(placeholderDrawable);
		}
		
		status = null;
		cardInfo = null;
		prevCardInfo = null;
		
		if (picAnimator != null) {
			picAnimator.clearImages();
		}
		followView.hide();
	}
	
	
	private boolean hasPicInfoList() {
		return false;
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// The container holds exactly two children after initPicContainer (the picture and the
		// button layer), so the slideshow starts or stops with this view's visibility.
		if (picAnimator != null && picContainer != null && picContainer.getChildCount() == 2) {
			if (visibility == View.VISIBLE) {
				picAnimator.start();
			} else {
				picAnimator.stop();
			}
		}
	}
	

	private class PicClickHelper{
		private Context context;
		private boolean clicked = false;
		/**
		 * Consumes a click when isClicked is true; clicked is never set to true in this class.
		 */
		private MBlogListItemView.ClickInterceptor clickListener = new MBlogListItemView.ClickInterceptor() {
			
			@Override
			public boolean intercept(View v) {
				if(isClicked()){
					consumeClick();
					return true;
				}
				
				return false;
			}
		};
		
		public PicClickHelper(Context context){
			this.context = context.getApplicationContext();
			
			if(debugEnabled){
				;
			}else{
				debugEnabled = false;
			}
		}
		
		public boolean isClicked(){
			return clicked;
		}
		
		public void consumeClick(){
		}
	}
	
	private static class ClipImageView extends ImageView{
		
		/**
		 * Holds the view's current bounds, updated in onSizeChanged and used in onDraw both as the
		 * clip area and as the border rectangle.
		 */
		private Rect clipRect = new Rect();
		private Paint borderPaint;
		
		public ClipImageView(Context context) {
			super(context);
			initPaint();
		}

		private void initPaint(){
			borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(Color.parseColor("#15000000"));
			borderPaint.setStrokeWidth(1);
		}
		
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			
			clipRect.set(0, 0, w, h);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			canvas.save();
			
			int width = clipRect.width();
			int height = clipRect.height();
			// Clipping is skipped until the first size change, when the rectangle is still empty.
			if(width > 0 && height>0){
				canvas.clipRect(0, 0, width, height);
			}
			
			super.onDraw(canvas);
			
			// The border is drawn after the image, so it sits on top of the picture edges, and
			// restore undoes the clip for anything drawn later.
			canvas.drawRect(clipRect, borderPaint);
			
			canvas.restore();
		}
	}
	public void setFullscreenWidth(boolean fullscreenWidth) {
		this.fullscreenWidth = fullscreenWidth;
		// Reuses the container's existing params. Since initPicContainer must already have run,
		// this must be called after construction; it zeroes the margins here because
		// initPicContainer read the flag while it was still false.
		RelativeLayout.LayoutParams picRootParams = (RelativeLayout.LayoutParams)picContainer.getLayoutParams();
		picRootParams.setMargins(0, 0, 0, 0);
		picContainer.setLayoutParams(picRootParams);
	}
}
