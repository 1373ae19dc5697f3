/*
 * Shows a title row card with an optional left picture, a text left of the arrow and, for draft
 * unread ids, a badge with the draft count. onBind sets padding and text size by card size, fills
 * the texts, and then either registers with DraftEvents and loads the count or hides the badge.
 * onError reloads the count on some error types, and setupViews posts the result to the UI thread,
 * where the badge style depends on the stored unread state of the current user. A click runs the
 * card click and then logs the card's action log.
 */
package com.sina.weibochaohua.card.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.ImageRequest;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.card.model.CardTitleDesc;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.draft.DraftUtils;
import com.sina.weibochaohua.draft.task.DraftCallbackAdapter;
import com.sina.weibochaohua.draft.event.DraftEvents;
import com.sina.weibochaohua.draft.error.ErrorListener;
import com.sina.weibochaohua.draft.error.FailResult;
import com.sina.weibochaohua.sdk.log.StatisticsLogger;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.view.BaseCardView;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTitleDescView extends BaseCardView implements ErrorListener {

    private TextView titleView;
    private TextView arrowLeftDescView;
    private TextView redPointView;
    private ImageView arrowIcon;
    private ImageView leftPic;
    private View cardLayout;
    /**
     * Cast in each onBind and read later by the click listener, setupViews and applyMargins.
     */
    private CardTitleDesc titleDescCard;

    public CardTitleDescView(PageContext pageContext){
        super(pageContext);
    }

    @Override
    protected void onViewsCreated() {
        super.onViewsCreated();
        setCardMargins(DensityUtils.toPixels(18), DensityUtils.toPixels(18), 0, 0);
    }

    @Override
    protected void bindCard(PageCardInfo cardInfo) {
        super.bindCard(cardInfo);
    }

    @Override
    protected View createContentView() {
        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Kept because onBind changes its height to match the card size.
        cardLayout = mInflater.inflate(R.layout.card_title_desc_layout, null);
        bindViews(cardLayout);
        return cardLayout;
    }

    private void bindViews(View view) {
        if (view != null) {
            titleView = (TextView) view.findViewById(R.id.card_title);
            arrowLeftDescView = (TextView) view.findViewById(R.id.arrow_left_desc);
            arrowIcon = (ImageView) view.findViewById(R.id.arrow_icon);
            redPointView = (TextView) view.findViewById(R.id.arrow_red_point);
            leftPic = (ImageView) view.findViewById(R.id.card_title_left_pic);
            // onBind replaces this listener with one that also writes the action log.
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCardClick();
                }
            });
        }
    }

    @Override
    protected void onBind() {

        titleDescCard = (CardTitleDesc)  cardInfo;
        // Runs first, so the padding matches the card size before the text size and height are
        // set.
        notifyDataChanged();

        // big_card uses 20 dp text and a wrapping height, and high_card uses 16 dp text and a
        // fixed 58 dp height; any other size leaves text size and height as an earlier bind set
        // them.
        if ("big_card".equals(titleDescCard.getCardSize())) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            cardLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            cardLayout.requestLayout();
        } else if ("high_card".equals(titleDescCard.getCardSize())) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            ViewGroup.LayoutParams layoutParams = cardLayout.getLayoutParams();
            layoutParams.height = DensityUtils.dpToPx(58.0F);
            cardLayout.requestLayout();
        }

        // The model's desc, not a title field, fills the title view.
        titleView.setText(titleDescCard.getDesc());
        if (titleDescCard.isTitleBold()) {
        }

        // Shown only when non-empty and hidden otherwise, so a reused view drops old text.
        if (!TextUtils.isEmpty(titleDescCard.getArrowLeftDesc())) {
            arrowLeftDescView.setText(titleDescCard.getArrowLeftDesc());
            arrowLeftDescView.setVisibility(View.VISIBLE);
        } else {
            arrowLeftDescView.setVisibility(View.GONE);
        }

        // Draft unread cards register for draft error events and show a draft count badge; other
        // cards leave the events, hide the badge a recycled draft card left, and only show the
        // arrow setting.
        if (DraftUtils.isDraftUnreadId(titleDescCard.getUnread_id())) {
            DraftEvents.getInstance().register(this);
            setupViews();
        } else {
            DraftEvents.getInstance().unregister(this);
            redPointView.setVisibility(View.GONE);
            applyMargins();
        }
        String pic = titleDescCard.getPic();
        // With a picture URL, visibility changes only when the load answers: shown on success,
        // hidden on failure, and left as before until then.
        if (TextUtils.isEmpty(pic)) {
            leftPic.setVisibility(View.GONE);
        } else {
            ImageManager.builder(getContext()).load(pic).setBitmapListener(new ImageRequest.BitmapListener() {
                @Override
                public void onSuccess(String url, Bitmap resource) {
                    leftPic.setVisibility(View.VISIBLE);
                    leftPic.setImageBitmap(resource);
                }
                @Override
                public void onFailure() {
                    leftPic.setVisibility(View.GONE);
                }
            });

        }

        // Runs the card click first; an action log that is not valid JSON only prints its stack
        // trace and is not logged. The event code is its code field, or null when that is absent.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardClick();
                if (titleDescCard.getActionlog() != null) {
                    JSONObject act_log = null;
                    try {
                        act_log = new JSONObject(titleDescCard.getActionlog());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (act_log != null) {
                        StatisticsLogger.logEventWithParams(wcfContext.getActivity(), act_log.optString("code", null), act_log);
                    }
                }
            }
        });
    }

    /**
     * 根据内存数据通知界面刷新，包括:
     * 1.大卡的padding <br/>
     */
    private void notifyDataChanged() {
        // Only vertical padding changes; high_card removes it, and any unrecognized size falls
        // back to the 8 top, 5 bottom pair.
        if (titleDescCard != null) {
            if ("big_card".equals(titleDescCard.getCardSize())) {
                setPadding(0, DensityUtils.toPixels(15), 0, DensityUtils.toPixels(15));
            } else if ("high_card".equals(titleDescCard.getCardSize())) {
                setPadding(0, 0, 0, 0);
            } else {
                setPadding(0, DensityUtils.toPixels(8), 0, DensityUtils.toPixels(5));
            }
        }
    }

    @Override
    public void onError(int type) {
        // Only error types 1, 2, 6, 7 and 8 reload the draft count; others are ignored.
        if (type == 2 || type == 1 || type == 6 || type == 7 || type == 8) {
            setupViews();
        }
    }

    private void setupViews() {
        // The count arrives in a callback, and its view changes are posted to redPointView so they
        // run on the UI thread.
        DraftUtils.loadDraftCount((PageContext) getContext(), new DraftCallbackAdapter() {
            @Override
            public void onCount(final int size) {
                // The current user is checked before posting and read again when the Runnable
                // runs.
                if (LoginUtils.getCurrentUser() != null) {
                    redPointView.post(new Runnable() {
                        @Override
                        public void run() {
                            FailResult state = DraftUtils.getDraftUnreadState();
                            User user = LoginUtils.getCurrentUser();
                            // Only an unread state of the current user updates the views;
                            // otherwise they stay as they are.
                            if (user != null && state != null && state.uid.equals(user.getUid())) {
                                // A failed state with drafts shows the count on the unread
                                // background and hides the arrow. Otherwise the read background is
                                // used: a size of 3 shows 3 with the arrow hidden, and a size of 0
                                // hides the badge while applyMargins restores the arrow setting.
                                if (state.failCode != 0 && size > 0) {
                                    redPointView.setText("" + size);
                                    redPointView.setBackgroundResource(R.drawable.message_drafts_icon_unread);
                                    redPointView.setVisibility(View.VISIBLE);
                                    arrowIcon.setVisibility(View.GONE);
                                    return;
                                }

                                redPointView.setBackgroundResource(R.drawable.message_drafts_icon_read);
                                if (size != 0) {
                                    redPointView.setVisibility(View.VISIBLE);
                                    redPointView.setText("" + size);
                                    arrowIcon.setVisibility(View.GONE);
                                } else {
                                    redPointView.setVisibility(View.GONE);
                                    applyMargins();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets only the arrow's visibility, from the model's isDisplayArrow.
     */
    private void applyMargins() {
        if (titleDescCard.isDisplayArrow()) {
            arrowIcon.setVisibility(View.VISIBLE);
        } else {
            arrowIcon.setVisibility(View.GONE);
        }
    }
}
