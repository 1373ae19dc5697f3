/*
 * Shows the super-topic title, portrait, text lines, a card button and an optional level badge
 * over the header cover. It needs a BaseActivity context, and it inflates its layout and finds its
 * children when constructed. bind fills those children from a CardListHeader. Each real change in
 * its measured height is reported to the linked pull-down view.
 */
package com.sina.weibochaohua.card.supertopic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.utils.SchemeRouter;
import com.sina.weibochaohua.cache.ImageCacheManager;
import com.sina.weibochaohua.card.supertopic.models.CardListHeader;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.foundation.widget.commonbutton.CommonButton;
import com.sina.weibochaohua.widget.rounded.RoundedImageView;

/**
 * 超话信息头部View
 *
 */
public class ProfileInfoHeaderView extends RelativeLayout {

    private static int titleMaxLines = 3;

    private TextView titleText;
    private ImageView titleIcon;
    private RoundedImageView headerImage;
    private TextView midText;
    private TextView downText;
    private CommonButton cardButton;
    private LevelView levelView;
    private boolean sizeReady = false;
    protected BaseActivity activity;
    protected String cacheDirPath;
    protected ImageCacheManager cacheManager;
    protected boolean enabled = true;
    private int lastHeight = 0;
    int defaultHeaderHeight = DensityUtils.dpToPx(124);
    private ImageView shadowView;
    private PagePullDownView pullDownView;

    public ProfileInfoHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public ProfileInfoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The cast fails unless the view is created from a BaseActivity.
        activity = (BaseActivity) context;
        cacheDirPath = activity.getCacheDir().getAbsolutePath();
        cacheManager = ImageCacheManager.getInstance(activity);
        LayoutInflater.from(context).inflate(R.layout.profile_info_header, this);
        findViews();
    }

    public void setPullDownView(PagePullDownView pullDownView) {
        this.pullDownView = pullDownView;
    }

    protected void findViews() {
        shadowView = findViewById(R.id.profile_shadow);
        titleText = findViewById(R.id.txt_topic_title);
        titleIcon = findViewById(R.id.icon_super_topic);
        headerImage = findViewById(R.id.img_topic);
        midText = findViewById(R.id.txt_mid);
        downText = findViewById(R.id.txt_down);
        cardButton = findViewById(R.id.btn_cover);
        levelView = findViewById(R.id.level_view);
        initCacheManager();
    }

    // 阴影放在头部底部往上82dp的位置
    public void setHeaderHeight(int headerHeight) {
        // For example, a 607 px header at density 3 puts the shadow top at 607 - 246 = 361. The
        // shadow's layout params must be RelativeLayout params.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shadowView.getLayoutParams();
        layoutParams.topMargin = headerHeight - DensityUtils.dp2px(82.0F);
        shadowView.setLayoutParams(layoutParams);
    }

    public void initCacheManager() {
        ImageCacheManager.getInstance(getContext());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips zero heights and repeated heights, so the pull-down view is resized and redrawn
        // only on a real change. Nothing is sent until setPullDownView is called.
        if (pullDownView != null && h > 0 && h != lastHeight) {
            lastHeight = h;
            pullDownView.setDisplayHeight(h);
            pullDownView.invalidate();
        }
    }

    /**
     * header must be non-null; the parent's setHeader checks this. Both images load asynchronously
     * into their views.
     */
    public void bind(CardListHeader header) {
        titleText.setText(header.getTitle());
        ImageLoader.with(getContext()).load(header.getPortrait()).into(headerImage);
        midText.setText(header.getMidText());
        downText.setText(header.getDownText());
        ImageLoader.with(getContext()).load(header.getTitleIcon()).into(titleIcon);
        cardButton.setStatisticContext(activity);
        cardButton.setButtonData(header.getCardButton());

        if (header.hasLevel()) {
            levelView.setVisibility(View.VISIBLE);
            levelView.setLevelName(header.getLevelName());
            levelView.setLevelPercent(header.getLevelPercent());
            levelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The activity must also be a PageContext, or this cast fails when the level
                    // view is clicked.
                    SchemeRouter.open((PageContext) activity, header.getLevelScheme());
                }
            });
        } else {
            levelView.setVisibility(View.GONE);
        }
    }
}
