/*
 * Shows a list of groups as a drop-down panel over a dimming mask, sliding both in or out with
 * paired animations. setGroups fills the adapter and can reserve space at the bottom of the list.
 * animateShow switches between the shown and hidden states, and the animation listeners set
 * visibility and the public animating flag as each animation starts or ends. A tap on a row hides
 * the panel and then reports the item to the GroupItemClickListener, while a tap on the mask is
 * only reported to the MaskClickListener. The hosting Context has to be a PageContext.
 */
package com.sina.weibochaohua.composer.dropdowncontainer;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.composer.R;

import java.util.List;

/**
 * drop down menu view
 */
public class DropDownContainer extends FrameLayout implements View.OnClickListener, DropDownAdapter.ItemClickListener {

    private View maskView;
    private FrameLayout groupContainer;
    /**
     * Upper bound on the group panel's height, applied in onMeasure.
     */
    private int maxGroupHeight;
    private RecyclerView recyclerView;
    private DropDownAdapter adapter;
    private TextView bottomRightText;

    /**
     * True from the start of a menu in or out animation until its end; only the menu listeners
     * change it, not the mask ones.
     */
    public boolean animating = false;
    /**
     * Target state, set at once by animateShow before any animation finishes.
     */
    public boolean shown = false;

    private Animation menuInAnim;
    private Animation.AnimationListener menuInListener;
    private Animation maskInAnim;
    private Animation.AnimationListener maskInListener;

    private Animation menuOutAnim;
    private Animation.AnimationListener menuOutListener;
    private Animation maskOutAnim;
    private Animation.AnimationListener maskOutListener;

    private GroupItemClickListener groupItemClickListener;
    private MaskClickListener maskClickListener;

    public interface MaskClickListener {
        void onMaskClick();
    }

    public interface GroupItemClickListener {
        void onGroupItemClick(GroupItem item, int position);
    }

    public DropDownContainer(Context context) {
        super(context);
        initViews();
    }

    public DropDownContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DropDownContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DropDownContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.ly_drop_down_container, this);
        maskView = findViewById(R.id.v_mask);
        maskView.setOnClickListener(this);
        groupContainer = (FrameLayout) findViewById(R.id.container_group);
        // Half the screen width less 44 dp; for example, a 1080 px wide screen at density 3 gives
        // 540 − 132 = 408 px.
        maxGroupHeight = DensityUtils.getScreenWidth() / 2 - DensityUtils.dp2px(44.0F);

        groupContainer.setBackgroundColor(getResources().getColor(R.color.white));

        bottomRightText = (TextView) findViewById(R.id.tv_bottom_right);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        Context content = getContext();
        // The Context must implement PageContext because the adapter requires one; inflation with
        // any other context throws.
        if (!(content instanceof PageContext)) {
            throw new IllegalArgumentException("content need to be PageContext");
        }

        adapter = new DropDownAdapter((PageContext) getContext());
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        menuInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in);
        menuInListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
                // The group container becomes visible as soon as the slide in starts, so it is
                // drawn while it animates; the out-listener hides it only once its own animation
                // has ended.
                groupContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        menuOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out);
        menuOutListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                groupContainer.setVisibility(View.GONE);
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        maskInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in);
        maskInListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                maskView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        maskOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out);
        maskOutListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The mask is set GONE only after its fade out ends, so it stays visible while it
                // animates, mirroring the in-listener, which shows it at the start.
                maskView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    /**
     * Replaces the list contents and refreshes every row. It then gives the RecyclerView a 36 dp
     * bottom margin when showEdit is true and removes it otherwise. setLayoutParams is called only
     * when the margin actually changes, so repeated calls with the same flag do not request a new
     * layout.
     */
    public void setGroups(List<GroupItem> groups, boolean showEdit) {

        adapter.setItems(groups);
        adapter.notifyDataSetChanged();

        LayoutParams params = (LayoutParams) recyclerView.getLayoutParams();
        if (showEdit) {
            if (params.bottomMargin == 0) {
                params.bottomMargin = DensityUtils.dp2px(36.0F);
                recyclerView.setLayoutParams(params);
            }
        } else {
            if (params.bottomMargin != 0) {
                params.bottomMargin = 0;
                recyclerView.setLayoutParams(params);
            }
        }
    }

    public void animateShow(boolean show) {
        // A call for the current target state is ignored, even while that state's animation is
        // still running.
        if (shown == show) {
            return;
        }
        shown = show;
        // Listeners are detached before the running animations are cleared, so no callback from an
        // interrupted animation can run after the new direction starts; otherwise an interrupted
        // slide out could hide the group container while it is being shown again.
        menuInAnim.setAnimationListener(null);
        maskInAnim.setAnimationListener(null);
        menuOutAnim.setAnimationListener(null);
        maskOutAnim.setAnimationListener(null);
        groupContainer.clearAnimation();
        maskView.clearAnimation();
        // Panel and mask animate together, and each listener is attached again just before its own
        // animation starts.
        if (show) {
            menuInAnim.setAnimationListener(menuInListener);
            groupContainer.startAnimation(menuInAnim);
            maskInAnim.setAnimationListener(maskInListener);
            maskView.startAnimation(maskInAnim);
        } else {
            menuOutAnim.setAnimationListener(menuOutListener);
            groupContainer.startAnimation(menuOutAnim);
            maskOutAnim.setAnimationListener(maskOutListener);
            maskView.startAnimation(maskOutAnim);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default pass measures every child first. The group container is then measured again
        // at exactly the full width and at most maxGroupHeight, which caps its height whatever the
        // first pass gave it. While the container is not VISIBLE, this second pass is skipped.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int minHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (groupContainer.getVisibility() == View.VISIBLE) {
            int wms = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int hms = MeasureSpec.makeMeasureSpec(maxGroupHeight, MeasureSpec.AT_MOST);
            groupContainer.measure(wms, hms);
        }
    }

    @Override
    public void onClick(View v) {
        // Mask taps are only forwarded; the container does not hide itself here.
        if (v == maskView) {
            if (maskClickListener != null) {
                maskClickListener.onMaskClick();
            }
        }
    }

    /**
     * callback for group item click
     */
    @Override
    public void onItemClick(View v, int position, GroupItem baseItem) {
        // The panel starts hiding before the listener hears of the click, so the listener already
        // sees shown as false.
        if (shown) {
            animateShow(false);
        }
        // A null item fails the instanceof test, so the listener is not called for it.
        if ((baseItem instanceof GroupItem) && groupItemClickListener != null) {
            groupItemClickListener.onGroupItemClick(baseItem, position);
        }
    }

    public void setGroupItemClickListener(GroupItemClickListener listener) {
        this.groupItemClickListener = listener;
    }

    public void setMaskClickListener(MaskClickListener mMaskClickListener) {
        maskClickListener = mMaskClickListener;
    }
}
