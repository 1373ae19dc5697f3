/*
 * A clickable row inflated from link_item_view, with a description and an arrow. A tap opens the
 * action scheme of the ChannelDetailItem stored as the row's tag. This class never sets that tag
 * or the description text, so both must be set by whoever binds the row. Each constructor stores
 * the context before initViews, which uses it for inflation and theming.
 */
package com.sina.weibochaohua.page.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.util.ResourceHelper;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.model.ChannelDetailItem;

public class ChannelDetailItemView extends RelativeLayout {

    private TextView descView;
    private ImageView arrowView;
    private Context context;

    public ChannelDetailItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public ChannelDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ChannelDetailItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews(){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.link_item_view, this);
        descView = (TextView)view.findViewById(R.id.desc);
        arrowView = (ImageView)view.findViewById(R.id.arrow);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag must be a ChannelDetailItem by the time the row can be clicked, or this
                // cast fails.
                ChannelDetailItem item = (ChannelDetailItem) view.getTag();
                String scheme = item.getAction_scheme();
                SchemeHelper.open(getContext(), scheme);
            }
        });
        applyTheme();
    }

    private void applyTheme() {
        ResourceHelper mTheme = ResourceHelper.create(context);
        // The text color comes from a color state list, so it can change with the view's state,
        // and the background is the shared card background drawable.
        setBackgroundDrawable(mTheme.getDrawable(R.drawable.common_card_background));
        descView.setTextColor(mTheme.getColorStateList(R.color.main_content_text_color));
    }
}
