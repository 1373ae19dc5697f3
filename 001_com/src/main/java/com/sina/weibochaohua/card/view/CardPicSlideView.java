/*
 * Shows an auto-advancing picture carousel: a ViewPager fed by PicSlideAdapter, a row of DotView
 * indicators, and an AutoScroller that moves one page every 3000 ms through a Handler created with
 * the view. onBind copies the card's pictures, sizes the pager from the card's aspect ratio and
 * starts scrolling; touches pause it and detaching from the window stops it. For two or more
 * pictures the pager reports Integer.MAX_VALUE pages, so page indexes are reduced modulo the
 * picture count when choosing a picture or a dot, and the chosen index is written back to the
 * card's select field.
 */
package com.sina.weibochaohua.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.card.model.CardPicSlide;
import com.sina.weibochaohua.card.model.CardPicSlide.PicItem;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.log.StatisticsLogger;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.view.BaseCardView;
import com.sina.weibochaohua.widget.rounded.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CardPicSlideView extends BaseCardView {

    private ViewPager viewPager;
    private PicSlideAdapter adapter;
    /**
     * Pictures of the card currently bound, refilled whenever a different card arrives.
     */
    private List<PicItem> picItems = new ArrayList<PicItem>();
    private LinearLayout dotContainer;
    private List<DotView> dots;
    private View rootView;
    /**
     * Pager height in pixels; keeps its previous value when the card gives a zero width or height.
     */
    private int slideHeight;
    private Handler handler;
    private AutoScroller autoScroller;
    /**
     * Index of the selected picture and dot, from 0 to the picture count minus one.
     */
    private int currentPosition = 0;
    /**
     * Card last bound; onBind compares it by identity to decide whether to rebuild.
     */
    private CardPicSlide slideInfo = null;

    public CardPicSlideView(PageContext wcfContext) {
        super(wcfContext);
    }

    @Override
    protected View createContentView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.ly_card_pic_slide, null, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        adapter = new PicSlideAdapter(viewPager);
        viewPager.setAdapter(adapter);
        dotContainer = (LinearLayout) rootView.findViewById(R.id.lineLayout_dot);
        handler = new Handler();
        autoScroller = new AutoScroller();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the virtual page index back to a picture, so with three pictures page 7
                // becomes 7 % 3 = 1, and stores it in the card so dots created later start on that
                // picture.
                position = position % picItems.size();
                slideInfo.select = position;
                DotView current = dots.get(position);
                if (current != null) {
                    current.selected = true;
                    current.invalidate();
                }
                DotView last = dots.get(currentPosition);
                if (last != null) {
                    last.selected = false;
                    last.invalidate();
                }
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Pauses auto-scrolling while a finger is down or moving and resumes it on release or
        // cancel; returning false lets the pager handle the touch as usual.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        if (autoScroller.isRunning()) {
                            autoScroller.stop();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (!autoScroller.isRunning()) {
                            autoScroller.start();
                        }
                        break;
                }
                return false;
            }
        });
        return rootView;
    }

    @Override
    protected void onViewsCreated() {
        super.onViewsCreated();
        setCardMargins(0, 0, 0, 0);
        setPadding(0, 0, 0, 0);
    }

    /**
     * Stops any pending scroll first, so the start() calls below leave exactly one run posted. A
     * different card object replaces pictures, padding, height and dots, while the same card only
     * resumes scrolling. For height, a 1080 px screen and a 750×300 card give 1080 * 300 / 750 =
     * 432 px; integer division drops any remainder.
     */
    @Override
    protected void onBind() {
        if (autoScroller.isRunning()) {
            autoScroller.stop();
        }
        CardPicSlide cardInfo = (CardPicSlide) getPageCardInfo();
        if (slideInfo == null || slideInfo != cardInfo) {
            slideInfo = cardInfo;
            currentPosition = cardInfo.select;
            picItems.clear();
            if (cardInfo.getWidth() != 0 && cardInfo.getHeight() != 0) {
                slideHeight = WeiboUtils.getScreenWidth(getContext()) * cardInfo.getHeight() / cardInfo.getWidth();
            }
            List<PicItem> items = cardInfo.getPicItemList();
            picItems.addAll(items);
            int slidePicCount = picItems.size();
            viewPager.setPadding(cardInfo.getLeftRightPadding(), cardInfo.getTopPadding(), cardInfo.getLeftRightPadding(), cardInfo.getBottomPadding());
            viewPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, slideHeight));
            // A single picture gets no dots.
            if (slidePicCount > 1) {
                dots = createDots(dotContainer, slidePicCount);
            }
            adapter.setItems(picItems);
            autoScroller.start();
        } else {
            autoScroller.start();
        }
    }

    /**
     * 创建轮播点
     */
    public List<DotView> createDots(LinearLayout linearLayout, int count) {
        // Old dots are removed first so the row holds exactly count dots; the one at the card's
        // select index starts lit.
        linearLayout.removeAllViews();
        List<DotView> dots = new ArrayList<DotView>();
        for (int i = 0; i < count; i++) {
            DotView dotView = createDot(linearLayout);
            dotView.selected = i == slideInfo.select;
            dots.add(dotView);
        }
        return dots;
    }

    /**
     * 创建单个轮播点
     */
    public DotView createDot(LinearLayout linearLayout) {
        // Each dot is a 5 dp square with 4 dp of margin on each side, added to the container at
        // once.
        DotView dot = new DotView(getContext());
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dotParams.width = DensityUtils.dipToPx(5);
        dotParams.height = DensityUtils.dipToPx(5);
        dotParams.setMargins(DensityUtils.dipToPx(4), 0, DensityUtils.dipToPx(4), 0);
        dot.setLayoutParams(dotParams);
        // 设置id
        dot.setId(View.generateViewId());
        linearLayout.addView(dot);
        return dot;
    }

    /**
     * 轮播点
     */
    public class DotView extends View {
        public boolean selected = false;

        public DotView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The radius is half the smaller side, so a 14×14 px dot gets r = 7 and a circle
            // centred at (7, 7) touching all four edges.
            int measuredWidth = getMeasuredWidth();
            int measuredHeight = getMeasuredHeight();
            int r;
            if (measuredWidth > measuredHeight) {
                r = measuredHeight / 2;
            } else {
                r = measuredWidth / 2;
            }
            Paint paint = new Paint();
            // Colour follows the selected flag; onPageSelected flips the flag and invalidates the
            // dot to repaint it.
            paint.setColor(selected ? 0xFFFFFFFF : 0xFF888888);
            canvas.drawCircle(r, r, r, paint);
        }
    }

    public class PicSlideAdapter extends PagerAdapter {

        /**
         * Copy filled by setItems; its size drives getCount and the modulo in instantiateItem.
         */
        List<PicItem> items = new ArrayList<PicItem>();
        private ViewPager pager;

        public PicSlideAdapter(ViewPager viewPager) {
            pager = viewPager;
        }

        @Override
        public int getCount() {
            // With exactly one picture the count is 1, so no swiping is possible. Otherwise it is
            // Integer.MAX_VALUE to fake an endless loop. An empty list gets 0, so no page is
            // instantiated.
            return items.size() > 1 ? Integer.MAX_VALUE : items.size();
        }

        /**
         * Replaces the contents and calls notifyDataSetChanged so the pager reads the new count.
         */
        public void setItems(List<PicItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Creates a fresh rounded image for each page, loads item.pic through ImageManager and
         * adds the view to the pager itself; the view doubles as the page key, which
         * isViewFromObject compares by identity. Tapping logs a statistics event and opens the
         * item's scheme.
         */
        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            final RoundedImageView iv = new RoundedImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final PicItem item = picItems.get(position % items.size());

            ImageManager.builder(getContext()).load(item.pic).into(iv);

            iv.setCornerRadius(50);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsLogger.logEvent(wcfContext.getActivity(), "2885");
                    SchemeHelper.open(getContext(), item.scheme);
                }
            });
            pager.addView(iv);
            return iv;
        }

        /**
         * Removes the page view made by instantiateItem, which is the same object returned as its
         * key.
         */
        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            pager.removeView((View) object);
        }
    }

    /**
     * Posts itself on the handler every 3000 ms while running; start and stop may be called
     * repeatedly.
     */
    private class AutoScroller implements Runnable {

        private volatile boolean running;

        public AutoScroller() {
        }

        public boolean isRunning() {
            return running;
        }

        /**
         * Does nothing if already running, so repeated calls never queue a second run.
         */
        public void start() {
            if (!running) {
                running = true;
                handler.postDelayed(this, 3000);
            }
        }

        /**
         * Clears every callback and message on the handler, not just this runnable; in this class
         * the handler is used only by the scroller.
         */
        public void stop() {
            running = false;
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void run() {
            // Advances one page with animation and reschedules only while running and the pager
            // has more than one child; otherwise no further run is posted.
            if (running && viewPager.getChildCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, 3000);
            }
        }
    }

    /**
     * Stops scrolling so no run stays posted for a detached view; the next onBind starts it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoScroller != null) {
            autoScroller.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
