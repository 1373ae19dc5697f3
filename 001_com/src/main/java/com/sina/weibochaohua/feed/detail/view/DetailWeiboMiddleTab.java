/*
 * Draws the tab strip of a post's detail screen, with four count tabs (retweet, comment, liked and
 * pending-approval comment) whose view tags 0 to 3 are their tab indices. Counts arrive from a
 * Status, a JsonMBlogCRNum or plain ints, are formatted into the tab labels and are written back
 * into any bound Status. A tap is only reported to the listener with the tapped tag and
 * selectedTab; the selection moves when selectTab is called, which bolds the chosen tab and hands
 * it to moveIndicator. onDraw then paints a gradient indicator that slides over 200 ms after a
 * tap, or jumps straight to the tab otherwise. Up to three liked-user avatars are loaded
 * asynchronously into fixed slots.
 */
package com.sina.weibochaohua.feed.detail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.ImageRequest.BitmapListener;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.model.JsonMBlogCRNum;
import com.sina.weibochaohua.feed.view.LineSlideAnimator;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

import java.util.List;

public class DetailWeiboMiddleTab extends LinearLayout implements View.OnClickListener {

	/**
	 * tabType is the tag of the tapped view (0 to 3) and typeBeforeClick is selectedTab at the
	 * moment of the tap.
	 */
	public static interface OnTabClickListener {
		public void onTabClick(View v, int tabType, int typeBeforeClick);
	}

	/**
	 * Natural widths of the retweet and comment labels, filled by measureBottomLine and used only
	 * by the bottomLine path when newStyle is off.
	 */
	int retweetWidth;
	int commentCountWidth;
	private View bottomLine;
	/**
	 * The indicator is interpolated from the centre and width of previousView to those of
	 * currentView as animProgress goes from 0 to 1.
	 */
	private View previousView;
	private View currentView;
	private LineSlideAnimator lineAnimator = new LineSlideAnimator();

	private LinearLayout likedAvatarLayout;
	private WBAvatarView[] avatarViews = new WBAvatarView[3];
	private String[] avatarUrls = new String[3];

	/**
	 * Index last passed to selectTab; updateBottomLine reads it before it is overwritten, so it
	 * still holds the previous tab there.
	 */
	private int currentTab;

	private TextView retweetCountView;
	private TextView commentCountView;
	private TextView likedCountView;
	private TextView approvalCommentCountView;

	private boolean hiddenRedirect = false;
	private boolean approvalCommentVisible = false;

	private OnTabClickListener listener;

	private boolean newStyle = true;

	/**
	 * Reported to the listener as the tab before the tap; only setSelectedTab changes it, not
	 * selectTab.
	 */
	protected int selectedTab;

	private Status blog;

	/**
	 * Taken off each side of a tab's content width to size the indicator, and minLineWidth is the
	 * floor after that cut.
	 */
	private int lineInsetPx;

	private RectF lineRect = new RectF();

	private int lineHeight = 0;

	private int minLineWidth;

	private Rect startRect = new Rect();
	private Rect endRect = new Rect();

	private ThemeManager resourceManager;

	private int[] gradientColors = { Color.parseColor("#FD7373"),
			Color.parseColor("#F64E69") };

	private LinearGradient indicatorGradient;

	private Paint linePaint;

	/**
	 * Fraction from 0 to 1 of the slide from previousView to currentView.
	 */
	private float animProgress;

	/**
	 * Slide length in milliseconds, compared against elapsed wall-clock time in onDraw.
	 */
	private final float animDuration = 200;

	/**
	 * Zero means the slide has not started; the first animating frame stores the current time
	 * here.
	 */
	private long animStartTime;

	private boolean animating;

	private int backgroundColor;

	/**
	 * Set only when a tap reaches a listener; it makes the next indicator move animate instead of
	 * jumping.
	 */
	private boolean clicked = false;

	private int pendingTabIndex = 0;

	private boolean needsRedraw = true;

