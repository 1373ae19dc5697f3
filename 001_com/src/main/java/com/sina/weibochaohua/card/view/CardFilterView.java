/*
 * A row of four equal-width filter buttons driven by a CardFilter card. createContentView builds
 * the buttons once and keeps them in textViews in row order. onBind stores the card's filters and
 * fills button i from filter i. A tap looks up the filter at the button's index, logs its act-log
 * JSON when present, and posts a FilterEvent carrying that filter's container id on the shared
 * bus. Selected filters get a separate text colour.
 */
package com.sina.weibochaohua.card.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.card.model.CardFilter;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.bus.SharedBus;
import com.sina.weibochaohua.sdk.log.StatisticsLogger;
import com.sina.weibochaohua.sdk.view.BaseCardView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardFilterView extends BaseCardView {

    private List<CardFilter.CardFilterModel> filters;
    /**
     * Position in this list equals the index of the filter the button shows.
     */
    private List<TextView> textViews = new ArrayList<>(4);

    public CardFilterView(PageContext wcfContext) {
        super(wcfContext);
    }

    @Override
    protected void onViewsCreated() {
        super.onViewsCreated();
        // Only the first two margin values are set, to 18dp each.
        setCardMargins(DensityUtils.dp2px(18), DensityUtils.dp2px(18), 0, 0);
    }

    @Override
    protected View createContentView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        //leading spacer
        layout.addView(new View(getContext()), new LinearLayout.LayoutParams(1, com.sina.weibo.wcff.utils.DensityUtils.dp2px(48.0F)));
        //create filters
        for (int i = 0; i < 4; i++) {
            TextView textView = new TextView(getContext());
            textView.setTextSize(12);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.bg_card_filter);
            // Each button has weight 1, so the four buttons split the width left after the spacer
            // and separators equally.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.sina.weibo.wcff.utils.DensityUtils.dp2px(28.0F));
            params.weight = 1;
            layout.addView(textView,
                    params);
            //add seperateView
            if (i != 3) {
                LinearLayout.LayoutParams seperateParam =
                        new LinearLayout.LayoutParams(com.sina.weibo.wcff.utils.DensityUtils.dp2px(16.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.addView(new View(getContext()),seperateParam);
            }
            textViews.add(textView);
            // The loop index is copied into a final local so the listener can use it after the
            // loop ends.
            final int index = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!filters.isEmpty()) {
                        // A button whose index has no filter throws IndexOutOfBoundsException,
                        // which is caught, so nothing is logged or posted.
                        try {
                            CardFilter.CardFilterModel filterModel = filters.get(index);
                            if (filterModel.actLog != null){
                                JSONObject jsonObject = null;
                                // Malformed JSON leaves jsonObject null. The log is then skipped,
                                // but the event is still posted.
                                try {
                                    jsonObject = new JSONObject(filterModel.actLog);
                                } catch (JSONException e) {
                                }
                                if (jsonObject != null){
                                    // The event code comes from the "code" key and is null when
                                    // that key is missing.
                                    StatisticsLogger.logEventWithParams(wcfContext.getActivity(),jsonObject.optString("code",null),jsonObject);
                                }

                            }
                            FilterEvent event = new FilterEvent();
                            event.containerId = filterModel.containerId;
                            SharedBus.getBus().post(event);
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }
                }
            });
        }

        return layout;
    }

    @Override
    protected void onBind() {
        // A null card leaves the filters and buttons as they were.
        CardFilter pageCardInfo = (CardFilter) getPageCardInfo();
        if (pageCardInfo != null) {
            filters = pageCardInfo.getFilters();
            // Binding fills one button per filter, up to four.
            for (int i = 0; i < 4 && i < filters.size(); i++) {
                TextView textView = textViews.get(i);
                CardFilter.CardFilterModel filter = filters.get(i);
                textView.setText(filter.name);
                // Buttons past the number of filters keep their earlier text and state.
                textView.setSelected(filter.selected);
                if (filter.selected) {
                    textView.setTextColor(Color.parseColor("#FF5E5B"));
                } else {
                    textView.setTextColor(Color.parseColor("#333333"));
                }

            }
        }
    }

    /**
     * Bus payload naming the container id of the tapped filter.
     */
    public static class FilterEvent implements Serializable {
        public String containerId;
    }
}
