/*
 * A header action bar with three looks (TRANSPARENT, SHOW and LOADING), each with its own back
 * icon, title visibility, loading icon and nav buttons. Only setBarStatus switches between them.
 * index picks the nav buttons: 0 shows none, and 1 shows the menu plus, when two buttons were
 * bound, the follow button. updateBackground fades a background in over the first 180 px of scroll
 * and switches to SHOW beyond that. setLoading, rotateByScroll and animateLoadingBack follow a
 * pull gesture by rotating the loading icon through a shared image matrix. startLoading and
 * stopLoading spin the icon continuously with a Runnable reposted every 100 ms. The loadingRunning
 * flag blocks gesture rotation while the spinner runs.
 */
package com.sina.weibochaohua.card.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.utils.StatusBarHelper;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.widget.commonbutton.CommonButton;
import com.sina.weibochaohua.sdk.model.ImmersiveHeadCard;

/**
 * 页面Header上的ActionBar
 */

public class GradientActionBar extends LinearLayout {
    //页面类型索引，决定导航按钮的显示方式
    private int index = -1;

    private Context context;

    private ImageView backImage;

    private TextView profileName;

    private CommonButton followButton;

    private CommonButton menuButton;

    private LinearLayout rootLayout;

    private ImageView loadingImage;
    private LoadingRotator loadingRotator;
    /**
     * True from startLoading until stopLoading. While it is set, rotateByScroll and
     * animateLoadingBack do nothing, so the spinner owns the icon.
     */
    private boolean loadingRunning = false;

    /**
     * When true, each state change also switches the status bar between light and dark. This casts
     * getContext() to Activity.
     */
    private boolean controlStatusBar = false;

    //应对导航按钮两个和一个的情况
    private boolean hasSingleNavButton = false;

    /**
     * Finished by the back button. If it is null, the back button does nothing.
     */
    private Activity attachedActivity;

    /**
     * Starts TRANSPARENT; only setBarStatus assigns it.
     */
    private BarStatus status = BarStatus.TRANSPARENT;

    //渐变使用的背景色
    private int backgroundColor = Color.WHITE;

    /**
     * Intrinsic width of the loading drawable, read on first rotation and then cached. It stays 0
     * while no drawable is set, which puts the pivot at the corner.
     */
    private int loadingImageSize = 0;

    private enum BarStatus {
        TRANSPARENT,
        SHOW,
        LOADING
    }

    /**
     * Reused for every rotation. It is reset each time, so angles are absolute and never add up.
     */
    private Matrix rotateMatrix = new Matrix();

    public GradientActionBar(Context context) {
        this(context, null);
    }

    public GradientActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout under this bar, so the lookups below
        // search that tree.
        View root = inflate(getContext(), R.layout.actionbar_trans, this);
        backImage = (ImageView) root.findViewById(R.id.back_img);
        profileName = (TextView) root.findViewById(R.id.my_profile_name);
        rootLayout = (LinearLayout) root.findViewById(R.id.root_lay);
        followButton = (CommonButton) root.findViewById(R.id.follow_bt);
        menuButton = (CommonButton) root.findViewById(R.id.menu_img);
        loadingImage = (ImageView) root.findViewById(R.id.img_loading_gradient);

        backImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachedActivity != null) {
                    attachedActivity.finish();
                }
            }
        });

        loadingRotator = new LoadingRotator(loadingImage);

        // index is still -1 here, so only the back icon, title and loading icon are set, and the
        // nav buttons keep their layout state.
        setBarStatus(BarStatus.TRANSPARENT);
    }

    public void setControlStatusBar(boolean control) {
        controlStatusBar = control;
    }

    public void setAttachedActivity(Activity act) {
        attachedActivity = act;
    }

    public void hideRootLayout() {
        rootLayout.setVisibility(View.GONE);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Does nothing unless the model carries an immersive head card. With index 1, one nav button
     * binds only the menu and marks the bar single. Two buttons bind follow (11dp title, 9dp icon)
     * and menu. Any other count binds neither.
     */
    public void bindHeader(CardList model, PageContext mConotext) {
        ImmersiveHeadCard header = model.getInfo().getImmersiveHeadCard();
        if (header != null) {
            if (index == 1) {
                if (model.getInfo() != null && model.getInfo().getHeader() != null && model.getInfo().getHeader().getNavButtons() != null) {
                    if (model.getInfo().getHeader().getNavButtons().size() == 1) {
                        menuButton.bindModel(model.getInfo().getHeader().getNavButtons().get(0));
                        hasSingleNavButton = true;
                    } else if (model.getInfo().getHeader().getNavButtons().size() == 2) {
                        followButton.setStatisticContext(mConotext);
                        followButton.setButtonViewSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        followButton.bindModel(model.getInfo().getHeader().getNavButtons().get(0));
                        followButton.getButtonView().getTitle().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        followButton.getButtonView().setIconSize(DensityUtils.dp2px(9f), DensityUtils.dp2px(9f));
                        hasSingleNavButton = false;
                        menuButton.setStatisticContext(mConotext);
                        menuButton.bindModel(model.getInfo().getHeader().getNavButtons().get(1));
                    }
                }
            }
            profileName.setText(header.getName());

            // Reapplies the transparent look so the nav buttons just bound get their visibility
            // and icon style. SHOW and LOADING keep their look until the next change.
            if (status == BarStatus.TRANSPARENT) {
                setBarStatus(BarStatus.TRANSPARENT);
            }
        }
    }

    /**
     * In TRANSPARENT and SHOW, an index other than 0 or 1 leaves both nav buttons as they were.
     */
    private void setBarStatus(BarStatus status) {
        this.status = status;
        switch (status) {
            case TRANSPARENT:
                if (controlStatusBar) {
                    StatusBarHelper.getInstance().setLightStatusBar((Activity)getContext(), false);
                }
                backImage.setImageResource(R.drawable.navigationbar_icon_left_normal);
                profileName.setVisibility(View.GONE);
                loadingImage.setVisibility(GONE);
                if (index == 0) {
                    followButton.setVisibility(View.GONE);
                    menuButton.setVisibility(View.GONE);
                } else if (index == 1) {
                    followButton.setVisibility(View.GONE);
                    menuButton.setVisibility(VISIBLE);
                    menuButton.setTransIcon(true);
                }
                break;
            case SHOW:
                if (controlStatusBar) {
                    StatusBarHelper.getInstance().setLightStatusBar((Activity) getContext(), true);
                }
                backImage.setImageResource(R.drawable.navigationlbar_leftarrow_normal);
                profileName.setVisibility(View.VISIBLE);
                loadingImage.setVisibility(GONE);

                if (index == 0) {
                    followButton.setVisibility(View.GONE);
                    menuButton.setVisibility(GONE);
                } else if (index == 1) {
                    if (hasSingleNavButton) {//如果渲染上来只有一个 navbtn则隐藏
                        followButton.setVisibility(GONE);
                    } else {
                        followButton.setVisibility(View.VISIBLE);
                    }
                    menuButton.setVisibility(VISIBLE);
                    menuButton.setTransIcon(false);
                }
                break;
            case LOADING:
                if (controlStatusBar) {
                    StatusBarHelper.getInstance().setLightStatusBar((Activity) getContext(), false);
                }
                backImage.setImageResource(R.drawable.navigationbar_icon_left_normal);
                profileName.setVisibility(View.GONE);
                loadingImage.setVisibility(VISIBLE);

                // LOADING hides both nav buttons whatever the index, leaving only the back icon
                // and the loading icon.
                followButton.setVisibility(GONE);
                menuButton.setVisibility(GONE);

                break;
        }
    }

    /**
     * 根据header滚出状态，更新ActionBar状态，切换渐变和显示样式
     */
    public void updateBackground(int delta) {
        // Example: delta 90 gives alpha 90*255/180 = 127, about half-transparent. Delta 200 gives
        // solid white and SHOW. A negative delta changes nothing.
        if (delta > 180) {
            setBackgroundColor(getResources().getColor(R.color.white));
            setBarStatus(BarStatus.SHOW);
        } else if (delta >= 0 && delta <= 180) {
            int alpha = delta * 255 / 180;
            setBackgroundColor(ColorUtils.setAlphaComponent(backgroundColor, alpha));
            // Only SHOW drops back. A bar in LOADING keeps that look while the background fades.
            if (status == BarStatus.SHOW) {
                setBarStatus(BarStatus.TRANSPARENT);
            }
        }
    }

    public void rotateByScroll(int deltaY) {
        if (!loadingRunning) {
            // Unary minus binds before the division. Example: a 300 px pull gives -150 degrees,
            // and 301 px also gives -150 after truncation.
            int degree = - deltaY / 2;
            rotateView(loadingImage, degree);
        }
    }

    public void animateLoadingBack(final int deltaY) {
        if (!loadingRunning) {
            //松手后的旋转动画
            ValueAnimator animation = ObjectAnimator.ofFloat(0, 1).setDuration(200);
            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float cVal = (Float)animation.getAnimatedValue();
                    rotateView(loadingImage, (int)(deltaY/2 * (cVal)));
                    // The last frame reports exactly 1, so the bar leaves LOADING only when the
                    // animation ends.
                    if (cVal == 1 && status == BarStatus.LOADING) {
                        setBarStatus(BarStatus.TRANSPARENT);
                    }
                }
            });
            animation.start();
        }
    }

    public void startLoading() {
        if (loadingRotator != null) {
            // Each tick adds 30 before drawing, so the first frame shows 60 degrees, and a full
            // turn takes 12 ticks, about 1.2 s.
            loadingRotator.setDegree(30);
            loadingRunning = true;
            loadingRotator.start();
        }
    }

    public void stopLoading() {
        if (loadingRotator != null) {
            loadingRotator.stop();
            // Only a LOADING bar is reset to transparent. SHOW stays as it is when a refresh ends
            // after the header has scrolled away.
            if (status == BarStatus.LOADING) {
                setBarStatus(BarStatus.TRANSPARENT);
            }
            loadingRunning = false;
        }
    }

    /**
     * Passing true always enters LOADING. Passing false leaves SHOW or TRANSPARENT untouched.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            setBarStatus(BarStatus.LOADING);
        } else {
            if (status == BarStatus.LOADING) {
                setBarStatus(BarStatus.TRANSPARENT);
            }
        }
    }

    private void rotateView(View loading, int degree) {
        // Read lazily because the drawable may arrive after inflation.
        if (loadingImageSize <= 0 && ((ImageView) loading).getDrawable() != null) {
            loadingImageSize = ((ImageView) loading).getDrawable().getIntrinsicWidth();
        }
        rotateMatrix.reset();
        // The pivot is the centre of a square of the drawable's width, with integer halves; a
        // width of 45 pivots at (22, 22).
        rotateMatrix.postRotate(degree, loadingImageSize / 2, loadingImageSize / 2);
        ((ImageView)loading).setImageMatrix(rotateMatrix);
    }

    /**
     * Reposts itself on the loading view every 100 ms while running, moving the angle on by 30
     * degrees per tick.
     */
    private class LoadingRotator implements Runnable {

        private View loadingView;

        private int degree;

        private boolean running;

        LoadingRotator(View loading) {
            loadingView = loading;
        }

        public void setDegree(int degree) {
            this.degree = degree;
        }

        public void start() {
            // Returning while already running stops a second chain of posts, which would double
            // the spin speed.
            if (loadingView == null || running) {
                return;
            }
            running = true;
            loadingView.postDelayed(this, 100);
        }

        public void stop() {
            running = false;
            degree = 0;
            if (loadingView != null) {
                // Dropping the pending post ends the chain, because run reposts only while running
                // is true.
                loadingView.removeCallbacks(this);
            }
        }

        @Override
        public void run() {
            if (loadingView == null) {
                return;
            }

            // The modulo keeps the angle within 0 to 330.
            degree = (degree + 30) % 360;

            rotateView(loadingView, degree);

            if (running) {
                loadingView.postDelayed(this, 100);
            }
        }
    }
}
