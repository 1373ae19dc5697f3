/*
 * Share-dialog cell that inflates an icon-and-label layout into itself and fills it from a
 * MenuItem2.
 */
package com.sina.weibochaohua.foundation.share.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.share.dialog.ShareDialog.MenuItem2;

public class ShareDialogItemView extends RelativeLayout {

    private ImageView icon;
    private TextView label;


    public ShareDialogItemView(Context context) {
        this(context, null);
    }

    public ShareDialogItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareDialogItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the root attaches the layout's views directly under this
        // RelativeLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.share_dialog_item, this);
        icon = (ImageView) findViewById(R.id.iv_icon);
        label = (TextView) findViewById(R.id.tv_value);
    }

    /**
     * Null menus are ignored. Items with a ShareAction show their title string, and load the icon
     * from url through ImageManager only when url is non-empty. Channel items use their icon and
     * title resource ids instead.
     */
    public void bind(MenuItem2 menu) {
        if (menu == null) {
            return;
        }
        if (menu.getExtraItem() != null) {
            label.setText(menu.getTitle());
            if (!TextUtils.isEmpty(menu.getUrl())) {
                ImageManager.builder(getContext()).setUrl(menu.getUrl()).display(icon);
            }
        } else {
            icon.setImageResource(menu.getIconResId());
            label.setText(getContext().getString(menu.getTitleResId()));
        }
    }


}
