/*
 * Shows a topic board card as a two-column vertical grid in which each cell shows a rounded
 * picture, a title and a description, and opens the cell's scheme when tapped. setCardInfo stores
 * the card model cast to CardTopicBorad, createContentView builds the RecyclerView with its
 * TopicAdapter, and onBind hands the model's topic items to that adapter. Both the adapter and the
 * model must exist before onBind runs. Each TopicViewHolder keeps the item it last bound, so its
 * click listener can route to that item's scheme. When the card carries an action log, the
 * listener then parses it as JSON and reports it to StatisticsLogger.
 */
package com.sina.weibochaohua.card.view;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.config.ScaleMode;
import com.sina.weibochaohua.card.model.CardTopicBorad;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.log.StatisticsLogger;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.view.BaseCardView;
import com.sina.weibochaohua.widget.rounded.RoundedImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题卡片，两列网格展示话题图片、标题和描述
 */

public class CardTopicBoardView extends BaseCardView {

    /**
     * Assigned in setCardInfo and read both by onBind for the items and by every cell's click
     * listener for the card-wide action log.
     */
    private CardTopicBorad cardTopicBoard;
    private RecyclerView recyclerView;
    private TopicAdapter adapter;

    public CardTopicBoardView(PageContext pageContext) {
        super(pageContext);
    }

    @Override
    public void setCardInfo(PageCardInfo cardInfo) {
        super.setCardInfo(cardInfo);

        // Casts this.cardInfo, which the super call has just set, so a card info of any other type
        // throws ClassCastException here.
        this.cardTopicBoard = (CardTopicBorad) this.cardInfo;
    }

    @Override
    protected void onViewsCreated() {
        super.onViewsCreated();

        // Both 14dp values go through dp2px, so these margins scale with screen density.
        setCardMargins(DensityUtils.dp2px(14.0F), DensityUtils.dp2px(14.0F), Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    protected View createContentView() {

        this.recyclerView = new RecyclerView(getContext());

        // Two spans, vertical and not reversed, so items fill left to right and then row by row:
        // five items give three rows, with one cell in the last.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));

        // This is the adapter that onBind fills, so createContentView must run before the first
        // onBind.
        adapter = new TopicAdapter(getContext());
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    protected void onBind() {
        // Replaces the whole list and redraws every cell; a null list shows no cells because
        // getItemCount then returns 0.
        adapter.setItems(cardTopicBoard.getTopicItems());
    }

    public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {

        private final LayoutInflater inflater;

        public TopicAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Holds the caller's list by reference; notifyDataSetChanged runs only inside setItems, so
         * later edits to the model's list are not announced to the RecyclerView.
         */
        List<CardTopicBorad.TopicItem> items;

        public void setItems(List<CardTopicBorad.TopicItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TopicViewHolder(inflater.inflate(R.layout.card_topic_board_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(TopicViewHolder holder, int position) {
            // The position is bounded by getItemCount, so it is a valid index whenever this is
            // called.
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so onBindViewHolder is never asked to read from it.
            return items == null ? 0 : items.size();
        }

        public class TopicViewHolder extends RecyclerView.ViewHolder {

            RoundedImageView picView;
            TextView titleView;
            TextView subTitleView;

            /**
             * Stays null until bind receives a non-null item, and the click listener ignores taps
             * while it is null.
             */
            CardTopicBorad.TopicItem item;

            TopicViewHolder(View itemView) {
                super(itemView);

                picView = (RoundedImageView) itemView.findViewById(R.id.topic_pic);
                // 4dp converted to pixels for the picture's corners.
                picView.setCornerRadius(DensityUtils.dp2px(4.0F));

                titleView = (TextView) itemView.findViewById(R.id.topic_title);
                subTitleView = (TextView) itemView.findViewById(R.id.topic_sub_title);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item != null) {
                            String scheme = item.getScheme();
                            Uri uri = Uri.parse(scheme);
                            RouterManager.getInstance().routeToUri(uri).go(getContext());
                            if (cardTopicBoard.getActionlog() != null){
                                JSONObject act_log = null;
                                try {
                                    // The action log comes from the whole card, not from the item,
                                    // so every cell reports the same parameters. Malformed JSON is
                                    // printed and leaves act_log null, which skips the logging
                                    // call.
                                    act_log = new JSONObject(cardTopicBoard.getActionlog());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (act_log != null) {
                                    StatisticsLogger.logEventWithParams(wcfContext.getActivity(),null,act_log);
                                }
                            }
                        }
                    }
                });
            }

            public void bind(CardTopicBorad.TopicItem item) {
                if (item != null) {
                    // A null item is skipped entirely, so the holder keeps whatever item, picture
                    // and text it had before.
                    this.item = item;

                    // The picture is center-cropped to fill the rounded view.
                    ImageManager.builder(getContext())
                            .load(this.item.getPic())
                            .scaleMode(ScaleMode.CENTER_CROP)
                            .into(picView);

                    titleView.setText(this.item.getItemTitle());
                    subTitleView.setText(this.item.getItemDesc());
                }
            }
        }
    }
}
