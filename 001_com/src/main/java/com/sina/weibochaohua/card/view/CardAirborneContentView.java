/*
 * Card view that shows a timeline marker, a header with avatar, title and description, and a grid
 * of text items from a CardAirBorne model. createContentView builds the views and touch handling
 * once. onBind then copies a newly bound card into the timeline type, the header and the list, and
 * skips all work when an equal card is bound again. Taps on the card and single taps on the list
 * both end in onCardClick, and every measure pass stretches the timeline to the card's height.
 */
package com.sina.weibochaohua.card.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.card.model.AirBorneHeader;
import com.sina.weibochaohua.card.model.CardAirBorne;
import com.sina.weibochaohua.card.widget.TextListAdapter;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.view.BaseCardView;

import java.util.List;

public class CardAirborneContentView extends BaseCardView implements View.OnClickListener{

    private CardAirBorne boundCard;
    private TimeLineView timeLineView;
    private RecyclerView recyclerView;
    private AirBorneHeaderView headerView;
    private TextListAdapter contentAdapter;
    private GridLayoutManager layoutManager;

    public CardAirborneContentView(PageContext wcfContext) {
        super(wcfContext);
    }

    @Override
    protected void onViewsCreated() {
        super.onViewsCreated();
        // Every margin value passed here is zero.
        setCardMargins(DensityUtils.dp2px(0),DensityUtils.dp2px(0),0,0);
    }

    @Override
    protected View createContentView() {

        View mLayout = LayoutInflater.from(getContext()).inflate(R.layout.card_airborn_layout,null);
        timeLineView = (TimeLineView) mLayout.findViewById(R.id.timeline_view);
        headerView = (AirBorneHeaderView) mLayout.findViewById(R.id.airborne_header);
        recyclerView  = (RecyclerView) mLayout.findViewById(R.id.recycler_view_airborned);
        contentAdapter = new TextListAdapter();
        recyclerView.setAdapter(contentAdapter);
        // The grid starts with two columns; setupViews may switch it to one.
        layoutManager = new GridLayoutManager(getContext(),2);
        recyclerView.setLayoutManager(layoutManager);
        // Card taps reach onClick, which hands them to onCardClick.
        setCardOnClickListener(this);
        notifyDataChanged();
        return  mLayout;
    }

    /**
     * Set in notifyDataChanged and read by the list's touch listener, so it must exist before any
     * touch reaches the list.
     */
    GestureDetector gestureDetector;
    private void notifyDataChanged(){

        // single taps on the list are forwarded as a click on the card
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning false on the down event lets the RecyclerView still receive it and
                // start its own scrolling.
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                CardAirborneContentView.this.performClick();
                // Returning true consumes the up event, so the list does not also handle the tap.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scrolls and flings return false, so drags still reach the RecyclerView.
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result decides whether the RecyclerView's own touch handling runs
                // for each event.
                return  CardAirborneContentView.this.gestureDetector.onTouchEvent(event);
            }
        });


    }

    @Override
    protected void onBind() {
        CardAirBorne cardInfo = (CardAirBorne) getPageCardInfo();
        // An equal card is not rebound. A different card, or null, replaces boundCard; a null card
        // leaves the views showing the old data.
        if ( boundCard != null && boundCard.equals(cardInfo)){
            return;
        }
        boundCard = cardInfo;
        if ( boundCard == null ){
            return;
        }
        timeLineView.setLineType(boundCard.getTimelineType());
        // Builds a header from the card's description, title and user and hands it to the header
        // view.
        applyMargins();
        setupViews();
    }

    private void setupViews() {
        List<String> contents = boundCard.getContents();
        // The adapter gets the list even when it is null or empty; only the column count is
        // guarded.
        contentAdapter.setContents(boundCard.getContents());
        // The column count changes only when the list is non-empty and its size differs from the
        // current count. Examples: 1 item gives 1 column. With 2 columns, 3 items still call
        // setSpanCount(2).
        if ( contents == null  || contents.size() <= 0 || layoutManager.getSpanCount() == contents.size()){
            return;
        }
        layoutManager.setSpanCount(contents.size()==1?1:2);
    }


    private void applyMargins() {
        if (headerView == null){
            return;
        }
        AirBorneHeader airBorneHeader = new AirBorneHeader();
        airBorneHeader.desc = boundCard.getDesc();
        airBorneHeader.title = boundCard.getCardTitle();
        airBorneHeader.user = boundCard.getUser();
        headerView.setHeader(airBorneHeader);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The timeline height is set after super measures, so the line spans the card's measured
        // height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        timeLineView.setHeight(getMeasuredHeight());
    }

    @Override
    public void onClick(View v) {
        onCardClick();
    }
}
