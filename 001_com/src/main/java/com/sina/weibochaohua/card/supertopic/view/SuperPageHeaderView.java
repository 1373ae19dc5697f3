/*
 * The topic info block of the header: a title with an icon, a portrait, two text lines, a cover
 * button and an optional level indicator. It has to be created with a BaseActivity context, which
 * it keeps for statistics and for opening the level scheme. Besides binding a CardListHeader, it
 * passes its own height to an attached PagePullDownView. It also places a shadow image according
 * to the header height set by its parent.
 */
package com.sina.weibochaohua.card.supertopic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.util.ResourceHelper;
import com.sina.weibochaohua.card.supertopic.models.CardListHeader;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.foundation.widget.commonbutton.CommonButton;
import com.sina.weibochaohua.widget.rounded.RoundedImageView;

public class SuperPageHeaderView extends RelativeLayout {
    private static int visibleCount = 3;
    protected BaseActivity activity;
    protected String cacheDirPath;
    protected ResourceHelper cacheManager;
    private RoundedImageView topicImage;
    private TextView midText;
    private TextView downText;
    private CommonButton coverButton;
    private LevelView levelView;
    private SuperTitleView titleView;
    private ImageView shadowView;
    private PagePullDownView pullDownView;
    private boolean stateFlag = false;
    protected boolean enabled = true;

    private int lastDisplayHeight = 0;


    public SuperPageHeaderView(Context context) {
        super(context);
        init(context);
    }

    public SuperPageHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        // Any other context type makes this cast throw a ClassCastException.
        activity = (BaseActivity) context;
        cacheDirPath = activity.getCacheDir().getAbsolutePath();

        cacheManager = ResourceHelper.create(activity);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.profile_info_header, this);

        bindViews();

    }

    public void setPullDownView(PagePullDownView pullDownView) {
        this.pullDownView = pullDownView;
    }

    protected void bindViews() {

        shadowView = (ImageView) findViewById(R.id.profile_shadow);
        titleView = (SuperTitleView) findViewById(R.id.topic_title);
        topicImage = (RoundedImageView) findViewById(R.id.img_topic);
        midText = (TextView) findViewById(R.id.txt_mid);
        downText = (TextView) findViewById(R.id.txt_down);
        coverButton = (CommonButton) findViewById(R.id.btn_cover);
        levelView = (LevelView) findViewById(R.id.level_view);
        initImageCache();
    }

    /**
     * Puts the shadow's top 82dp above the given header height. For example, at density 3.0 a
     * 607px header puts the shadow's top at 361px.
     */
    public void setHeaderHeight(int headerHeight) {
        RelativeLayout.LayoutParams params = (LayoutParams) this.shadowView.getLayoutParams();
        params.topMargin = headerHeight - DensityUtils.dp2px(82f);
        this.shadowView.setLayoutParams(params);
    }

    public void initImageCache() {

        ResourceHelper.create(getContext());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only positive heights that differ from the last one sent are passed on, so repeated
        // layouts don't redraw the pull-down view. A size change that happens before
        // setPullDownView is not replayed; the view only learns the height on the next change.
        if (pullDownView != null && h > 0 && h != lastDisplayHeight) {
            lastDisplayHeight = h;
            pullDownView.setDisplayHeight(h);
            pullDownView.invalidate();
        }
    }

    /**
     * The header must be non-null here, because nothing checks it. Each call overwrites the title,
     * portrait, texts, icon and button with values from the new header.
     */
    public void bindHeader(final CardListHeader header) {
        titleView.setTitle(header.getTitle());
        ImageManager.builder(getContext()).load(header.getPortrait()).into(topicImage);
        midText.setText(header.getMidText());
        downText.setText(header.getDownText());
        titleView.setIcon(header.getTitleIcon());
        coverButton.setStatisticContext(activity);
        coverButton.bindModel(header.getCardButton());

        if (header.hasLevel()) {
            levelView.setVisibility(View.VISIBLE);
            levelView.setLevelName(header.getLevelName());
            levelView.setLevelPercent(header.getLevelPercent());
            levelView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The activity is cast to PageContext to open the scheme, so the hosting
                    // activity has to implement it.
                    SchemeHelper.openPageScheme((PageContext) activity, header.getLevelScheme());
                }
            });
        } else {
            levelView.setVisibility(View.GONE);
        }


    }


}
