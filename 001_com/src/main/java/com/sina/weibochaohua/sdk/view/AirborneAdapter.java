/*
 * Feeds a RecyclerView with AirborneCard entries, one CardAirborneItemView per row. setItems
 * replaces the adapter's own list and refreshes the view. onCreateViewHolder and onBindViewHolder
 * delegate to createItemViewHolder and bindItem, which set each row's avatar, texts, colours,
 * click target and size from its card.
 */
package com.sina.weibochaohua.sdk.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.account.model.IAvatarUrlInterface;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.card.model.AirborneCard;
import com.sina.weibochaohua.cardlist.R;

import java.util.ArrayList;
import java.util.List;

public class AirborneAdapter extends RecyclerView.Adapter {

    private PageContext context;
    /**
     * Owned by the adapter; setItems copies the entries in, so later changes to the caller's list
     * are not seen here.
     */
    private List<AirborneCard> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because createItemViewHolder is the only source of holders and always
        // returns an AirborneViewHolder.
        bindItem((AirborneViewHolder) holder, i);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return createItemViewHolder(group, i);
    }

    public AirborneAdapter(PageContext context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setItems(List<AirborneCard> items) {
        // A null list is ignored and the current rows stay; an empty list clears them.
        if (null != items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * viewType is ignored: every row uses the same view class, built on the page's activity.
     */
    public AirborneViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        CardAirborneItemView cardAirborneItemView = new CardAirborneItemView(context.getActivity());
        return new AirborneViewHolder(cardAirborneItemView);
    }

    public void bindItem(AirborneViewHolder holder, final int pos) {
        if (null != holder) {
            final AirborneCard airborneCard = items.get(pos);
            holder.cardView.getAvatarView().loadAvatarFromInfo(airborneCard.getUserInfo(), IAvatarUrlInterface.AvatarUrlType.LARGE);
            holder.cardView.getAvatarView().setAvatarVUserInfo(airborneCard.getUserInfo());
            holder.cardView.getAvatarView().setAvatarVSize(DensityUtils.dipToPx(16.0F));
            holder.cardView.getAvatarView().setAvatarVMargin(0, 0, DensityUtils.dipToPx(4.0F), DensityUtils.dipToPx(4.0F));
            holder.cardView.getAvatarView().setAvatarBorderWidth(DensityUtils.dipToPx(1.0F));
            // Style picks the colours. "highlight" gives the avatar border and the description the
            // online colour. "normal" and any other value give a transparent border and gray text.
            // All three set the same 1dp avatar margin. getStyle() must be non-null, since equals
            // is called on it.
            if (airborneCard.getStyle().equals("highlight")) {
                holder.cardView.getAvatarView().setAvatarBorderColor(context.getContext().getResources().getColor(R.color.card_user_state_online));
                holder.cardView.getDescTv().setTextColor(context.getContext().getResources().getColor(R.color.card_user_state_online));
                holder.cardView.getAvatarView().setAvatarMargin(DensityUtils.dipToPx(1.0F), DensityUtils.dipToPx(1.0F), DensityUtils.dipToPx(1.0F), DensityUtils.dipToPx(1.0F));
            } else if (airborneCard.getStyle().equals("normal")) {
                holder.cardView.getAvatarView().setAvatarBorderColor(context.getContext().getResources().getColor(R.color.transparent));
                holder.cardView.getAvatarView().setAvatarMargin(DensityUtils.dipToPx(1.0F), DensityUtils.dipToPx(1.0F), DensityUtils.dipToPx(1.0F), DensityUtils.dipToPx(1.0F));
                holder.cardView.getDescTv().setTextColor(context.getContext().getResources().getColor(R.color.common_gray_93));
            } else {
                holder.cardView.getAvatarView().setAvatarBorderColor(context.getContext().getResources().getColor(R.color.transparent));
                holder.cardView.getDescTv().setTextColor(context.getContext().getResources().getColor(R.color.common_gray_93));
                holder.cardView.getAvatarView().setAvatarMargin(DensityUtils.dipToPx(1.0F), DensityUtils.dipToPx(1.0F), DensityUtils.dipToPx(1.0F), DensityUtils.dipToPx(1.0F));
            }
            holder.cardView.getDescTv().setText(airborneCard.getDesc());
            holder.cardView.getNameTv().setText(airborneCard.getTitle());
            // The listener captures this row's card. A recycled holder gets a fresh listener on
            // each bind, so a tap opens the scheme of the card now shown.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeHelper.openSchemeFromWeiboContext(context, airborneCard.getScheme());
                }
            });
            holder.cardView.setVisibility(View.VISIBLE);
            // Width and height come from the card in dp, so each item can have its own size; for
            // example, 80 dp at density 3 becomes 240 px.
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dipToPx(airborneCard.getItemWidth()), DensityUtils.dipToPx(airborneCard.getItemHeight())));
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Its view must be a CardAirborneItemView, or the cast in the constructor throws
     * ClassCastException.
     */
    class AirborneViewHolder extends RecyclerView.ViewHolder {
        CardAirborneItemView cardView;


        public AirborneViewHolder(View itemView) {
            super(itemView);

            cardView = (CardAirborneItemView) itemView;
        }
    }

}