	public void setCheckedChangeListener(OnTabClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Stores the value reported as typeBeforeClick on the next tap, then updates the visible
	 * selection.
	 */
	public void setSelectedTab(int type) {
		this.selectedTab = type;
		selectTab(selectedTab);
	}

	public DetailWeiboMiddleTab(Context context) {
		super(context);
		initViews();
	}

	public DetailWeiboMiddleTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates straight into this layout, so the findViewById calls below search its own
		// children.
		inflater.inflate(R.layout.middletably, this);

		retweetCountView = ((TextView) findViewById(R.id.tv_retweet_count));
		// Tags 0 to 3 are the tab indices; onClick reports them and selectTab looks tabs up by
		// them.
		retweetCountView.setTag(0);
		retweetCountView.setOnClickListener(this);

		commentCountView = ((TextView) findViewById(R.id.tv_comment_count));
		commentCountView.setTag(1);
		commentCountView.setOnClickListener(this);

		likedCountView = ((TextView) findViewById(R.id.tv_liked_count));
		likedCountView.setTag(2);
		likedCountView.setOnClickListener(this);

		approvalCommentCountView = ((TextView) findViewById(R.id.tv_approval_comment_count));
		approvalCommentCountView.setTag(3);
		approvalCommentCountView.setOnClickListener(this);

		bottomLine = findViewById(R.id.middletab_bottom_line);

		likedAvatarLayout = (LinearLayout) findViewById(R.id.detail_new_liked_photo);
		// The avatar row carries the liked tab's tag, so tapping it reports tab 2.
		likedAvatarLayout.setTag(2);
		likedAvatarLayout.setOnClickListener(this);
		avatarViews[0] = (WBAvatarView) findViewById(R.id.detail_new_liked_photo0_portrait);
		avatarViews[1] = (WBAvatarView) findViewById(R.id.detail_new_liked_photo1_portrait);
		avatarViews[2] = (WBAvatarView) findViewById(R.id.detail_new_liked_photo2_portrait);

		// New style hides the static bottomLine view and prepares the paint, sizes and start views
		// for the indicator drawn in onDraw.
		if (newStyle) {
			bottomLine.setVisibility(View.GONE);
			likedCountView.setBackgroundDrawable(null);
			retweetCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			commentCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			likedCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			approvalCommentCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					15);
			minLineWidth = DensityUtils.dp2px(34);
			lineHeight = DensityUtils.dp2px(3);
			lineInsetPx = DensityUtils.dp2px(18);

			linePaint = new Paint();
			linePaint.setAntiAlias(true);
			linePaint.setStyle(Paint.Style.FILL);

			// Both ends start on the retweet tab so the first onDraw has views to measure before
			// any selection.
			previousView = retweetCountView;
			currentView = retweetCountView;

			// LinearLayout skips onDraw by default; without this the indicator and background
			// would not be painted.
			setWillNotDraw(false);
		}

