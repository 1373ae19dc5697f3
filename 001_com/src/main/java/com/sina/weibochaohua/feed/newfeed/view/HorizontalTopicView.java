/*
 * Shows a title bar and a horizontally scrolling list of topics taken from a TopicListInfo. The
 * constructors inflate the layout and wire the title bar click. bindContext initialises the
 * TopicRecyclerView with a layout setting and registers this view as its extra click listener.
 * bindTopicInfo then hides the whole view for invalid info, and otherwise sets the title, the
 * optional arrow count and the topic list. The stored topicListInfo is shared with the title click
 * handler, which logs an event and opens the info's scheme. matches, reached through that
 * listener, logs the topic's container id and returns false.
 */
package com.sina.weibochaohua.feed.newfeed.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.wcfc.util.GsonUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.sdk.listeners.TopicItemFilter;
import com.sina.weibochaohua.sdk.log.StatisticsLogger;
import com.sina.weibochaohua.sdk.models.TopicItem;
import com.sina.weibochaohua.sdk.models.TopicLayoutParams;
import com.sina.weibochaohua.sdk.models.TopicListInfo;
import com.sina.weibochaohua.sdk.view.HorizontalSpacingDecoration;
import com.sina.weibochaohua.sdk.view.TopicRecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HorizontalTopicView extends FrameLayout implements TopicItemFilter {

    private TopicRecyclerView topicRecyclerView;
    private View titleBar;
    private TextView titleView;
    private TextView arrowTextView;
    private ImageView arrowIcon;
    /**
     * The last info passed to bindTopicInfo, possibly null or invalid; the title bar click handler
     * reads it at click time.
     */
    private TopicListInfo topicListInfo;

    public HorizontalTopicView(Context context) {
        super(context);
        initViews();
    }

    public void bindContext(PageContext context) {
        // The avatar-to-text margin is fixed at 23 dp, converted to pixels for the current
        // density.
        TopicLayoutParams topicExtraSet = new TopicLayoutParams.Builder()
                .setMarginAvatarText(DensityUtils.dipToPx(23)).build();
        topicRecyclerView.init(context, topicExtraSet);
        topicRecyclerView.setExtraClickListener(this);
    }

    public HorizontalTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
        // so the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.horizontal_topic_layout, this, true);
        titleBar = findViewById(R.id.rl_title);
        titleView = (TextView) findViewById(R.id.tv_title);
        arrowTextView = (TextView) findViewById(R.id.tv_arrow_text);
        topicRecyclerView = (TopicRecyclerView) findViewById(R.id.recycler_view);
        topicRecyclerView.addItemDecoration(new HorizontalSpacingDecoration());
        arrowIcon = (ImageView) findViewById(R.id.iv_arrow);

        titleBar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks before any info is bound, or after null is bound, do nothing; an empty
                // scheme still logs the event but opens nothing.
                if (topicListInfo != null) {
                    StatisticsLogger.logEvent(getContext(), "2877");
                    String scheme = topicListInfo.getScheme();
                    if (!TextUtils.isEmpty(scheme)) {
                        SchemeHelper.openSchemeFromContext(getContext(), scheme);
                    }
                }
            }
        });
    }

    public void bindTopicInfo(TopicListInfo topicListInfo) {
        this.topicListInfo = topicListInfo;
        // Invalid info hides the list, the title bar and the view itself; the early return leaves
        // the title, arrow and topics from any earlier bind in place, though hidden.
        if (!TopicListInfo.isValid(topicListInfo)) {
            topicRecyclerView.setVisibility(GONE);
            titleBar.setVisibility(GONE);
            setVisibility(GONE);
            return;
        }
        // Each visibility is set back to visible explicitly because an earlier invalid bind may
        // have hidden it.
        setVisibility(VISIBLE);
        topicRecyclerView.setVisibility(VISIBLE);
        titleBar.setVisibility(VISIBLE);
        titleView.setText(topicListInfo.getTitle());
        // getArrowText returns a boxed number, so it is null-checked before the comparison; a
        // value of 5 shows "5" with the arrow icon, while null or 0 hides both.
        if (topicListInfo.getArrowText() != null && topicListInfo.getArrowText() > 0) {
            arrowTextView.setVisibility(VISIBLE);
            arrowIcon.setVisibility(VISIBLE);
            // Concatenating with an empty string turns the number into text, so setText receives a
            // string and not an int resource id.
            arrowTextView.setText("" + topicListInfo.getArrowText());
        } else {
            arrowTextView.setVisibility(GONE);
            arrowIcon.setVisibility(GONE);
        }
        topicRecyclerView.setTopics(topicListInfo.getTopicList());
    }

    @Override
    public boolean matches(TopicItem topicItem) {
        // A null item logs nothing.
        if (topicItem != null) {
            String containerId = topicItem.getContainerId();
            Map<String, Object> map = new HashMap<>();
            map.put("obj_id", containerId);
            JSONObject jsonObject;
            try {
                // The map is serialised through GsonUtils and parsed back, so the logger receives
                // a JSONObject holding obj_id; a parse failure is only printed.
                jsonObject = new JSONObject(GsonUtils.toJson(map));
                StatisticsLogger.logEventWithParams(getContext(), "2876", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returns false for every input, null included.
        return false;
    }
}
