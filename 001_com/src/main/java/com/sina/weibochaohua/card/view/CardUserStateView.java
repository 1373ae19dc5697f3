/*
 * Shows a user state card with an avatar carrying verification info, a screen name, a description
 * and a color dot for online or offline. setCardInfo stores the card as CardUserState, and
 * bindViews, called from createContentView, caches the views. bindViews also installs two
 * listeners: the avatar opens the model's avatar scheme, and the rest of the card calls
 * onCardClick. onBind reads the model stored by setCardInfo, so setCardInfo must run before it.
 */
package com.sina.weibochaohua.card.view;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.wcff.account.model.IAvatarUrlInterface;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.util.ResourceHelper;
import com.sina.weibochaohua.card.model.CardUserState;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.view.BaseCardView;

public class CardUserStateView extends BaseCardView {

    private CardUserState model;
    private WBAvatarView avatarView;
    private TextView nameView;
    private TextView descView;
    private ImageView onlineView;

    public CardUserStateView(PageContext pageContext) {
        super(pageContext);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.card_user_state_layout, null);
        bindViews(view);
        return view;
    }

    @Override
    protected void onViewsCreated() {
        super.onViewsCreated();
        setCardMargins(0, 0, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    private void bindViews(View itemView) {
        if (itemView != null) {
            avatarView = (WBAvatarView) itemView.findViewById(R.id.card_portrait);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads model at click time, so it opens the avatar scheme of the card
                    // currently bound.
                    SchemeHelper.open(getContext(), model.getAvatarScheme());
                }
            });
            nameView = (TextView) itemView.findViewById(R.id.card_name);
            descView = (TextView) itemView.findViewById(R.id.card_desc);
            onlineView = (ImageView) itemView.findViewById(R.id.online_state);

            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCardClick();
                }
            });
        }
    }

    @Override
    protected void onBind() {
        // Both the avatar and the name come from this user object; the description and online flag
        // come from the card model itself.
        JsonUserInfo user = model.getUserInfo();
        avatarView.loadAvatarFromInfo(user, IAvatarUrlInterface.AvatarUrlType.PROFILE);
        avatarView.setAvatarVUserInfo(user);
        nameView.setText(user.getScreenName());
        descView.setText(model.getDesc());
        // An online user gets the online color and any other state gets the offline color, each as
        // a plain ColorDrawable replaced on every bind.
        if (model.isOnline()) {
            onlineView.setImageDrawable(new ColorDrawable(ResourceHelper.create(getContext()).getColor(R.color.card_user_state_online)));
        } else {
            onlineView.setImageDrawable(new ColorDrawable(ResourceHelper.create(getContext()).getColor(R.color.card_user_state_offline)));
        }
    }

    @Override
    public void setCardInfo(PageCardInfo cardInfo) {
        super.setCardInfo(cardInfo);

        // Casts the parameter, so a card of any other type throws ClassCastException here.
        this.model = (CardUserState) cardInfo;
    }
}