		applyTheme();
	}

	public void applyTheme() {
		resourceManager = ThemeManager.getInstance(getContext());
		setBackgroundDrawable(WeiboUtils.getGlobalBackground(getContext()));
		if (!newStyle) {
			findViewById(R.id.middletably_root).setBackgroundDrawable(
					resourceManager
							.getDrawable(R.drawable.statusdetail_comment_top_background));
		} else {
			// Cached because onDraw fills the whole view with this colour before drawing the
			// indicator.
			backgroundColor = resourceManager
					.getColor(R.color.common_card_background);
		}
		int countTextColorResId = newStyle ? R.color.detail_middletab_count_text_new
				: R.color.detail_middletab_count_text;

		retweetCountView.setTextColor(resourceManager
				.getColorStateList(countTextColorResId));
		commentCountView.setTextColor(resourceManager
				.getColorStateList(countTextColorResId));
		likedCountView.setTextColor(resourceManager
				.getColorStateList(countTextColorResId));
		approvalCommentCountView.setTextColor(resourceManager
				.getColorStateList(countTextColorResId));
		((ImageView) findViewById(R.id.segment_view))
				.setImageDrawable(resourceManager
						.getDrawable(R.drawable.statusdetail_comment_top_rule));
	}

	/**
	 * A null status is ignored; otherwise it is stored first so each setter below writes its count
	 * back into it.
	 */
	public void bindStatus(Status blog) {
		if (blog == null) {
			return;
		}
		this.blog = blog;
		setCommentCount(blog.getComments_count());
		setRetweetCount(blog.getReposts_count());
		setLikedCount(blog.getAttitudes_count());
		setApprovalCommentCount(blog.getPendingApprovalCount());
	}

	/**
	 * Unlike bindStatus, a null mCRNum is not checked for.
	 */
	public void bindCrNum(JsonMBlogCRNum mCRNum) {
		setCommentCount(mCRNum.mCmNum);
		setRetweetCount(mCRNum.mRtNum);
		setLikedCount(mCRNum.mAttitudesCount);
		setApprovalCommentCount(mCRNum.mPendingApprovalCount);
	}

	public void bindCounts(int cmt, int fwd, int lkd, int pendingCommentCount) {
		setCommentCount(cmt);
		setRetweetCount(fwd);
		setLikedCount(lkd);
		setApprovalCommentCount(pendingCommentCount);
	}

	/**
	 * The count is shortened by formatCountShortSmall and placed into the string resource; unlike
	 * the liked and approval counts, negative values are not clamped.
	 */
	public void setCommentCount(int commentnum) {
		commentCountView.setText(String.format(getResources().getString(
				R.string.detailweibo_comment_count), WeiboUtils
				.formatCountShortSmall(getContext(), commentnum)));

		if (!newStyle) {
			measureBottomLine();
		}

		if (blog != null) {
			blog.setComments_count(commentnum);
		}
	}

	public void setRetweetCount(int rtnum) {
		retweetCountView.setText(String.format(getResources().getString(
				R.string.detailweibo_retweet_count), WeiboUtils
				.formatCountShortSmall(getContext(), rtnum)));

		if (!newStyle) {
			measureBottomLine();
		}

		if (blog != null) {
			blog.setReposts_count(rtnum);
		}
	}

	/**
	 * Negative counts become zero, so -3 shows and stores 0.
	 */
	public void setLikedCount(int number) {
		number = number < 0 ? 0 : number;
		likedCountView.setText(String.format(getResources().getString(
				R.string.detailweibo_liked_count), WeiboUtils
				.formatCountShortSmall(getContext(), number)));

		if (blog != null) {
			blog.setAttitudes_count(number);
		}
	}

	public void setApprovalCommentCount(int count) {
		count = count < 0 ? 0 : count;
		approvalCommentCountView.setText(String.format(getResources()
				.getString(R.string.detailweibo_approval_comment_count),
				WeiboUtils.formatCountShortSmall(getContext(), count)));
		if (blog != null) {
			blog.setPendingApprovalCount(count);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (avatarViews != null) {
			for (WBAvatarView profile : avatarViews) {
				// Half the measured width makes each avatar a circle, e.g. a 60 px avatar gets a
				// 30 px radius.
				profile.setCornerRadius(profile.getMeasuredWidth() >> 1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tag must be an Integer, as set in initViews; nothing here changes the selection,
		// which moves only when selectTab is called.
		int viewTag = (Integer) v.getTag();
		if (listener != null) {
			clicked = true;
			listener.onTabClick(v, viewTag, selectedTab);
		}
	}

	/**
	 * The old target becomes the start of the slide; onDraw decides from clicked whether to
	 * animate or jump.
	 */
	private void moveIndicator(TextView nextView) {
		previousView = currentView;
		currentView = nextView;
		animating = true;
		invalidate();
	}

	/**
	 * Loops over all four tags, so each tab view must exist; only the chosen one is marked
	 * selected and bolded.
	 */
	public void selectTab(int index) {
		for (int i = 0; i < 4; i++) {
			TextView tab = (TextView) this.findViewWithTag(i);
			if (i == index) {
				tab.setSelected(true);
				if (newStyle) {
					tab.getPaint().setFakeBoldText(true);
					moveIndicator(tab);
				}
			} else {
				tab.setSelected(false);
				if (newStyle) {
					tab.getPaint().setFakeBoldText(false);
				}
			}
		}
		// Runs before currentTab is overwritten, so updateBottomLine can compare the old and new
		// tab.
		if (!newStyle) {
			updateBottomLine(index);
		}
		currentTab = index;
	}

	public void setIsHiddenRedirect(boolean hidden) {
		this.hiddenRedirect = hidden;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Keeps the retweet tab hidden whenever the strip is shown again while hiddenRedirect is
		// set.
		if (hiddenRedirect && visibility == View.VISIBLE) {
			setRedirectVisibility(View.GONE);
		}
		// While the approval tab is flagged visible, hiding the strip sets that tab back to
		// VISIBLE.
		if (approvalCommentVisible && visibility != View.VISIBLE) {
			setApprovalCommentVisibility(View.VISIBLE);
		}
	}

	public void setRedirectVisibility(int visibility) {
		retweetCountView.setVisibility(visibility);
		// New style snaps the indicator onto retweet when it shows, or onto comment when retweet
		// is hidden, without animating.
		if (newStyle) {
			needsRedraw = true;
			if (visibility == View.VISIBLE) {
				setIndicatorPosition(retweetCountView);
			} else {
				setIndicatorPosition(commentCountView);
			}
		} else {
			findViewById(R.id.segment_view).setVisibility(visibility);
			lineAnimator.start(bottomLine, 0, commentCountWidth,
					commentCountWidth, false, 0);
		}
	}

	public void setApprovalCommentVisibility(int visibility) {
		approvalCommentCountView.setVisibility(visibility);
		// Remembered so that setVisibility and bindLikedAvatars can tell whether the approval tab
		// is showing.
		approvalCommentVisible = visibility == View.VISIBLE ? true : false;

		// The approval tab and the liked avatars are not shown together, so showing it hides all
		// three slots.
		if (approvalCommentVisible) {
			avatarViews[0].setVisibility(View.GONE);
			avatarViews[1].setVisibility(View.GONE);
			avatarViews[2].setVisibility(View.GONE);
		}

		needsRedraw = true;
	}

	/**
	 * With start and end on the same view the indicator sits on that view whatever animProgress
	 * is.
	 */
	private void setIndicatorPosition(View view) {
		previousView = view;
		currentView = view;
		animProgress = 0.0f;
		invalidate();
	}

	public void bindLikedAvatars(final List users) {
		// While the approval tab shows, avatars stay hidden and the list is not read.
		if (approvalCommentVisible) {
			avatarViews[0].setVisibility(View.GONE);
			avatarViews[1].setVisibility(View.GONE);
			avatarViews[2].setVisibility(View.GONE);
			return;
		}
		if (users == null || users.size() == 0 || !LoginUtils.isTypeTwoAccount()) {
			// INVISIBLE keeps the row's space when there are no users or the account is not of
			// type two.
			likedAvatarLayout.setVisibility(View.INVISIBLE);
		} else {
			likedAvatarLayout.setVisibility(View.VISIBLE);
			// j is the next free slot and i the list position; skipped users use no slot. With [A
			// unfollowed, B followed, C followed], B goes to slot 0, C to slot 1, and slot 2 is
			// hidden. Only the first three entries are looked at.
			int j = 0;
			for (int i = 0; i < 3 && i < users.size(); i++) {

				Object o = users.get(i);
				final JsonUserInfo userInfo = (o instanceof JsonUserInfo) ? (JsonUserInfo) o
						: null;

				// Skips an entry that is not a JsonUserInfo, or a user who is not followed and is
				// not the logged-in user; later entries that qualify still show.
				if (userInfo == null
						|| (!userInfo.getFollowing() && (!LoginUtils.isTypeTwoAccount() || !userInfo
								.getId().equalsIgnoreCase(
										LoginUtils.getCurrentUser().getUid())))) {
					// 如果第i个用户没有关注,则不显示
					continue;
				}
				if (0 <= j && j < avatarViews.length) {
					avatarViews[j].setVisibility(View.VISIBLE);
					// The default avatar shows until the bitmap loads.
					avatarViews[j].setAvatarBitmap(WeiboUtils
							.getDefaultAvatarBitmap(getContext()));
				}

				// The slot index is copied into a final so the callback fills the slot chosen at
				// binding time.
				final int count = j;
				final String profileImageUrl = getPortraitUrl(userInfo);
				ImageManager.builder(getContext()).setUrl(profileImageUrl)
						.loadBitmap(new BitmapListener() {
							@Override
							public void onSuccess(String url, Bitmap resource) {
								// Ignores empty requests, results for another URL and recycled
								// bitmaps; a failed load leaves the default avatar.
								if (!TextUtils.isEmpty(profileImageUrl)
										&& profileImageUrl.equals(url)
										&& resource != null
										&& !resource.isRecycled()) {
									setAvatar(resource, count, userInfo);
								}
							}

							@Override
							public void onFailure() {

							}
						});
				j++;
			}
			// Slots after the last filled one are hidden, e.g. j = 1 hides slots 1 and 2.
			for (int k = j; k < 3; k++) {
				avatarViews[k].setVisibility(View.GONE);
			}
		}
	}

	private String getPortraitUrl(JsonUserInfo user) {
		if (user != null) {
			user.getProfileImageUrl();
		}
		String portraitPath;
		// xhdpi screens get the large avatar URL and others the profile image URL; a null user
		// yields "", which the load callback then ignores.
		if (WeiboUtils.isXhdpi(getContext())) {
			portraitPath = user != null ? user.getAvatarLarge() : "";
		} else {
			portraitPath = user != null ? user.getProfileImageUrl() : "";
		}
		return portraitPath;
	}

	private void setAvatar(Bitmap bm, int index, JsonUserInfo data) {
		// Index bound check before the slot gets the bitmap and the user data.
		if (0 <= index && index < avatarViews.length) {
			avatarViews[index].setAvatarBitmap(bm);
			avatarViews[index].setAvatarVUserInfo(data);
		}
	}

	/**
	 * Turns all four tabs on or off together; the avatar row is not included.
	 */
	public void setEnanbleSwitchTab(boolean enable) {
		retweetCountView.setEnabled(enable);
		commentCountView.setEnabled(enable);
		likedCountView.setEnabled(enable);
		approvalCommentCountView.setEnabled(enable);
	}

	/**
	 * 修改横线所处的位置和长度
	 * 
	 * @param toIndex
	 *            0位于转发数位置 1位于评论数位置 2位于点赞数位置
	 */
	private void updateBottomLine(int toIndex) {
		// currentTab still holds the previous tab here. Moving to tab 2 hides the line; any other
		// tab shows it and moves it, and reselecting the same tab only shows it again unless that
		// tab is 2.
		if (currentTab != toIndex) {
			if (toIndex == 2) {
				bottomLine.setVisibility(View.GONE);
			} else {
				bottomLine.setVisibility(View.VISIBLE);

				if (retweetCountView.getVisibility() == View.GONE) {
					// 把comment 划动到起始位置。
					lineAnimator.start(bottomLine, 0, commentCountWidth,
							commentCountWidth, false, 0);
				} else {
					boolean fromRedireact = toIndex == 0;
					// No slide when coming from the liked tab, where the line was hidden, or while
					// the whole strip is gone.
					boolean animation = !(currentTab == 2 || getVisibility() == View.GONE);
					if (animation) {
						lineAnimator.start(bottomLine, retweetWidth,
								retweetWidth, commentCountWidth,
								fromRedireact);
					} else {
						lineAnimator.start(bottomLine, retweetWidth,
								retweetWidth, commentCountWidth,
								fromRedireact, 0);
					}
				}
			}
		} else {
			if (currentTab != 2) {
				bottomLine.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 测量和初始化下横线
	 */
	private void measureBottomLine() {

		// UNSPECIFIED width gives each label its natural text width; the height is pinned to the
		// strip's current height.
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(getHeight(),
				MeasureSpec.EXACTLY);

		retweetCountView.measure(widthMeasureSpec, heightMeasureSpec);
		retweetWidth = retweetCountView.getMeasuredWidth();
		commentCountView.measure(widthMeasureSpec, heightMeasureSpec);
		commentCountWidth = commentCountView.getMeasuredWidth();

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLine
				.getLayoutParams();
		// The line starts at the retweet label's width; the animator calls below place it by the
		// measured widths.
		params.width = retweetWidth;
		bottomLine.setLayoutParams(params);

		if (retweetCountView.getVisibility() == View.GONE) {

			lineAnimator.start(bottomLine, 0, commentCountWidth,
					commentCountWidth, false, 0);
		} else {
			lineAnimator.start(bottomLine, retweetWidth, retweetWidth,
					commentCountWidth, selectedTab == 0, 0);
		}
	}

	public void cancelLineAnimation() {
		lineAnimator.reset();
	}

	/**
	 * One slide step per frame: progress is elapsed time over 200 ms, e.g. 100 ms gives 0.5, and
	 * invalidate keeps frames coming until it reaches 1. A move without a tap jumps to 1 at once.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (newStyle) {
			// Paints the themed background over whatever super.onDraw drew.
			canvas.drawColor(backgroundColor);
			if (animating) {
				if (clicked) {
					long nowTime = System.currentTimeMillis();
					if (animStartTime == 0) {
						animStartTime = nowTime;
						animProgress = 0;
					} else {
						long animExecuteTime = nowTime - animStartTime;
						if (animExecuteTime < animDuration) {
							animProgress = animExecuteTime / animDuration;
						} else {
							animProgress = 1;
							animating = false;
							clicked = false;
						}
					}
					invalidate();
				} else {
					animProgress = 1;
					animating = false;
				}
			} else {
				// Clearing the start time lets the next slide begin its timing on its first frame.
				animStartTime = 0;
			}
			updateIndicatorGradient();
			// The fill repaints the themed backgroundColor under the indicator.
			canvas.drawColor(backgroundColor);
			// A 1.5 dp corner radius on a 3 dp tall line rounds its ends.
			float indicatorRouned = DensityUtils.dp2px(1.5f);
			canvas.drawRoundRect(lineRect, indicatorRouned, indicatorRouned,
					linePaint);
		}
	}

	/**
	 * Uses on-screen rectangles of both views. The centre moves linearly, e.g. from 100 to 300 at
	 * progress 0.25 gives 150. Each width is the rectangle width minus both paddings and twice
	 * lineInsetPx, raised to minLineWidth if smaller; e.g. 120 minus padding 10 and 10 minus 36
	 * gives 64.
	 */
	private void updateIndicatorGradient() {
		previousView.getGlobalVisibleRect(startRect);
		currentView.getGlobalVisibleRect(endRect);

		int startViewMiddleX = (startRect.left + startRect.right) / 2;
		int endViewMiddleX = (endRect.left + endRect.right) / 2;

		int animTotalLength = endViewMiddleX - startViewMiddleX;
		float animOffsetLength = animTotalLength * animProgress;
		float currentLineMiddleX = startViewMiddleX + animOffsetLength;

		int startViewTextWidth = startRect.right
				- previousView.getPaddingRight() - startRect.left
				- previousView.getPaddingLeft();
		int startLineWidth = startViewTextWidth - lineInsetPx * 2;
		startLineWidth = startLineWidth < minLineWidth ? minLineWidth
				: startLineWidth;

		int endViewTextWidth = endRect.right - currentView.getPaddingRight()
				- endRect.left - currentView.getPaddingLeft();
		int endLineWidth = endViewTextWidth - lineInsetPx * 2;
		endLineWidth = endLineWidth < minLineWidth ? minLineWidth : endLineWidth;

		int lineTotalChangedWidth = endLineWidth - startLineWidth;
		float lineHalfLength = (startLineWidth + lineTotalChangedWidth
				* animProgress) / 2;

		lineRect.left = currentLineMiddleX - lineHalfLength;
		lineRect.right = currentLineMiddleX + lineHalfLength;
		// The line sits 3 dp above the strip's bottom and is lineHeight tall.
		lineRect.bottom = getHeight() - DensityUtils.dp2px(3);
		lineRect.top = lineRect.bottom - lineHeight;

		// The gradient is rebuilt every frame to span the line's current left and right, so both
		// colours stay visible as the line moves and resizes.
		indicatorGradient = new LinearGradient(lineRect.left, 0, lineRect.right,
				0, gradientColors, null, Shader.TileMode.CLAMP);
		linePaint.setShader(indicatorGradient);
	}

}
