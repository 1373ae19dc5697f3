/*
 * Shows a user mission card with an icon, title and description, an optional finished-over-total
 * progress bar, and one of two action views: a CommonButton or plain text. createContentView
 * inflates the layout and caches its views. onBind casts the card info to CardUserMission, fills
 * those views and chooses which action view is visible. It also sets a card click listener that
 * calls onCardClick and reports the model's action log to StatisticsLogger when the log parses as
 * JSON.
 */
package com.sina.weibochaohua.card.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibochaohua.card.model.CardUserMission;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.widget.commonbutton.CommonButton;
import com.sina.weibochaohua.sdk.log.StatisticsLogger;
import com.sina.weibochaohua.sdk.view.BaseCardView;

import org.json.JSONException;
import org.json.JSONObject;

public class CardUserMissionView extends BaseCardView {
    private CardUserMission model;
    private Context context;
    private ImageView avatarView;
    private TextView titleView;
    private TextView descView;
    private TextView descSuffixView;
    private TextView actionText;
    private CommonButton actionButton;
    private ProgressBar progressBar;
    private TextView progressText1;
    private TextView progressText2;

    public CardUserMissionView(PageContext context) {
        super(context);
    }

    @Override
    protected void onViewsCreated() {
        super.onViewsCreated();
        setCardMargins(0, 0, 0, 0);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.card_user_mission_layout, null);
        avatarView = (ImageView) view.findViewById(R.id.mission_avatar);
        titleView = (TextView) view.findViewById(R.id.mission_title);
        descView = (TextView) view.findViewById(R.id.mission_des);
        descSuffixView = (TextView) view.findViewById(R.id.mission_des_num_suffix);
        actionText = (TextView) view.findViewById(R.id.mission_common_button);
        actionButton = (CommonButton) view.findViewById(R.id.common_btn);
        progressBar = (ProgressBar) view.findViewById(R.id.mission_progress_bar);
        progressText1 = (TextView) view.findViewById(R.id.mission_progress_text_1);
        progressText2 = (TextView) view.findViewById(R.id.mission_progress_text_2);
        return view;
    }

    @Override
    protected void onBind() {
        if (cardInfo != null) {
            model = (CardUserMission) cardInfo;

            ImageManager.builder(getContext()).load(model.getIcon_url()).into(avatarView);
            titleView.setText(model.getTitle());
            descView.setText(model.getDesc());
            // Progress appears only for a non-zero total: with finish 3 and total 5, the texts
            // read "3" and "/5" and the bar is three fifths full.
            if (model.getTotal_num() != 0) {
                progressText1.setText(String.valueOf(model.getFinish_num()));
                String text = "/" + String.valueOf(model.getTotal_num());
                progressText2.setText(text);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(model.getTotal_num());
                progressBar.setProgress(model.getFinish_num());
            } else {
                progressBar.setVisibility(View.GONE);
            }
            // After binding, exactly one of the two action views is visible: the button when the
            // model has one, otherwise the text.
            if (model.getButton() != null) {
                actionText.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.bindModel(model.getButton());
            } else {
                actionButton.setVisibility(View.GONE);
                actionText.setVisibility(View.VISIBLE);
                actionText.setText(model.getButtonText());
                // Equal counts select the grey background drawable, and so does a total of zero
                // with zero finished; any other pair, including a finish above the total, selects
                // the accented style.
                if (model.getFinish_num() == model.getTotal_num()) {
                    actionText.setTextColor(Color.parseColor("#CBCBCB"));
                    actionText.setBackgroundResource(R.drawable.circle_background_grey);
                } else {
                    actionText.setTextColor(Color.parseColor("#F64E69"));
                    actionText.setBackgroundResource(R.drawable.circle_background);
                }
            }

            // The listener is replaced on every bind and reads the model field at click time, so
            // it reports the card bound last.
            setCardOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCardClick();
                    if (model.getActionlog() != null) {
                        JSONObject act_log = null;
                        try {
                            // Malformed JSON is printed and leaves act_log null, so nothing is
                            // logged.
                            act_log = new JSONObject(model.getActionlog());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (act_log != null) {
                            StatisticsLogger.logEventWithParams(getContext(),null,act_log);
                        }
                    }
                }
            });
        }
    }
}
