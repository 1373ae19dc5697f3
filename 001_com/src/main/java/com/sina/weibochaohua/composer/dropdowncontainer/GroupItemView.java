/*
 * A row view that inflates its own layout and shows a group's name, cover image and picture count,
 * with a background chosen by the item's highlight flag. DropDownAdapter creates it through
 * ItemViewFactory and calls bind for each position it displays.
 */
package com.sina.weibochaohua.composer.dropdowncontainer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibochaohua.composer.R;

import java.io.File;

/**
 * item view showing a group's cover, name and picture count
 */
public class GroupItemView extends LinearLayout {

    private ImageView coverImage;
    private TextView nameText;
    private TextView countText;

    public GroupItemView(Context context) {
        super(context);
        initViews();
    }

    public GroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GroupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called by every constructor; bind relies on the three views found here being present in the
     * inflated layout.
     */
    public void initViews(){
        inflate(getContext(), R.layout.group_item_layout, this);
        coverImage = (ImageView) this.findViewById(R.id.iv_cover);
        nameText = (TextView) this.findViewById(R.id.tv_name);
        countText = (TextView) this.findViewById(R.id.tv_statistic);
    }

    public void bind(GroupItem item){
        nameText.setText(item.name);
        // With a null or empty cover path no image load starts, and the ImageView keeps whatever
        // it showed before.
        if(!TextUtils.isEmpty(item.coverPath)){
            ImageManager.builder(getContext()).load(new File(item.coverPath)).into(coverImage);
        }
        // picCount is passed as a long to the format string taken from resources.
        countText.setText(String.format(getContext().getString(R.string.image_album_pic_num),item.picCount));
        // Only the value 1 counts as highlighted; any other value gets the normal background.
        if (item.highlighted == 1) {
            setBackgroundResource(R.drawable.group_item_bg_highlighted);
        } else {
            setBackgroundResource(R.drawable.group_item_bg);
        }

    }
}
