/*
 * Tile showing a topic's cover image and title from topic_item_ly. bindTopic stores the item, and
 * a click opens the item's scheme and logs its action log. Padding set on the tile is read as dp
 * and applied to the inner root layout rather than to the frame.
 */
package com.sina.weibochaohua.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.log.StatisticsLogger;
import com.sina.weibochaohua.sdk.models.TopicItem;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTopicItemView extends FrameLayout{
	private ImageView coverView;
	private TextView titleView;
	private View rootLayout;
	private Context context;
	private String containerId;
	private TopicItem topicItem;

	public CardTopicItemView(Context context) {
		super(context);
		this.context=context;
		initView();
	}

	public CardTopicItemView(Context context,  AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.topic_item_ly, this, true);
		this.coverView = (ImageView) findViewById(R.id.iv_topic_cover);
		this.titleView = (TextView) findViewById(R.id.tv_topic_title);
		this.rootLayout = findViewById(R.id.root_layout);
		// A click does nothing until an item with a non-empty scheme is bound. The action log is
		// sent only if it parses as JSON. A parse error is printed and logging is skipped.
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (topicItem!=null && !TextUtils.isEmpty(topicItem.getScheme())) {
					SchemeHelper.openSchemeFromContext(getContext(), topicItem.getScheme());
					if(topicItem.getAct_log()!=null)
					{
						JSONObject actLog=null;
						try {
							actLog = new JSONObject(topicItem.getAct_log());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(actLog!=null){
						StatisticsLogger.logEventWithParams(context, null, actLog);
						}
					}
				}
			}
		});

	}
	
	public void bindTopic(TopicItem item) {
		// A null item is ignored, and the previous item and its image stay.
		if(item!=null){
			topicItem=item;
			ImageManager.builder(getContext()).load(item.getPicUrl())
					.into(coverView);
			titleView.setText(item.getName());
			containerId = item.getContainerId();
		}
	}
	
	@Override
	public void setPadding(int start,int top,int end,int bottom){
		this.rootLayout.setPadding(dpToPx(getContext(),start), dpToPx(getContext(),top), dpToPx(getContext(),end), dpToPx(getContext(),bottom));
	}
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. Example: 5dp at density 1.5
	 * gives 7.5 + 0.5 = 8.0, so 8 pixels.
	 */
	public int dpToPx(Context context,double dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5d);
	}
}
