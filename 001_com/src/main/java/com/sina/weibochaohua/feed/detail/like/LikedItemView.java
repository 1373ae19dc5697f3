/*
 * Renders one row of a like list: a user's avatar and member-styled nickname, with a divider whose
 * visibility doubles as the highlighted state. The constructor inflates the row layout into this
 * view, and initViews looks up the children and calls bind. bind can be called again to reuse the
 * row for another user. It shows the default avatar at once and, unless readMode is 2, loads the
 * real avatar asynchronously. Tapping the nickname opens that user's profile through Navigator.
 */
package com.sina.weibochaohua.feed.detail.like;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.ImageRequest;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.comment.ui.BackgroundHolder;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.weibochaohua.sdk.utils.MembershipIconHelper;
import com.sina.weibochaohua.sdk.utils.Navigator;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.view.MemberTextView;

public class LikedItemView extends LinearLayout implements View.OnClickListener,BackgroundHolder{
    
    private View rowView;
    private View divider;
    private android.content.Context context;
    private JsonUserInfo userInfo2;
    private WBAvatarView avatarView;
    private MemberTextView nicknameView;
    private boolean isMember = false;

    private int defaultLimit;
    
    private String cacheDir;
    
    public LikedItemView(Context context, JsonUserInfo userInfo,final int readMode,boolean showMarkName) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the row's views directly under this
        // LinearLayout, so initViews can find them by id.
        inflater.inflate(R.layout.liked_row_layout_item, this);// copy item layout in this layout
        defaultLimit = 15;
        cacheDir = context.getCacheDir().getAbsolutePath();
        initViews(userInfo,readMode,showMarkName);
    }
    
    /**
     * Depends on the layout having been inflated first, since each child is looked up by id on
     * this view.
     */
    private void initViews(JsonUserInfo userInfo, final int readMode,boolean showMarkName) {
        rowView = findViewById(R.id.liked_row_layout_item_root);
        divider = (View) findViewById(R.id.cmtlist_custom_divider);// this is divider
        avatarView = (WBAvatarView) findViewById(R.id.cmtitem_portrait);
        nicknameView = (MemberTextView) findViewById(R.id.tvItemNickname);
        nicknameView.setOnClickListener(this);
        bind(userInfo,readMode,showMarkName);
    }

    public void bind(JsonUserInfo jsonUserInfo, final int readMode,boolean showMarkName) {
        // A null user returns at once and leaves the previous user's data and views in place.
        if (jsonUserInfo == null)       return;
        userInfo2 = jsonUserInfo;
        // set nickname
        if(showMarkName && !TextUtils.isEmpty(userInfo2.getRemark()))
        {
            nicknameView.setText(userInfo2.getRemark());
        }
        else
        {
        nicknameView.setText(userInfo2.getName());
        }
        
        // set default avatar bitmap first
        avatarView.setAvatarBitmap(WeiboUtils.getDefaultAvatarBitmap(context));
        // The avatar's V indicator stays off here and is turned on again below only when readMode
        // is not 2. Setting the default bitmap first keeps a rebound row from showing the previous
        // user's picture while the new one loads.
        avatarView.setAvatarVVisibility(false);
        isMember = MembershipIconHelper.isMemberType(userInfo2.getMbtype());
        nicknameView.setMember(userInfo2.getMbtype(), userInfo2.getMbrank(), true, MemberTextView.MemberCrownType.CROWN_ICON);
        
        // readMode 2 hides the avatar entirely and skips the image load.
        if (readMode == 2) {
            avatarView.setVisibility(View.GONE);
            avatarView.setAvatarVVisibility(false);
        } else {
            avatarView.setVisibility(View.VISIBLE);
            avatarView.setAvatarVVisibility(true);
            String profileImageUrl = getAvatarUrl(userInfo2);
            // The bound user is captured so the callback can compare it by reference with
            // userInfo2 when the bitmap arrives.
            final JsonUserInfo boundUser = userInfo2;
            ImageManager.builder(this.getContext()).setUrl(profileImageUrl).loadBitmap(new ImageRequest.BitmapListener() {

                @Override
                public void onSuccess(String key, Bitmap bm) {
                    // A late (row rebound to another user) or recycled bitmap is ignored so the
                    // default avatar stays in place.
                    if (bm == null || bm.isRecycled() || boundUser != userInfo2) {
                        return;
                    }
                    avatarView.setAvatarBitmap(bm);
                    avatarView.setAvatarVUserInfo(userInfo2);
                }

                @Override
                public void onFailure() {
                }
            });
       }
        applyTheme();
    }

    private void applyTheme(){
        
        ThemeManager theme = ThemeManager.getInstance(getContext());
        rowView.setBackgroundDrawable(theme.getDrawable(R.drawable.detail_list_background_middle));
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Halving the measured width with a right shift rounds the avatar's corners. For example,
        // a width of 96 gives a radius of 48, a circle for a square avatar.
        avatarView.setCornerRadius(avatarView.getMeasuredWidth() >> 1);
    }
    
    @Override
    public void onClick(View v) {
        openProfile();
    }
    
    public void openProfile(){
        // Returns quietly when no user has been bound. The presenter's bindItem also calls this
        // method.
        if(userInfo2 == null)       return;
        
        Navigator.openUserById(context, userInfo2.getId());
    }
    
    @Override
    public Object getData(){
        return userInfo2;
    }

    /**
     * @see BackgroundHolder#setItemBackgroundResource(int)
     */
    @Override
    public void setItemBackgroundResource(int resid) {
        // Guards against calls made before the row view has been looked up.
        if(null != rowView){
            rowView.setBackgroundDrawable(ThemeManager.getInstance(getContext()).getDrawable(resid));
        }
        
    }

    /**
     * @see com.sina.weibochaohua.feed.detail.comment.ui.BackgroundHolder#setBackgroundDrawable2(android.graphics.drawable.Drawable) 
     */
    @Override
    public void setBackgroundDrawable2(Drawable resid) {
    }
    

    /**
     * 设置是否显示分割线
     * @param highlighted
     */
    @Override
    public void setHighlighted(boolean highlighted) {
        if(divider != null){
            // Highlighted means the divider is visible. INVISIBLE rather than GONE keeps the row's
            // height the same either way.
            if (highlighted) {
                divider.setVisibility(View.VISIBLE);
            }else{
                divider.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    @Override
    public boolean isHighlighted(){
        // Reads the state back from the divider itself, so the result is false when the layout has
        // no divider.
        return divider != null && divider.getVisibility() == View.VISIBLE;
    }

    public void setDivederState(boolean isShow) {
        setHighlighted(isShow);
    }
    
    private String getAvatarUrl(JsonUserInfo user) {
        // Picks the large avatar URL on xhdpi screens and the profile image URL otherwise. A null
        // user yields an empty string.
        String profileImageUrl = user != null ? user.getProfileImageUrl() : "";
        String avatar = "";
        if (WeiboUtils.isXhdpi(context)) {
            avatar = user != null ? user.getAvatarLarge() : "";
        } else {
            avatar = user != null ? user.getProfileImageUrl() : "";
        }
        return avatar;
    }
}
