/*
 * Shows a header row with an avatar, a title and a description line, filled from an AirBorneHeader
 * model; a null model hides the row. Measuring gives the description its full text width first and
 * caps the title to the width that remains. Tapping the avatar opens the profile of the header's
 * user.
 */
package com.sina.weibochaohua.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.account.model.IAvatarUrlInterface;
import com.sina.weibochaohua.card.model.AirBorneHeader;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.weibochaohua.sdk.utils.Navigator;

public class AirBorneHeaderView extends FrameLayout implements View.OnClickListener{

    private TextView titleView, timeView;
    private WBAvatarView avatarView;

    private AirBorneHeader header;

    public AirBorneHeaderView(Context context) {
        super(context);
        initViews();
    }

    public AirBorneHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void initViews(){
        // Passing this as the root attaches the inflated layout as a child, so the findViewById
        // calls below find the avatar and text views inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.airborne_header_layout,this);
        avatarView = (WBAvatarView) findViewById(R.id.airborne_avatar);
        titleView = (TextView) findViewById(R.id.airborne_tv_title);
        timeView = (TextView) findViewById(R.id.airborne_tv_time);
        avatarView.setOnClickListener(this);
    }


    /**
     * A null header hides the whole row and keeps the previous header. A non-null one is stored so
     * onClick can read its user later.
     */
    public void setHeader(AirBorneHeader airBorneHeader){
       if (airBorneHeader == null){
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        header = airBorneHeader;
        avatarView.loadAvatarFromInfo(header.user, IAvatarUrlInterface.AvatarUrlType.LARGE);
        avatarView.setAvatarVUserInfo(header.user);
        titleView.setText(header.title);
        this.timeView.setText(header.desc);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED lets the description view report its full text width. Example: a 360px spec
        // and a 100px description leave a 260px title cap. This runs before super.onMeasure so the
        // cap applies in the same pass.
        int w  = MeasureSpec.getSize(widthMeasureSpec);
        int ws = MeasureSpec.makeMeasureSpec(w, MeasureSpec.UNSPECIFIED);
        timeView.measure(ws,heightMeasureSpec);
        w -= timeView.getMeasuredWidth();
        titleView.setMaxWidth(w);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }


    @Override
    public void onClick(View v) {
        // Only avatar taps act, and only once a header with a user has been set.
        if (v == avatarView && header != null && header.user != null){
                Navigator.openUserById(getContext(),header.user.getId());
        }
    }
}
